/*
 * Passes the outcome of the FIL gas price request to the presenter's listener after logging it,
 * tagging failure and success alike with 23; the sibling FIL callbacks use 20, 21 and 22, so the
 * listener can tell which answer arrived. The response goes on unparsed.
 */
package wallet.transfer.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.helper.StringHelper;

/**
 * Handles the result of the Filecoin (FIL) gas price query.
 */
public class FilecoinGasPriceCallback implements HttpVolley.VolleyCallBack {
    public final TransferPresenter presenter;

    public FilecoinGasPriceCallback(TransferPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("查询FIL gasPrice失败", error);
        this.presenter.listener.onFailure(error, 23);
    }

    @Override
    public void onSuccess(String response) {
        StringHelper.logConcat("查询FIL gasPrice成功 == ", response);
        this.presenter.listener.onSuccess(response, 23);
    }
}
