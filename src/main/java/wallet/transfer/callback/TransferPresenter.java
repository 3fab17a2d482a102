/*
 * Issues the Volley GET requests behind a transfer screen and reports each result to the listener
 * inherited from BaseRequestTask. The requests are ETH balance, nonce, ETH price, Filecoin gas
 * limit and gas premium. Each calls onSuccess with the raw response string or onFailure with the
 * VolleyError, tagged with a code: 0 balance, 1 nonce, 16 ETH price, 24 gas limit, 26 gas premium.
 * The callback classes in this package feed the same listener with other codes, so the code is
 * what tells one reply from another.
 */
package wallet.transfer.callback;

import android.content.Context;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.helper.StringHelper;
import wallet.request.BaseRequestTask;
import wallet.request.ResultListener;

import java.util.Map;

/**
 * Handles the transfer presentation work.
 */
public class TransferPresenter extends BaseRequestTask {
    /**
     * This method uses the Context passed in, not the presenter's stored one. Only currencyType 1
     * and 2 select a URL, mapping to query values 0 and 1. Any other value leaves the URL null,
     * and it is passed on unchanged.
     */
    public void queryEthPrice(Context context) {
        String urlInterface = null;
        int currencyType = WalletApplication.instance.currencyType;

        if (currencyType == 1) {
            urlInterface = "https://apiv2.example/v2/eth/token/price?currencyType=0";
        } else if (currencyType == 2) {
            urlInterface = "https://apiv2.example/v2/eth/token/price?currencyType=1";
        }

        HttpVolley.getInstance(context).HttpVolleyGet(urlInterface, new HttpVolley.VolleyCallBack() {
            @Override
            public void onFail(VolleyError error) {
                // A failure is forwarded without logging, unlike the other requests in this class.
                TransferPresenter.this.listener.onFailure(error, 16);
            }

            @Override
            public void onSuccess(String response) {
                StringHelper.logConcat("查询ETH货币估值 = ", response);
                TransferPresenter.this.listener.onSuccess(response, 16);
            }
        });
    }

    public TransferPresenter(Context context, ResultListener listener) {
        super(context, listener);
    }

    /**
     * Only the address entry of params is read; it is appended to the balance query.
     */
    @Override
    public void execute(Map<String, String> params) {
        String urlInterface = StringHelper.newBuilder("https://apiv2.example/v2/eth/account/balance?address=")
                .append(params.get("address"))
                .toString();
        HttpVolley.getInstance(this.context).HttpVolleyGet(urlInterface, new HttpVolley.VolleyCallBack() {
            @Override
            public void onFail(VolleyError error) {
                // A failure is logged and reported to the listener with code 0.
                LogUtils.log("请求eth余额错误" + error);
                TransferPresenter.this.listener.onFailure(error, 0);
            }

            @Override
            public void onSuccess(String response) {
                // Success is logged through logError; both outcomes report code 0.
                LogUtils.logError("请求eth余额成功 = " + response);
                TransferPresenter.this.listener.onSuccess(response, 0);
            }
        });
    }

    /**
     * The gas-limit query takes its values in the order from, nonce, to and value. The builder
     * holds everything up to the to key, and appendThreeReturn is given to, the value key and num.
     * The text it returns is logged and requested as the URL.
     */
    public void queryGasLimit(String from, int nonce, String to, String num) {
        LogUtils.log("请求gaslimit参数 from=" + from + "||| nonce =" + nonce + "|||to==" + to + "|||value=" + num);

        String url = StringHelper.appendThreeReturn(new StringBuilder()
                        .append("https://filecoinapi.example/proxy/gasLimit?from=")
                        .append(from)
                        .append("&nonce=")
                        .append(nonce)
                        .append("&to="),
                to, "&value=", num);

        StringHelper.logConcat("请求gaslimit URL = ", url);

        HttpVolley.getInstance(this.context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("查询filecoin gasLimit失败", error);
                TransferPresenter.this.listener.onFailure(error, 24);
            }

            @Override
            public void onSuccess(String response) {
                StringHelper.logConcat("查询filecoin gasLimit成功 == ", response);
                TransferPresenter.this.listener.onSuccess(response, 24);
            }
        });
    }

    public void queryGasPremium(String from, long gasLimit) {
        // The URL is built by plain concatenation: from f1abc with gasLimit 1500 gives the query
        // address=f1abc&gasLimit=1500. A null from would appear as the text null.
        String url = "https://filecoinapi.example/proxy/gasPremium?address=" + from + "&gasLimit=" + gasLimit;
        HttpVolley.getInstance(this.context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onFail(VolleyError error) {
                // The HTTP status is logged only when a response exists; onFailure with code 26 is
                // sent either way.
                if (error.networkResponse != null) {
                    StringHelper.logAppendedInt(StringHelper.newBuilder("请求 FIL gaspremium失败 == "),
                            error.networkResponse.statusCode);
                }
                TransferPresenter.this.listener.onFailure(error, 26);
            }

            @Override
            public void onSuccess(String response) {
                StringHelper.logConcat("请求 FIL gaspremium成功 == ", response);
                TransferPresenter.this.listener.onSuccess(response, 26);
            }
        });
    }

    /**
     * A failure or a success here reports code 1.
     */
    public void queryNonce(String address) {
        // The address is joined after the transactionCount query key, and the result is turned
        // into a String for the request.
        String urlInterface = StringHelper.concatTwo("https://apiv2.example/v2/eth/proxy/transactionCount?address=",
                address).toString();

        HttpVolley.getInstance(this.context).HttpVolleyGet(urlInterface, new HttpVolley.VolleyCallBack() {
            @Override
            public void onFail(VolleyError error) {
                LogUtils.log("请求nonce失败==" + error);
                TransferPresenter.this.listener.onFailure(error, 1);
            }

            @Override
            public void onSuccess(String response) {
                StringHelper.logConcat("请求nonce成功==", response);
                TransferPresenter.this.listener.onSuccess(response, 1);
            }
        });
    }
}
