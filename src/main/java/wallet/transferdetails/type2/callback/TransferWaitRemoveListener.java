/*
 * Click handler on the type 2 details screen that drops the shown transfer from the saved waiting
 * list.
 */
package wallet.transferdetails.type2.callback;

import android.view.View;

import com.sysanor.tjwallet.activity.wallet.transferDetails.type2.BasicType2TransferDetailsActivity;
import com.sysanor.tjwallet.sharepreferences.TransferWaitSharedPreferences;

/** Removes the pending transfer record and closes the screen. */
public class TransferWaitRemoveListener implements View.OnClickListener {

    public final BasicType2TransferDetailsActivity activity;

    public TransferWaitRemoveListener(BasicType2TransferDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The record is identified by the combination of wallet address, coin name and hash.
        TransferWaitSharedPreferences.getInstance(
                activity)
                .removeRecord(activity.walletInfo.getAddress(), activity.coinName, activity.transferRecord.getHash());
        // The screen closed here is the one held in activity.activity.
        activity.activity.finish();
    }
}
