/*
 * On click, parses url into a Uri and starts an ACTION_VIEW intent from the dialog's activity. The
 * system picks the handler, and startActivity throws ActivityNotFoundException if none exists.
 */
package wallet.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class OpenLinkListener implements View.OnClickListener {
    public final ActionDialog dialog;
    public final String url;

    public OpenLinkListener(ActionDialog dialog, String url) {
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
