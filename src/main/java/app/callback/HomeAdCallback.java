/*
 * Turns the home advertisement reply into a HomeAdEntity stored on MainActivity. When the
 * preference record for the ad's update time allows it, it builds and shows the ad dialog, paired
 * with a secondary message dialog for the ad URL. Any parse or lookup error is swallowed silently,
 * and a failed request is ignored.
 */
package app.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.MainActivity;
import com.sysanor.tjwallet.entity.HomeAdEntity;
import com.sysanor.tjwallet.sharepreferences.CommonSharedPreferences;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.helper.StringHelper;
import wallet.dialog.HomeAdDialog;
import wallet.dialog.SimpleMessageDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页广告加载回调
 * 负责处理首页广告的网络请求结果，解析广告数据并显示广告对话框
 */
public class HomeAdCallback implements HttpVolley.VolleyCallBack {
    /** 主页引用，用于访问广告对话框和相关配置 */
    public final MainActivity activity;

    /**
     * 构造方法
     *
     * @param activity 主页实例
     */
    public HomeAdCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * 广告加载成功回调
     * 解析服务器返回的广告数据，并按显示记录创建广告对话框
     *
     * @inheritDoc
     */
    @Override
    public void onSuccess(String detail) {
        // 记录广告响应数据
        StringHelper.logConcat("请求首页广告内容 = ", detail);

        try {
            // 解析 JSON 响应
            JSONObject homeAdObject = new JSONObject(detail);
            // Only the first element of Result is used; a missing or empty array makes the next
            // reads throw, and the catch swallows that before homeAdLoaded is set.
            JSONArray homeAdArray = homeAdObject.optJSONArray("Result");
            activity.homeAd = new HomeAdEntity();

            // 取第一条广告信息
            JSONObject object = homeAdArray.optJSONObject(0);

            // 填充广告实体对象
            activity.homeAd.setDappId(object.optInt("game_id"));
            activity.homeAd.setImgUrl(object.optString("img"));
            activity.homeAd.setJumpType(object.optInt("jump_type"));
            activity.homeAd.setUrl(object.optString("url"));
            activity.homeAd.setAdId(object.optInt("id"));
            // The update time is the value the shown-ad record lookup below is keyed on.
            activity.homeAd.setAdTime(object.optLong("update_time"));

            // 检查广告显示记录
            boolean checkAdTime = CommonSharedPreferences.getInstance(activity).getAdRecord(activity.homeAd.getAdTime());

            // The secondary dialog is created before the home dialog, and both only when the
            // record lookup returns true.
            if (checkAdTime) {
                // 创建带广告链接的对话框
                activity.secondaryAdDialog = new SimpleMessageDialog(activity, activity.homeAd.getUrl(),
                        activity.adClickListener);

                // 创建并显示首页广告对话框
                activity.homeAdDialog = new HomeAdDialog(activity, activity, activity.homeAd,
                        activity.adJumpListener);
                // homeAdLoaded is set after this whether or not a dialog was shown.
                activity.homeAdDialog.show();
            }

            // 标记广告已加载
            WalletApplication.instance.homeAdLoaded = true;
        } catch (Exception ignore) {
        }
    }

    /**
     * 请求失败回调
     * 广告加载失败时不做处理
     *
     * @inheritDoc
     */
    @Override
    public void onFail(VolleyError detail) {
    }
}
