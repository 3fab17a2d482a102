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
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String type = extras.getString("type", "");
        switch (type) {
            case "register":
                onRegister(context, extras.getString("registrationId"));
                break;
            case "connected":
                onConnected(context, extras.getBoolean("isConnected"));
                break;
            case "message": {
                CustomMessage m = new CustomMessage();
                m.messageId = extras.getString("messageId");
                m.title = extras.getString("title");
                m.message = extras.getString("message");
                m.extra = extras.getString("extra");
                onMessage(context, m);
                break;
            }
            case "notificationArrived":
                onNotifyMessageArrived(context, notification(extras));
                break;
            case "notificationOpened":
                onNotifyMessageOpened(context, notification(extras));
                break;
            case "notificationDismissed":
                onNotifyMessageDismiss(context, notification(extras));
                break;
            case "multiAction":
                onMultiActionClicked(context, intent);
                break;
            case "mobileNumber":
                onMobileNumberOperatorResult(context, new JPushMessage(extras));
                break;
            case "alias":
                onAliasOperatorResult(context, new JPushMessage(extras));
                break;
            case "tags":
                onTagOperatorResult(context, new JPushMessage(extras));
                break;
            case "checkTag":
                onCheckTagOperatorResult(context, new JPushMessage(extras));
                break;
            case "notificationSettings":
                onNotificationSettingsCheck(context, extras.getBoolean("isOn"), extras.getInt("source"));
                break;
            case "command": {
                CmdMessage c = new CmdMessage();
                c.cmd = extras.getInt("cmd");
                c.errorCode = extras.getInt("errorCode");
                c.msg = extras.getString("msg");
                onCommandResult(context, c);
                break;
            }
            default:
                break;
        }
    }

    private static NotificationMessage notification(Bundle extras) {
        NotificationMessage n = new NotificationMessage();
        n.msgId = extras.getString("msgId");
        n.notificationTitle = extras.getString("title");
        n.notificationContent = extras.getString("content");
        n.notificationExtras = extras.getString("extras");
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
