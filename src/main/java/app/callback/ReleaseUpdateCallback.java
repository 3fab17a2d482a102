/*
 * Release-mode counterpart of DevUpdateCallback with the same flow: it parses the reply into an
 * UpdateEntity and compares its version code with the installed one. It shows at most one toast or
 * dialog per process via the shared WalletApplication.updateShown flag, and ends each path in
 * MainActivity.loadWitConfig, the dialog path only on click. It differs in its log texts and in
 * not logging the parsed entity.
 */
package app.callback;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.JsonParseException;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.MainActivity;
import com.sysanor.tjwallet.entity.UpdateEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import wallet.dialog.BaseDialog;

/**
 * 正式模式下的更新检查回调
 * 负责处理正式版本的更新请求，比较版本号并决定是否显示更新对话框
 */
public class ReleaseUpdateCallback implements HttpVolley.VolleyCallBack {
    /** 主页引用 */
    public final MainActivity activity;

    /**
     * 构造方法
     */
    public ReleaseUpdateCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * 请求成功回调
     * 解析版本更新信息并比较版本号，若有新版本则显示更新对话框，否则继续加载配置
     *
     * @param data 服务器返回的更新信息
     */
    @Override
    public void onSuccess(String data) {
        LogUtils.logError("正式模式下的升级请求 = " + data);
        // 解析更新信息
        UpdateEntity updateEntity;
        try {
            // Null from empty input and JsonParseException from malformed input both fall back to
            // loading config.
            updateEntity = activity.gson.fromJson(data, UpdateEntity.class);
        } catch (JsonParseException e) {
            updateEntity = null;
        }
        if (updateEntity == null) {
            MainActivity.loadWitConfig(activity);
            return;
        }

        // 比较版本号，若有更新且未显示过则显示更新对话框
        if (CommonUtils.getAppVersionCode(activity) < updateEntity.getVersionCode() && !WalletApplication.updateShown) {
            // Setting the shared flag before showing anything keeps a reply handled by
            // DevUpdateCallback from showing a second prompt; example: installed 20, server 21
            // shows a prompt, while server 20 falls through.
            WalletApplication.updateShown = true;
            // 开发模式下仅显示 Toast 提示
            if (WalletApplication.instance.isDebugMode) {
                // isDebugMode decides here too. The toast path continues loading config right away.
                Toast.makeText(activity, activity.getString(R.string.dev_update), Toast.LENGTH_SHORT).show();
                MainActivity.loadWitConfig(activity);
            } else {
                // 显示更新对话框
                activity.usbHelpDialog = new BaseDialog(activity, updateEntity,
                        view -> {
                            // The handler reads the field at click time, so it dismisses whatever
                            // dialog usbHelpDialog holds then.
                            if (activity.usbHelpDialog.isShowing()) {
                                activity.usbHelpDialog.dismiss();
                            }
                            MainActivity.loadWitConfig(activity);
                        });
                activity.usbHelpDialog.show();
            }
        } else {
            MainActivity.loadWitConfig(activity);
        }
    }

    /**
     * 请求失败回调
     * 打印错误日志并继续加载配置
     *
     * @inheritDoc
     */
    @Override
    public void onFail(VolleyError detail) {
        // A failed request still lets config loading continue.
        CommonUtils.printRequestError("正式模式下请求自更新失败", detail);
        // 继续加载配置
        MainActivity.loadWitConfig(activity);
    }
}
