/*
 * Handles the response to a nonce request. A body holding a decimal integer is parsed to a
 * BigInteger and passed to onSuccess; Volley errors and unparsable bodies go to onFail.
 */
package api.bnb;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.common.api.ApiCallback;

import java.math.BigInteger;

public class NonceCallback implements HttpVolley.VolleyCallBack {
    private static final String TAG = "BnbApi";

    public final ApiCallback callback;

    public NonceCallback(BnbApi api,ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError(TAG,"BNB 请求nonce失败",error);
        callback.onFail(error);
    }

    @Override
    public void onSuccess(String result) {
        LogUtils.log(TAG, "BNB 请求nonce成功==" + result);
        BigInteger nonce = null;
        try {
            //请求到的nonce
            nonce = new BigInteger(result);
            callback.onSuccess(nonce);
        } catch (Exception e) {
            e.printStackTrace();
            // Only a parse failure reaches onFail; an exception thrown from onSuccess is merely
            // printed.
            if (nonce == null) callback.onFail(new VolleyError(e));
        }
    }
}
