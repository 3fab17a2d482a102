/*
 * Passes the raw response string or the Volley error straight to the repository's listener, tagged
 * with 3. holder.listener is read when the callback fires, so the listener set at that moment
 * receives it.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.HttpVolley;

public class ForwardCallbackThree implements HttpVolley.VolleyCallBack {

    public final AssetsRepository holder;

    public ForwardCallbackThree(AssetsRepository holder) {
        this.holder = holder;
    }

    @Override
    public void onFail(VolleyError error) {
        holder.listener.onFailure(error,3);
    }

    @Override
    public void onSuccess(String response) {
        holder.listener.onSuccess(response,3);
    }
}
