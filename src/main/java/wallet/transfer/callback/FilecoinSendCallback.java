/*
 * Passes the outcome of sending a FIL transaction to the presenter's listener after logging it,
 * tagging failure and success alike with 22; the sibling FIL callbacks use 20, 21 and 23, so the
 * listener can tell which answer arrived. The response goes on unparsed.
 */
package wallet.transfer.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.helper.StringHelper;

/**
 * Handles the result of sending a Filecoin (FIL) message.
 */
public class FilecoinSendCallback implements HttpVolley.VolleyCallBack {
    public final TransferPresenter presenter;

    public FilecoinSendCallback(TransferPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("FIL发起交易失败", error);
        this.presenter.listener.onFailure(error, 22);
    }

    @Override
    public void onSuccess(String response) {
        StringHelper.logConcat("FIL发起交易成功 == ", response);
        this.presenter.listener.onSuccess(response, 22);
    }
}
