/*
 * Binds a context and result listener to the action handler base so activation query callbacks can
 * report through it.
 */
package app.callback;

import android.content.Context;

import app.ui.handler.AbstractActionHandler;
import wallet.request.ResultListener;

public class ActivationPresenter extends AbstractActionHandler {
    public ActivationPresenter(Context ctx, ResultListener listener) {
        super(ctx, listener);
    }
}
