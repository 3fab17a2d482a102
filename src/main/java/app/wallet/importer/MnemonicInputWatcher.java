/*
 * Gives live feedback on the mnemonic field. The activity registers this watcher, and each edit
 * recomputes the border drawable from the whole current text rather than from the changed range.
 */
package app.wallet.importer;

import android.text.Editable;
import android.text.TextWatcher;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.importwallet.ImportWalletByMnemonicActivity;
import com.sysanor.tjwallet.utils.CommonUtils;

/**
 * Switches the background of activity.mnemonicEdit as the mnemonic text changes. Empty text gets the same
 * drawable as an incomplete phrase.
 */
public class MnemonicInputWatcher implements TextWatcher {
    public final ImportWalletByMnemonicActivity activity;

    public MnemonicInputWatcher(ImportWalletByMnemonicActivity activity) {
        this.activity = activity;
    }

    /**
     * Only onTextChanged does any work; this callback and afterTextChanged are left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String mnemonic = s.toString();
        if (CommonUtils.isEmpty(mnemonic)) {
            activity.mnemonicEdit.setBackgroundResource(
                    R.drawable.bg_border_bottom_grey_d_min);
        } else {
            // A complete mnemonic has exactly 12 space-separated words
            String[] mnemonicArray = mnemonic.split(" ");
            // The split counts empty pieces. A double space or a leading space adds an empty
            // element, so twelve words with one doubled inner space give 13 and keep the
            // incomplete drawable. Trailing empty pieces are dropped, so a trailing space after
            // the twelfth word still gives 12.
            if (mnemonicArray.length == 12) {
                activity.mnemonicEdit
                        .setBackgroundResource(R.drawable.bg_border_bottom_grey_min);
            } else {
                activity.mnemonicEdit.setBackgroundResource(
                        R.drawable.bg_border_bottom_grey_d_min);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
