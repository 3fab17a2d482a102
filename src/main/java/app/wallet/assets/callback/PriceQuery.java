package app.wallet.assets.callback;

import android.content.Context;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.utils.HttpVolley;

import java.util.Map;

import wallet.request.BaseRequestTask;
import wallet.request.ResultListener;

/**
 * Price, gas and broadcast requests of the transfer details screen. Each reply goes to the
 * listener under its request code: 0 the ETH price, 1 BTC, 3 FIL, 4 a token, 6 a broadcast, 7 the
 * gas price.
 */
public class PriceQuery extends BaseRequestTask {

    public PriceQuery(Context context, ResultListener listener) {
        super(context, listener);
    }

    /**
     * ETH price in the chosen currency (currencyType 1 asks for 0, 2 for 1), request code 0.
     */
    public void requestEthPrice(ResultListener resultListener) {
        String url = null;
        switch (WalletApplication.instance.currencyType) {
            case 1:
                url = "https://api.backend.example/v2/eth/token/price?currencyType=0";
                break;
            case 2:
                url = "https://api.backend.example/v2/eth/token/price?currencyType=1";
                break;
        }
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onFail(VolleyError volleyError) {
                resultListener.onFailure(volleyError, 0);
            }

            @Override
            public void onSuccess(String price) {
                resultListener.onSuccess(price, 0);
            }
        });
    }

    @Override
    public void execute(Map<String, String> params) {
        requestEthPrice(listener);
    }
}
