/*
 * Records the outcome of a UKey validation request: a failure appends false and a success appends
 * true to pieceFlags.
 */
package app.mivelia.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.HttpVolley;

public class ActivatedResultCallback implements HttpVolley.VolleyCallBack {
    public final CheckActivatedCallback.ActivatedListener owner;

    public ActivatedResultCallback(CheckActivatedCallback.ActivatedListener owner) {
        this.owner = owner;
    }

    @Override
    public void onFail(VolleyError error) {
        // owner.owner.owner walks from ActivatedListener to CheckActivatedCallback to
        // SerialNumberListener, whose activity holds pieceFlags.
        owner.owner.owner.activity.pieceFlags.add(false);
    }

    @Override
    public void onSuccess(String response) {
        owner.owner.owner.activity.pieceFlags.add(true);
    }
}
