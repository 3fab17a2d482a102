/*
 * Receives the Volley result of the hardware activation query, logs it, and forwards either the
 * success data or the error to the listener held by the given presenter, always with code 0.
 */
package app.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.helper.StringHelper;

/**
 * 激活硬件查询请求的网络回调
 * 负责接收并处理激活硬件查询的网络响应（成功或失败）
 */
public class ActivationQueryCallback implements HttpVolley.VolleyCallBack {
    /** 激活查询处理器，用于回传请求结果 */
    public final ActivationPresenter presenter;

    /**
     * 构造方法
     * 初始化激活查询回调，关联到激活查询处理器
     */
    public ActivationQueryCallback(ActivationPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 请求失败回调
     * 记录错误状态码并通知监听器
     *
     * @inheritDoc
     */
    @Override
    public void onFail(VolleyError detail) {
        // Errors without an HTTP response skip the status log but still reach the listener below.
        if (detail.networkResponse != null)
            StringHelper.logAppendedInt(StringHelper.newBuilder( "mainActivity -- 查询激活硬件请求数据失败 = "), detail.networkResponse.statusCode);
        // 通知监听器请求失败，传递错误信息
        presenter.listener.onFailure(detail, 0);
    }

    /**
     * 请求成功回调
     * 记录返回数据并通知监听器
     *
     * @inheritDoc
     */
    @Override
    public void onSuccess(String detail) {
        // The raw response string is passed to the listener unparsed.
        StringHelper.logConcat("mainActivity -- 查询激活硬件请求到的数据 = ", detail);
        // 通知监听器请求成功，传递返回的数据
        presenter.listener.onSuccess(detail, 0);
    }
}
