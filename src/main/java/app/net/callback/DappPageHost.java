package app.net.callback;

import android.content.Context;

import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.utils.HttpVolley;

import java.util.Map;

import wallet.request.BaseRequestTask;
import wallet.request.ResultListener;

/**
 * Requests of a DApp's page on the DApp service: its details (code 1), its articles (code 2) and
 * its rating statistics (code 3), each answered to the listener by its callback.
 */
public class DappPageHost extends BaseRequestTask {
    public static final String DAPP_API = "https://api.content-service.example/dappapi/";

    public DappPageHost(Context context, ResultListener listener) {
        super(context, listener);
    }

    /** params: "mid", the DApp's id. */
    @Override
    public void execute(Map<String, String> params) {
        String mid = params.get("mid");
        String language = WalletApplication.language;
        HttpVolley volley = HttpVolley.getInstance(context);
        volley.HttpVolleyGet(DAPP_API + "dapp/detail?mid=" + mid + "&language=" + language, new DappDetailCallback(this));
        volley.HttpVolleyGet(DAPP_API + "article/list?mid=" + mid + "&page=0&size=10&language=" + language, new ArticleListCallback(this));
        volley.HttpVolleyGet(DAPP_API + "rating/statistics?mid=" + mid, new RatingStatisticsCallback(this));
    }
}
