/*
 * Listener for a Tron API request that only stores the target view holder; the owner argument is
 * not kept.
 */
package app.adapter;

import wallet.tron.TronApi;

public class EmptyTransferCallback implements TronApi.ApiListener {

    public final AssetsValueManager.TransferTarget viewHolder;

    public EmptyTransferCallback(AssetsValueManager owner, AssetsValueManager.TransferTarget viewHolder) {
        this.viewHolder = viewHolder;
    }

}
