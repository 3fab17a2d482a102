/*
 * Fetches one token price in the current display currency and reports it through the inherited
 * listener. loadTokenPrice builds the URL from the contract address and WalletApplication's
 * currencyType, then issues a Volley GET. Its anonymous callback wraps the parsed number in a map
 * keyed by the caller's symbol and tags it 5, like the other price callbacks. execute does
 * nothing, so callers use loadTokenPrice.
 */
package app.asset.detail;

import android.content.Context;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.utils.HttpVolley;

import wallet.request.BaseRequestTask;
import wallet.request.ResultListener;

import java.util.HashMap;
import java.util.Map;

public class TokenPricePresenter extends BaseRequestTask {

    public TokenPricePresenter(Context context, ResultListener listener) {
        super(context, listener);
    }

    @Override
    public void execute(Map<String, String> map) {

    }

    public void loadTokenPrice(String symbol, String contractAddress) {
        String url = null;
        // Currency mode 1 maps to currencyType=0, mode 2 to currencyType=1; any other mode leaves the URL null
        if (!contractAddress.equals("")) {
            if (WalletApplication.instance.currencyType == 1) {
                url = "https://apiv2.coinapp.example/v2/eth/token/price?contractAddress=" + contractAddress + "&currencyType=0";
            } else if (WalletApplication.instance.currencyType == 2) {
                url = "https://apiv2.coinapp.example/v2/eth/token/price?contractAddress=" + contractAddress + "&currencyType=1";
            }
        } else {
            if (WalletApplication.instance.currencyType == 1) {
                url = "https://apiv2.coinapp.example/v2/eth/token/price?currencyType=0";
            } else if (WalletApplication.instance.currencyType == 2) {
                url = "https://apiv2.coinapp.example/v2/eth/token/price?currencyType=1";
            }
        }
        HttpVolley.getInstance(context).HttpVolleyGet(url, new HttpVolley.VolleyCallBack() {
            @Override
            public void onFail(VolleyError volleyError) {
                listener.onFailure(volleyError, 5);
            }

            @Override
            public void onSuccess(String result) {
                Map<String, Double> prices = new HashMap<>();
                double price = Double.parseDouble(result);
                // The caller's symbol is the map key, so a request for "USDT" with body "1.0"
                // yields USDT→1.0.
                prices.put(symbol, price);
                listener.onSuccess(prices, 5);
            }
        });
    }
}
