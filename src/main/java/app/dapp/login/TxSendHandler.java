/*
 * Carries one page transaction request from the confirmation dialog to the node. onConfirm opens
 * the signing dialog with a TransactionSigner built from the transaction object and the session's
 * chain id. The signer's callback then broadcasts the signed transaction with
 * eth_sendRawTransaction and answers the page with the hash or an error. Each page answer and
 * toast is posted to the main looper, because the RPC future completes on a background thread.
 */
package app.dapp.login;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ToastHelper;

import java.util.Collections;
import java.util.concurrent.Executors;

public class TxSendHandler implements ConfirmTxDialog.ConfirmCallback {
    public final JsBridge session;
    public final JsonObject txObject;
    public final String requestId;

    public TxSendHandler(JsBridge session, JsonObject txObject, String requestId) {
        this.session = session;
        this.txObject = txObject;
        this.requestId = requestId;
    }

    /**
     * Not an override: ConfirmTxDialog reaches this method and onConfirm by casting its callback
     * to this class.
     */
    public void onCancel() {
        session.sendError(requestId, "Canceled to send transaction");
    }

    public void onConfirm() {


        // 通过session获取dappModal进行签名
        SignDialogController dappModal = session.dappModal;
        AppCompatActivity activity = session.activity;
        SignedCallback callback = new SignedCallback() {
            @Override
            public void onSigned(String signedData) {


                // An empty signature shows a toast and delivers an error for requestId.
                if (TextUtils.isEmpty(signedData)) {

                    new Handler(Looper.getMainLooper()).post(() -> {
                        ToastHelper.getInstance(session.activity).showToast(session.activity.getString(R.string.transaction_failed));
                        JsBridge.deliverError(session, requestId, "Failed to sign transaction");
                    });
                    return;
                }

                // A successful send is handed to a pooled thread and then posted to the main
                // thread; a failed send skips that step and runs the exceptionally block.
                session.rpcClient.sendRequest("eth_sendRawTransaction", Collections.singletonList(signedData))
                        .thenAcceptAsync(txHash -> {
                            new Handler(Looper.getMainLooper()).post(() -> {
                                JsBridge.deliverResult(session, requestId, txHash);
                            });
                        }, Executors.newCachedThreadPool())
                        .exceptionally(error -> {
                            // error arrives wrapped in a CompletionException, so its message
                            // begins with the wrapped exception's class name, followed by text
                            // such as RPC Error.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                ToastHelper.getInstance(JsBridge.activityOf(session)).showToast(JsBridge.activityOf(session).getString(R.string.send_transation_fail));
                                JsBridge.deliverError(session, requestId, "Failed to send raw transaction: " + error.getMessage());
                            });
                            return null;
                        });


            }
        };
        LogUtils.i("signTransaction");
        dappModal.showSigningDialog(activity, new TransactionSigner(dappModal, txObject, session.chainId, callback));


    }
}
