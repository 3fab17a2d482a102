/*
 * Handles the reply of an ETH token search and reports through the listener of the presenter it
 * was built with. It uses tag 1, so the listener can tell it apart from the support list's tag 0.
 * The reply must be an object whose "content" array parseTokens reads in search mode.
 */
package app.wallet.core.ui.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.api.ErrorCode;

/**
 * ETH token search (supportToken): the "content" tokens go to the presenter's listener under tag 1.
 */
public class EthTokenSearchCallback implements HttpVolley.VolleyCallBack {

    public final EthAssetsPresenter presenter;

    public EthTokenSearchCallback(EthAssetsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("请求ETH搜索货币失败", error);
        presenter.listener.onFailure(error, 1);
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.log("请求ETH搜索货币成功 = " + response);
        try {
            presenter.listener.onSuccess(EthAssetsPresenter.parseTokens(new JSONObject(response).getJSONArray("content"), true), 1);
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply without a "content" key also lands here, because getJSONArray throws
            // JSONException.
            presenter.listener.onError(ErrorCode.PARAM_INNER_JSON_ERROR.getCode(), ErrorCode.PARAM_INNER_JSON_ERROR.getErrorMsg(), 1);
        }
    }
}
