package app.ui.me;

import android.content.Context;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.UpdateEntity;
import com.sysanor.tjwallet.utils.HttpVolley;

import java.util.Map;

import wallet.request.BaseRequestTask;
import wallet.request.ResultListener;

/**
 * Requests the latest app version information.
 */
public class UpdatePresenter extends BaseRequestTask {

    public UpdatePresenter(Context context, ResultListener listener) {
        super(context, listener);
    }

    /**
     * Both branches call the same endpoint, and flagEnabled only adds flag=1 to the query. The
     * params argument is ignored. Success parses the body into an UpdateEntity for onSuccess, and
     * failure hands the VolleyError to onFailure. Both report request code 0.
     */
    @Override
    public void execute(Map<String, String> params) {
        if(WalletApplication.instance.testMode){
            HttpVolley.getInstance(context).HttpVolleyGet("https://api.service.example/v2/apkversion/check?flag=1", new HttpVolley.VolleyCallBack() {

                @Override
                public void onSuccess(String res) {
                    UpdateEntity informationEntity = gson.fromJson(res, UpdateEntity.class);
                    listener.onSuccess(informationEntity, 0);
                }

                @Override
                public void onFail(VolleyError error) {
                    listener.onFailure(error, 0);
                }
            });
        }else{
            HttpVolley.getInstance(context).HttpVolleyGet("https://api.service.example/v2/apkversion/check", new HttpVolley.VolleyCallBack() {

                @Override
                public void onSuccess(String res) {
                    UpdateEntity informationEntity = gson.fromJson(res, UpdateEntity.class);
                    listener.onSuccess(informationEntity, 0);
                }

                @Override
                public void onFail(VolleyError error) {
                    listener.onFailure(error, 0);
                }
            });
        }

    }
}
