/*
 * Feeds each edit of the third PIN box to PinDialog's shared handler; only afterTextChanged acts.
 */
package wallet.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the digit typed into PIN box 3 and moves focus to box 4.
 */
public class PinTextWatcher3 implements TextWatcher {

    public final PinDialog dialog;

    public PinTextWatcher3(PinDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Passes the box's full text, the dialog's digit3, position 3 and pinBox4 as the box that
        // follows.
        PinDialog.onPinDigitEntered(dialog, s.toString(), dialog.digit3, 3, dialog.pinBox4);
    }
}
