/*
 * Click handler bound to one QrCodeDialog that dismisses it; onCreate attaches it to the cancel
 * text.
 */
package wallet.dialog;

import android.view.View;

public class QrCodeDialogDismissListener implements android.view.View.OnClickListener {

    public final QrCodeDialog dialog;

    public QrCodeDialogDismissListener(QrCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
