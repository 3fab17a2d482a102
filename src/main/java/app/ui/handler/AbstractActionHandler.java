/*
 * Base request task whose execute does nothing, so subclasses override only the actions they need
 * and inherit context and listener handling.
 */
package app.ui.handler;

import android.content.Context;

import wallet.request.BaseRequestTask;
import wallet.request.ResultListener;

import java.util.Map;

public abstract class AbstractActionHandler extends BaseRequestTask {
    public AbstractActionHandler(Context context, ResultListener listener) {
        super(context,listener);
    }

    @Override
    public void execute(Map<String, String> params) {

    }
}
