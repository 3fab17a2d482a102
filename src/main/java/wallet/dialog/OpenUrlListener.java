/*
 * On click, turns url into a Uri and launches an ACTION_VIEW intent through the dialog's activity.
 * startActivity throws ActivityNotFoundException when no app can handle the Uri.
 */
package wallet.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class OpenUrlListener implements View.OnClickListener {
    public final ActionDialog dialog;
    public final String url;

    public OpenUrlListener(ActionDialog dialog, String url) {
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        Uri uri = Uri.parse(this.url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        this.dialog.activity.startActivity(it);
    }
}
