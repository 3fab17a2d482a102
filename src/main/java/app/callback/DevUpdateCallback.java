/*
 * Handles the developer-mode update check: the JSON reply is parsed into an UpdateEntity and its
 * version code is compared with the installed one. At most one toast or update dialog is shown per
 * process, through the WalletApplication.updateShown flag shared with ReleaseUpdateCallback. Each
 * outcome ends in MainActivity.loadWitConfig, either at once or, on the dialog path, when its
 * button handler runs.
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

import app.helper.StringHelper;
import wallet.dialog.BaseDialog;

/**
 * 开发者模式下的更新检查回调
 * 负责处理开发版本的更新请求，比较版本号并决定是否显示更新对话框
 */
public class DevUpdateCallback implements HttpVolley.VolleyCallBack {
    /** 主页引用 */
    public final MainActivity activity;

    /**
     * 构造方法
     */
    public DevUpdateCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * 请求成功回调
     * 解析版本更新信息并比较版本号，若有新版本则显示更新对话框，否则继续加载配置
     *
     * @param s 服务器返回的更新信息
     */
    @Override
    public void onSuccess(String s) {
        LogUtils.logError("开发者模式下的升级请求 = " + s);
        // 解析更新信息
        UpdateEntity updateEntity;
        try {
            // Gson returns null for empty input and throws JsonParseException on malformed input;
            // both are treated as having no update info.
            updateEntity = activity.gson.fromJson(s, UpdateEntity.class);
        } catch (JsonParseException e) {
            updateEntity = null;
        }
        if (updateEntity == null) {
            // Without update info, config loading proceeds directly.
            MainActivity.loadWitConfig(activity);
            return;
        }
        LogUtils.logError(StringHelper.newBuilder("UpdateEntity =")
                .append(updateEntity.toString()).toString());

        // 获取本地版本号
        int currentVersionCode = CommonUtils.getAppVersionCode(activity);

        // 比较版本号，若有更新且未显示过则显示更新对话框
        if (currentVersionCode < updateEntity.getVersionCode() && !WalletApplication.updateShown) {
            // Example: installed 12, server 13 and no earlier prompt sets the flag here, so a
            // later reply in either update callback takes the else branch; a server value of 12 or
            // lower also goes there.
            WalletApplication.updateShown = true;
            // 开发模式下仅显示 Toast
            if (WalletApplication.instance.isDebugMode) {
                // In debug mode only a toast appears, then config loading continues at once.
                Toast.makeText(activity, activity.getString(R.string.dev_update), Toast.LENGTH_SHORT).show();
                MainActivity.loadWitConfig(activity);
            } else {
                // 显示更新对话框
                activity.usbHelpDialog = new BaseDialog(activity, updateEntity,
                        v -> {
                            // The click handler reads activity.usbHelpDialog when clicked, so it
                            // acts on whichever dialog that field holds at that time.
                            if (activity.usbHelpDialog.isShowing()) {
                                activity.usbHelpDialog.dismiss();
                            }
                            // Config loading waits until the dialog button is clicked.
                            MainActivity.loadWitConfig(activity);
                        });
                activity.usbHelpDialog.show();
            }
        } else {
            // Covers both no newer version and an update prompt already shown.
            MainActivity.loadWitConfig(activity);
        }
    }

    /**
     * 请求失败回调
     * 打印错误日志并继续加载配置
     *
     * @param detail Volley 错误信息
     */
    @Override
    public void onFail(VolleyError detail) {
        // 打印错误日志
        CommonUtils.printRequestError("开发者模式下请求自更新失败", detail);
        // 继续加载配置
        MainActivity.loadWitConfig(activity);
    }
}
