// Stands in for the JPush client's JPushMessageReceiver: turns the push service's broadcasts into the callbacks below.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * The broadcast's action is RECEIVE_MESSAGE and its "type" extra names the callback; the other
 * extras carry the message. Callbacks the subclass does not override do nothing.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        Bundle e = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String type = e.getString("type", "");
        switch (type) {
            case "register":
                onRegister(context, e.getString("registrationId"));
                break;
            case "connected":
                onConnected(context, e.getBoolean("isConnected"));
                break;
            case "message": {
                CustomMessage m = new CustomMessage();
                m.messageId = e.getString("messageId");
                m.title = e.getString("title");
                m.message = e.getString("message");
                m.extra = e.getString("extra");
                onMessage(context, m);
                break;
            }
            case "notificationArrived":
                onNotifyMessageArrived(context, notification(e));
                break;
            case "notificationOpened":
                onNotifyMessageOpened(context, notification(e));
                break;
            case "notificationDismissed":
                onNotifyMessageDismiss(context, notification(e));
                break;
            case "multiAction":
                onMultiActionClicked(context, intent);
                break;
            case "mobileNumber":
                onMobileNumberOperatorResult(context, new JPushMessage(e));
                break;
            case "alias":
                onAliasOperatorResult(context, new JPushMessage(e));
                break;
            case "tags":
                onTagOperatorResult(context, new JPushMessage(e));
                break;
            case "checkTag":
                onCheckTagOperatorResult(context, new JPushMessage(e));
                break;
            case "notificationSettings":
                onNotificationSettingsCheck(context, e.getBoolean("isOn"), e.getInt("source"));
                break;
            case "command": {
                CmdMessage c = new CmdMessage();
                c.cmd = e.getInt("cmd");
                c.errorCode = e.getInt("errorCode");
                c.msg = e.getString("msg");
                onCommandResult(context, c);
                break;
            }
            default:
                break;
        }
    }

    private static NotificationMessage notification(Bundle e) {
        NotificationMessage n = new NotificationMessage();
        n.msgId = e.getString("msgId");
        n.notificationTitle = e.getString("title");
        n.notificationContent = e.getString("content");
        n.notificationExtras = e.getString("extras");
        return n;
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }
}
