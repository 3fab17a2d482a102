/*
 * Volley callback for the question search that reports to the controller's listener with request
 * code 2. A successful body is parsed into a QuestionListEntity with the controller's Gson, and a
 * failure is passed on as the VolleyError.
 */
package app.wallet.search;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.QuestionListEntity;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

public class SearchCallback implements HttpVolley.VolleyCallBack {
    public final SearchController controller;

    public SearchCallback(SearchController controller) {
        this.controller = controller;
    }

    @Override
    public void onFail(VolleyError error) {
        LogUtils.logError("搜索问题列表失败" + error);
        controller.listener.onFailure(error, 2);
    }

    @Override
    public void onSuccess(String result) {
        // Malformed JSON makes Gson throw here, so in that case the listener gets no callback.
        QuestionListEntity entity = controller.gson.fromJson(result, QuestionListEntity.class);
        controller.listener.onSuccess(entity, 2);
    }
}
