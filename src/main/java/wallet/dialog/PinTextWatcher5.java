/*
 * Feeds each edit of the fifth PIN box to PinDialog's shared handler; only afterTextChanged acts.
 */
package wallet.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the digit typed into PIN box 5 and moves focus to box 6.
 */
public class PinTextWatcher5 implements TextWatcher {

    public final PinDialog dialog;

    public PinTextWatcher5(PinDialog dialog) {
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
        // Passes the box's full text, the dialog's digit5, position 5 and pinBox6 as the box that
        // follows.
        PinDialog.onPinDigitEntered(dialog, s.toString(), dialog.digit5, 5, dialog.pinBox6);
    }
}
