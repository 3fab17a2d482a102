/*
 * Declares the callback a signer uses to hand back its signature string.
 */
package app.dapp.login;

public interface SignedCallback {
    void onSigned(String signedData);
}
