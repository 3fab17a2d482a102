/*
 * Request task for the question search that hands its context and result listener to
 * BaseRequestTask; SearchCallback reads that listener and the inherited gson field.
 */
package app.wallet.search;

import android.content.Context;

import java.util.Map;

import wallet.request.BaseRequestTask;
import wallet.request.ResultListener;

public class SearchController extends BaseRequestTask {

    public SearchController(Context context, ResultListener listener) {
        super(context, listener);
    }

    @Override
    public void execute(Map<String, String> map) {

    }
}
