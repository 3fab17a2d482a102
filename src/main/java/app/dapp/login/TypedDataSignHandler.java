/*
 * Handles the user's answer to a typed-data signing prompt for one page request. On confirm it
 * passes the typed data string, unparsed here, to a StructuredDataSigner in the signing dialog.
 * The signer's callback answers the page under requestId, and cancel answers with an error
 * straight away.
 */
package app.dapp.login;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.sysanor.tjwallet.utils.LogUtils;

public class TypedDataSignHandler implements MessageSignDialog.MessageSignListener {
    public final JsBridge session;
    public final String typedData;
    public final String requestId;

    public TypedDataSignHandler(JsBridge session, String typedData, String requestId) {
        this.session = session;
        this.typedData = typedData;
        this.requestId = requestId;
    }

    @Override
    public void onConfirm(String password) {
        try {

            SignDialogController dappModal = session.dappModal;
            AppCompatActivity activity = session.activity;
            SignedCallback callback = new SignedCallback() {
                @Override
                public void onSigned(String signedData) {
                    if (!TextUtils.isEmpty(signedData)) {
                        session.sendResult(requestId, signedData);
                    } else {
                        session.sendError(requestId, "Failed to sign typed data v3/4 message");
                    }
                }
            };
            LogUtils.i("signTypedDataV4");
            dappModal.showSigningDialog(activity, new StructuredDataSigner(dappModal, typedData, callback));

        } catch (Exception e) {
            // An exception thrown while building the signer or opening the dialog gives the same
            // message as a failed signature, so the page cannot tell the two apart.
            session.sendError(requestId, "Failed to sign typed data v3/4 message");
        }

    }

    @Override
    public void onCancel() {
        session.sendError(requestId, "Canceled to sign typed data v3/4 message");
    }
}
