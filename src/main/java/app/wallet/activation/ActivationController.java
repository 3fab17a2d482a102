/*
 * Request handler for the activation query; it only passes its context and result listener to
 * AbstractActionHandler, and ActivationCallback reports through that listener.
 */
package app.wallet.activation;

import android.content.Context;

import app.ui.handler.AbstractActionHandler;
import wallet.request.ResultListener;

public class ActivationController extends AbstractActionHandler {

    public ActivationController(Context context, ResultListener listener) {
        super(context, listener);
    }

}
