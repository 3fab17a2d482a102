/*
 * On click, passes the dialog's activity and content to CommonUtils.copyContent. Both are read at
 * click time, so later changes to those fields take effect.
 */
package wallet.dialog;

import android.view.View;

import com.sysanor.tjwallet.utils.CommonUtils;

public class CopyContentListener implements View.OnClickListener {

    public final ActionDialog dialog;

    public CopyContentListener(ActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        CommonUtils.copyContent(this.dialog.activity, this.dialog.content);
    }
}
