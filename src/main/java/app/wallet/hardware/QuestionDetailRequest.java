/*
 * Fetches one question entry by id with a GET request. The JSON body is parsed into a
 * QuestionItemEntity with the gson instance from BaseRequestTask, then passed to the listener with
 * request code 0.
 */
package app.wallet.hardware;

import android.content.Context;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.QuestionItemEntity;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.helper.StringHelper;
import wallet.request.BaseRequestTask;
import wallet.request.ResultListener;

import java.util.Map;

public class QuestionDetailRequest extends BaseRequestTask {
  public QuestionDetailRequest(Context context, ResultListener listener) {
    super(context, listener);
  }

  @Override
  public void execute(Map<String, String> params) {
    // The id is taken only from params and appended straight onto the path, so an id of 12 yields
    // .../v2/qa/12.
    final String url = StringHelper.newBuilder("https://api.service.example/v2/qa/").append(params.get("id")).toString();
    HttpVolley.getInstance(context).HttpVolleyGet(url,
      new HttpVolley.VolleyCallBack() {
        @Override
        public void onFail(VolleyError error) {
          listener.onFailure(error, 0);
        }

        @Override
        public void onSuccess(String response) {
          // A body that is not valid JSON makes fromJson throw inside this callback, and the
          // listener is then never called.
          QuestionItemEntity entity = gson.fromJson(response, QuestionItemEntity.class);
          listener.onSuccess(entity, 0);
        }
      });
  }
}
