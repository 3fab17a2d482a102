/*
 * On click, parses url and starts an ACTION_VIEW intent from the dialog's activity. If no
 * installed app handles the Uri, startActivity throws ActivityNotFoundException.
 */
package wallet.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class ViewUrlListener implements View.OnClickListener {
    public final ActionDialog dialog;
    public final String url;

    public ViewUrlListener(ActionDialog dialog, String url) {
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
