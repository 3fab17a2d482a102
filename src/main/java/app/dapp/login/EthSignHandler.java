/*
 * Handles the user's answer to a message-signing prompt for one page request. On confirm it
 * decodes the hex message to bytes and opens the signing dialog with a MessageSigner. The signer's
 * callback answers the page with the signature or an error under the same requestId. On cancel it
 * answers with an error at once.
 */
package app.dapp.login;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.sysanor.tjwallet.utils.LogUtils;

import org.web3j.utils.Numeric;

public class EthSignHandler implements MessageSignDialog.MessageSignListener {
    public final JsBridge session;
    public final String messageHex;
    public final String requestId;

    public EthSignHandler(JsBridge session, String messageHex, String requestId) {
        this.session = session;
        this.messageHex = messageHex;
        this.requestId = requestId;
    }

    @Override
    public void onConfirm(String password) {
        // The signed content is the bytes of messageHex, whether or not they are UTF-8 text. The
        // dialog text passed in as password is not what gets signed.
        byte[] messageContent = Numeric.hexStringToByteArray(messageHex);


        SignDialogController dappModal = session.dappModal;
        AppCompatActivity activity = session.activity;
        // An empty or null signature is treated as a failure rather than sent back as a result.
        SignedCallback callback = new SignedCallback() {
            @Override
            public void onSigned(String signedData) {
                if (!TextUtils.isEmpty(signedData)) {
                    session.sendResult(requestId, signedData);
                } else {
                    session.sendError(requestId, "Failed to sign eth message");
                }
            }
        };
        LogUtils.i("signMessage");
        dappModal.showSigningDialog(activity, new MessageSigner(dappModal, callback, messageContent));


    }

    @Override
    public void onCancel() {
        session.sendError(requestId, "Canceled to sign eth message");
    }
}
