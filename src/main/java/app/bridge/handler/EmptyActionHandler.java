/*
 * Request task that, when executed, reads the "action" entry of the parameter map it receives; it
 * is built with a context and a result listener passed on to the shared base task.
 */
package app.bridge.handler;

import android.content.Context;

import wallet.request.BaseRequestTask;
import wallet.request.ResultListener;

import java.util.Map;

public class EmptyActionHandler extends BaseRequestTask {
    public EmptyActionHandler(Context context, ResultListener listener) {
        super(context, listener);
    }

    @Override
    public void execute(Map<String, String> params) {
        String action = params.get("action");
        if ("".equals(action)) {

        }
    }
}
