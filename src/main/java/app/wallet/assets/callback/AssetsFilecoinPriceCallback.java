/*
 * Logs the outcome of a Volley request and forwards both success and failure to the parent
 * repository's listener, tagged with the fixed code 17.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.helper.StringHelper;

public class AssetsFilecoinPriceCallback implements HttpVolley.VolleyCallBack {

    public final AssetsRepository parent;

    public AssetsFilecoinPriceCallback(AssetsRepository parent) {
        this.parent = parent;
    }

    @Override
    public void onFail(VolleyError error) {
        // Volley can report an error without any network response, for example on a timeout, so
        // the status code is logged only when a response exists.
        if (error.networkResponse != null) {
            StringHelper.logAppendedInt(
                StringHelper.newBuilder("查询filecoin价值失败 == "),
                error.networkResponse.statusCode
            );
        }
        parent.listener.onFailure(error, 17);
    }

    @Override
    public void onSuccess(String result) {
        StringHelper.logConcat("查询filecoin价值成功 == ", result);
        parent.listener.onSuccess(result, 17);
    }
}
