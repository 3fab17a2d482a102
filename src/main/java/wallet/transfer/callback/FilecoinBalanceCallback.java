/*
 * Passes the outcome of the FIL balance request to the presenter's listener after logging it,
 * tagging failure and success alike with 20; the sibling FIL callbacks use 21, 22 and 23, so the
 * listener can tell which answer arrived. The response goes on unparsed.
 */
package wallet.transfer.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.helper.StringHelper;

/**
 * Handles the result of the Filecoin (FIL) balance query.
 */
public class FilecoinBalanceCallback implements HttpVolley.VolleyCallBack {
    public final TransferPresenter presenter;

    public FilecoinBalanceCallback(TransferPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("查询FIL余额失败", error);
        this.presenter.listener.onFailure(error, 20);
    }

    @Override
    public void onSuccess(String response) {
        StringHelper.logConcat("查询FIL余额成功 == ", response);
        this.presenter.listener.onSuccess(response, 20);
    }
}
