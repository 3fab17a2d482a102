/*
 * Dispatches discovery-page requests by the "action" parameter: search history is answered at once
 * from shared preferences, while hot-topic and keyword searches go through the Api singleton and
 * answer later through callbacks that hold this handler.
 */
package app.dapp.list;

import android.content.Context;

import com.sysanor.tjwallet.restful.Api;
import com.sysanor.tjwallet.sharepreferences.SearchHistorySharedPreferences;

import wallet.request.BaseRequestTask;
import wallet.request.ResultListener;

import java.util.List;
import java.util.Map;

public class DappActionHandler extends BaseRequestTask {

    public DappActionHandler(Context context, ResultListener listener) {
        super(context, listener);
    }

    @Override
    public void execute(Map<String, String> params) {
        String action = params.get("action");
        // Each action reports under its own tag: 1 for history here, 2 from the topic callback, 3
        // from the search callback; an unknown action gets no answer.
        if ("fetchSearchHistory".equals(action)) {
            List<String> keywords = SearchHistorySharedPreferences.getInstance(context).getHistory();
            listener.onSuccess(keywords, 1);
        } else if ("fetchHotDapp".equals(action)) {
            Api.getInstance().fetchHotTopic(new TopicListCallback(this));
        } else if ("search".equals(action)) {
            // A missing "keyword" entry passes null on to searchDapp.
            String keyword = params.get("keyword");
            Api.getInstance().searchDapp(keyword, new DappListCallback(this));
        }
    }
}
