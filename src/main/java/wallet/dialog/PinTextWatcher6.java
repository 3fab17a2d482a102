package wallet.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the digit typed into PIN box 6, which completes the PIN; box 6 is passed as its own next box.
 */
public class PinTextWatcher6 implements TextWatcher {

    public final PinDialog dialog;

    public PinTextWatcher6(PinDialog dialog) {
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
        PinDialog.onPinDigitEntered(dialog, s.toString(), dialog.digit6, 6, dialog.pinBox6);
    }
}
