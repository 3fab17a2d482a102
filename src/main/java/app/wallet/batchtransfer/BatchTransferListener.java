/*
 * Result hook that either signals failure or delivers a success value.
 */
package app.wallet.batchtransfer;

public interface BatchTransferListener {
    void onFailure();

    void onSuccess(Object object);
}
