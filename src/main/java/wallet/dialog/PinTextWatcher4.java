/*
 * Feeds each edit of the fourth PIN box to PinDialog's shared handler; only afterTextChanged acts.
 */
package wallet.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the digit typed into PIN box 4 and moves focus to box 5.
 */
public class PinTextWatcher4 implements TextWatcher {

    public final PinDialog dialog;

    public PinTextWatcher4(PinDialog dialog) {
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
        // Passes the box's full text, the dialog's digit4, position 4 and pinBox5 as the box that
        // follows.
        PinDialog.onPinDigitEntered(dialog, s.toString(), dialog.digit4, 4, dialog.pinBox5);
    }
}
