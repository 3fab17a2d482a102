/*
 * Handles JPush callbacks for the wallet app. On registration it packs device brand, model and id,
 * a language tag, the app version and the registration id into a map and hands it to
 * DataCollection, but only when the id is non-empty. Opening a notification parses the extras
 * JSON, then the JSON string under "content", and starts the transfer-details screen with those
 * fields. The tag, alias, check-tag and mobile-number result callbacks share the ObservableContext
 * singleton: each calls init(context) on it, matches the result's sequence number against its
 * actionCache, and on failure either schedules a retry or shows the error. The other callbacks
 * only log.
 */
package com.sysanor.tjwallet.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.wallet.assets.CheckTransferDetailsActivity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.DataCollection;
import com.sysanor.tjwallet.utils.DeviceIdUtil;
import com.sysanor.tjwallet.utils.LogUtils;

import app.wallet.base.common.util.AppUtils;
import app.wallet.base.push.ObservableContext;

import java.util.HashMap;
import java.util.Locale;

/**
 * Every override logs through LogUtils; only onRegister, onNotifyMessageOpened and the four
 * operator-result callbacks do more than log.
 */
public class PushMsgReceiver extends JPushMessageReceiver {
    @Override
    public void onRegister(Context context, String registrationId) {
        LogUtils.log("PushMessageReceiver", "[onRegister] " + registrationId);
        String deviceBrand = Build.BRAND;////获取手机品牌
        String deviceModel = Build.MODEL;////获取手机型号
        LogUtils.log("手机型号：" + deviceBrand + " " + deviceModel);
        // The device id is read through the application instance rather than the callback's
        // context, so WalletApplication.instance must already be set when JPush registers.
        String uuid = DeviceIdUtil.getDeviceUniqueId(WalletApplication.instance);
        LogUtils.log("手机UUID：" + uuid);

        HashMap<String, String> dataDic = new HashMap<>();
        dataDic.put("brand", deviceBrand);
        dataDic.put("deviceUID", uuid);
        dataDic.put("model", deviceModel);
        // The language stays "us-EN" unless WalletApplication.language equals "" ignoring case, which
        // gives "zh-CN".
        String language = "us-EN";
        if (WalletApplication.language.equalsIgnoreCase("")) {
            language = "zh-CN";
        }
        dataDic.put("language", language);
        dataDic.put("version", CommonUtils.getAppVersionName(WalletApplication.instance));

        // With an empty registration id the map is filled but DataCollection.init is never called,
        // so nothing is reported for this registration.
        if (CommonUtils.isEmpty(registrationId)) {
            dataDic.put("pushDeviceId", "");
        } else {
            dataDic.put("pushDeviceId", registrationId);
            DataCollection.getInstance().init(WalletApplication.instance, dataDic);
        }
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        LogUtils.log("PushMessageReceiver", "[onMessage] " + customMessage);
        // handleCustomMessage takes no arguments, so the custom message's content goes no further
        // than the log line above.
        handleCustomMessage();
    }

    public final void handleCustomMessage() {
    }


    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        LogUtils.log("PushMessageReceiver", "[onNotifyMessageOpened] " + message);

        try {
            // Two levels of JSON are expected: the extras object holds a "content" entry that is
            // read as a string and parsed again, and the transfer fields live inside that inner
            // object.
            String rootjsonStr = message.notificationExtras;
            if (CommonUtils.isEmpty(rootjsonStr)) {
                LogUtils.logError("PushMessageReceiver", "onNotifyMessageOpened rootjsonStr =null");
                return;
            }
            JSONObject rootJsonObject = JSON.parseObject(rootjsonStr);

            String contentJsonStr = rootJsonObject.getString("content");
            if (CommonUtils.isEmpty(contentJsonStr)) {
                LogUtils.logError("PushMessageReceiver", "onNotifyMessageOpened contentJsonStr =null");
                return;
            }
            JSONObject contentJsonObject = JSON.parseObject(contentJsonStr);
            String coinName = contentJsonObject.getString("coinName");  //获取币种
            String txId = contentJsonObject.getString("txId");          //获取交易的ID

            // fastjson's getIntValue gives 0 when the key is absent, so a payload without
            // chainType or decimals still opens the screen with 0 for those extras; value is kept
            // as a string rather than a number.
            int chainType = contentJsonObject.getIntValue("chainType");                         //获取链的类型
            String contractAddress = contentJsonObject.getString("contractAddress");      //合约地址
            int decimals = contentJsonObject.getIntValue("decimals");                         //获取位数
            String value = contentJsonObject.getString("value");

            Intent intent = new Intent(context, CheckTransferDetailsActivity.class);
            // The activity is started from the application context, not from an Activity, so
            // Android requires FLAG_ACTIVITY_NEW_TASK here and would throw without it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("_transferCoinName", coinName);     //币名
            // The wallet comes from the app's current static state, not from the push payload, so
            // the details open against whichever wallet is selected when the notification is
            // tapped.
            intent.putExtra("_walletInfo", WalletApplication.currentWalletInfo);
            intent.putExtra("_transferHash", txId);              //交易ID
            intent.putExtra("_chainType", chainType);            //链类型
            intent.putExtra("_contractAddress", contractAddress);
            intent.putExtra("_decimals", decimals);
            intent.putExtra("_value", value);
            WalletApplication.instance.startActivity(intent);
        } catch (Exception e) {
            LogUtils.logError("PushMessageReceiver", "onNotifyMessageOpened JSON出现问题");
        }

    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        LogUtils.log("PushMessageReceiver", "[onMultiActionClicked] 用户点击了通知栏按钮");

        // The extra read under this key tells which notification action button was tapped.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            LogUtils.log("PushMessageReceiver", "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // Each recognised button only logs; no button starts any other action.
        if (nActionExtra.equals("my_extra1")) {
            LogUtils.log("PushMessageReceiver", "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            LogUtils.log("PushMessageReceiver", "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            LogUtils.log("PushMessageReceiver", "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            LogUtils.log("PushMessageReceiver", "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        LogUtils.log("PushMessageReceiver", "[onNotifyMessageArrived] " + message);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        LogUtils.log("PushMessageReceiver", "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        // The helper is a process-wide singleton shared by all the operator-result callbacks;
        // init(context) is called before its context and handler are used below.
        ObservableContext helper = ObservableContext.getInstance();
        int sequence = jPushMessage.getSequence();
        LogUtils.log("JIGUANG-TagAliasHelper",
                "action - onMobileNumberOperatorResult, sequence:" + sequence + ",mobileNumber:"
                        + jPushMessage.getMobileNumber());
        helper.init(context);
        // An error code of 0 is treated as success, and the pending entry for this sequence is
        // dropped from actionCache.
        if (jPushMessage.getErrorCode() == 0) {
            LogUtils.log("JIGUANG-TagAliasHelper", "action - set mobile number Success,sequence:" + sequence);
            helper.actionCache.remove(sequence);
        } else {
            String logs = "Failed to set mobile number, errorCode:" + jPushMessage.getErrorCode();
            LogUtils.log("JIGUANG-TagAliasHelper", logs);
            int errorCode = jPushMessage.getErrorCode();
            String mobileNumber = jPushMessage.getMobileNumber();
            boolean retrying = false;
            // Without a network connection nothing is retried; retrying stays false, so the raw
            // failure text is shown below.
            if (!AppUtils.isConnected(helper.context)) {
                LogUtils.log("JIGUANG-TagAliasHelper", "no network");
            } else if (errorCode == 6002 || errorCode == 6024) {
                LogUtils.log("JIGUANG-TagAliasHelper", "need retry");
                // schedule another attempt to set the mobile number in 60 seconds
                Message retryMessage = new Message();
                retryMessage.what = 2;
                retryMessage.obj = mobileNumber;
                helper.handler.sendMessageDelayed(retryMessage, 60000L);
                AppUtils.showMessage(String.format(Locale.ENGLISH,
                        "Failed to set mobile number due to %s. Try again after 60s.",
                        errorCode == 6002 ? "timeout" : "server internal error\u201d"), helper.context);
                retrying = true;
            }
            // The flag makes sure exactly one toast appears per failure: either the retry notice
            // above or the plain error text here.
            if (!retrying) {
                AppUtils.showMessage(logs, context);
            }
        }
        // The superclass is called only after the result has been handled.
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        ObservableContext helper = ObservableContext.getInstance();
        int sequence = jPushMessage.getSequence();
        LogUtils.log("JIGUANG-TagAliasHelper",
                "action - onAliasOperatorResult, sequence:" + sequence + ",alias:" + jPushMessage.getAlias());
        helper.init(context);
        // Pending tag and alias actions are cached by sequence number; the entry is removed only
        // on success, so a failed action stays cached for retryActionIfNeeded to reuse.
        ObservableContext.TagAliasBean tagAliasBean =
                (ObservableContext.TagAliasBean) helper.actionCache.get(sequence);
        // If nothing is cached under this sequence, only a generic failure toast is shown and the
        // error code is not inspected at all.
        if (tagAliasBean == null) {
            AppUtils.showMessage("获取缓存记录失败", context);
        } else if (jPushMessage.getErrorCode() != 0) {
            String logs = "Failed to " + helper.getActionName(tagAliasBean.action) + " alias, errorCode:"
                    + jPushMessage.getErrorCode();
            LogUtils.log("JIGUANG-TagAliasHelper", logs);
            // retryActionIfNeeded returning true means a retry was arranged, so the error toast is
            // shown only when it returns false.
            if (!helper.retryActionIfNeeded(jPushMessage.getErrorCode(), tagAliasBean)) {
                AppUtils.showMessage(logs, context);
            }
        } else {
            LogUtils.log("JIGUANG-TagAliasHelper", "action - modify alias Success,sequence:" + sequence);
            helper.actionCache.remove(sequence);
            String logs = helper.getActionName(tagAliasBean.action) + " alias success";
            LogUtils.log("JIGUANG-TagAliasHelper", logs);
            AppUtils.showMessage(logs, context);
        }
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        ObservableContext helper = ObservableContext.getInstance();
        int sequence = jPushMessage.getSequence();
        LogUtils.log("JIGUANG-TagAliasHelper",
                "action - onTagOperatorResult, sequence:" + sequence + ",tags:" + jPushMessage.getTags());
        LogUtils.log("JIGUANG-TagAliasHelper", "tags size:" + jPushMessage.getTags().size());
        helper.init(context);
        ObservableContext.TagAliasBean tagAliasBean =
                (ObservableContext.TagAliasBean) helper.actionCache.get(sequence);
        if (tagAliasBean == null) {
            AppUtils.showMessage("获取缓存记录失败", context);
        } else if (jPushMessage.getErrorCode() != 0) {
            String logs = "Failed to " + helper.getActionName(tagAliasBean.action) + " tags";
            // For error code 6018 the message gains a hint that the tag limit was exceeded, giving
            // for example "Failed to <action> tags, tags is exceed limit need to clean,
            // errorCode:6018".
            if (jPushMessage.getErrorCode() == 6018) {
                logs = logs + ", tags is exceed limit need to clean";
            }
            logs = logs + ", errorCode:" + jPushMessage.getErrorCode();
            LogUtils.log("JIGUANG-TagAliasHelper", logs);
            if (!helper.retryActionIfNeeded(jPushMessage.getErrorCode(), tagAliasBean)) {
                AppUtils.showMessage(logs, context);
            }
        } else {
            LogUtils.log("JIGUANG-TagAliasHelper", "action - modify tag Success,sequence:" + sequence);
            helper.actionCache.remove(sequence);
            String logs = helper.getActionName(tagAliasBean.action) + " tags success";
            LogUtils.log("JIGUANG-TagAliasHelper", logs);
            AppUtils.showMessage(logs, context);
        }
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        ObservableContext helper = ObservableContext.getInstance();
        int sequence = jPushMessage.getSequence();
        LogUtils.log("JIGUANG-TagAliasHelper",
                "action - onCheckTagOperatorResult, sequence:" + sequence + ",checktag:"
                        + jPushMessage.getCheckTag());
        helper.init(context);
        ObservableContext.TagAliasBean tagAliasBean =
                (ObservableContext.TagAliasBean) helper.actionCache.get(sequence);
        if (tagAliasBean == null) {
            AppUtils.showMessage("获取缓存记录失败", context);
        } else if (jPushMessage.getErrorCode() != 0) {
            String logs = "Failed to " + helper.getActionName(tagAliasBean.action) + " tags, errorCode:"
                    + jPushMessage.getErrorCode();
            LogUtils.log("JIGUANG-TagAliasHelper", logs);
            if (!helper.retryActionIfNeeded(jPushMessage.getErrorCode(), tagAliasBean)) {
                AppUtils.showMessage(logs, context);
            }
        } else {
            // On success the cached bean is logged before it is removed, and the toast reports the
            // checked tag together with its bind-state result.
            LogUtils.log("JIGUANG-TagAliasHelper", "tagBean:" + tagAliasBean);
            helper.actionCache.remove(sequence);
            String logs = helper.getActionName(tagAliasBean.action) + " tag " + jPushMessage.getCheckTag()
                    + " bind state success,state:" + jPushMessage.getTagCheckStateResult();
            LogUtils.log("JIGUANG-TagAliasHelper", logs);
            AppUtils.showMessage(logs, context);
        }
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // Unlike the other callbacks, the superclass runs before the log line here.
        super.onNotificationSettingsCheck(context, isOn, source);
        LogUtils.logError("PushMessageReceiver", "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        // The connection state is only logged; nothing here reacts to losing or regaining the push
        // connection.
        LogUtils.log("PushMessageReceiver", "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        // Command results are only logged and not otherwise handled.
        LogUtils.log("PushMessageReceiver", "[onCommandResult] " + cmdMessage);
    }
}
