/*
 * Holds one shared AuthorizeApi per process, built lazily from the first Context supplied. Its tag
 * is reused as the log tag by the auth callbacks. It reports a user's denial of authorization with
 * a fire-and-forget GET.
 */
package app.wallet.auth;

import android.content.Context;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.helper.StringHelper;

public class AuthorizeApi {
     public Context context;
     /**
      * Read by LoginAuthorizeCallback and UploadSignatureCallback through their api field, so
      * changing it changes their log tag too.
      */
     public String tag = "LoginAuthorizeApi";

     public static AuthorizeApi instance = null;
     public AuthorizeApi (Context context) {
         this.context = context;
     }
     /**
      * Once an instance exists, later Context arguments are ignored and the first one is kept.
      */
     public static AuthorizeApi getInstance(Context context) {
         if (instance == null) {
             instance = new AuthorizeApi(context);
         }
         return instance;
     }

    public void denyAuthorization() {
        final String url = "https://user.wallet.example/user/deny";
        // No listener is taken, so callers get no result; success and failure are only logged.
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onSuccess(String result) {
                StringHelper.logWithTag("上报用户拒绝授权成功 = ", result, tag);
            }

            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError(tag, "上报用户拒绝授权失败", error);
            }
        });
    }

}
