/*
 * Checks the server for an app update and reports the parsed UpdateEntity to the listener with tag
 * 0, or reports the Volley error with the same tag. execute ignores its params and takes its only
 * input from WalletApplication's testMode flag. That flag picks between two otherwise identical
 * GET requests that differ only in the flag=1 query parameter. Parsing uses the gson inherited
 * from BaseRequestTask.
 */
package app.update;

import android.content.Context;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.UpdateEntity;
import com.sysanor.tjwallet.utils.HttpVolley;

import wallet.request.BaseRequestTask;
import wallet.request.ResultListener;

import java.util.Map;

public class UpdateCheckPresenter extends BaseRequestTask {

    public UpdateCheckPresenter(Context context, ResultListener resultListener) {
        super(context, resultListener);
    }

    @Override
    public void execute(Map<String, String> params) {
        // The application flag selects the update check variant with flag=1
        if (WalletApplication.instance.testMode) {
            HttpVolley.getInstance(context).HttpVolleyGet("https://api.coinapp.example/v2/apkversion/check?flag=1", new HttpVolley.VolleyCallBack() {
                @Override
                public void onFail(VolleyError volleyError) {
                    listener.onFailure(volleyError, 0);
                }

                @Override
                public void onSuccess(String result) {
                    // Gson fills UpdateEntity fields by JSON name, so unmatched keys are ignored
                    // and absent fields keep their defaults.
                    UpdateEntity updateEntity = gson.fromJson(result, UpdateEntity.class);
                    listener.onSuccess(updateEntity, 0);
                }
            });
        } else {
            // Without testMode the request carries no query string at all.
            HttpVolley.getInstance(context).HttpVolleyGet("https://api.coinapp.example/v2/apkversion/check", new HttpVolley.VolleyCallBack() {
                @Override
                public void onFail(VolleyError volleyError) {
                    listener.onFailure(volleyError, 0);
                }

                @Override
                public void onSuccess(String result) {
                    UpdateEntity updateEntity = gson.fromJson(result, UpdateEntity.class);
                    listener.onSuccess(updateEntity, 0);
                }
            });
        }
    }
}
