/*
 * Reports a transaction request's raw response string or its VolleyError to the presenter's
 * listener with request code 3, logging each outcome first.
 */
package wallet.transfer.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.helper.StringHelper;

public class TransactionRequestCallback implements HttpVolley.VolleyCallBack{

    public final TransferPresenter owner;

    public TransactionRequestCallback(TransferPresenter transferPresenter) {
        owner = transferPresenter;
    }

    @Override
    public void onFail(VolleyError volleyError) {
        CommonUtils.printRequestError("交易请求失败" , volleyError);
        owner.listener.onFailure(volleyError,3);
    }

    @Override
    public void onSuccess(String response) {
        StringHelper.logConcat("交易请求成功",response);
        // The response reaches the listener unparsed, exactly as the request returned it.
        owner.listener.onSuccess(response,3);
    }
}
