/*
 * Shows an app-update prompt built from an UpdateEntity: onCreate fills the dialog_update layout
 * with the version name and a description, sizes the window and wires the two buttons. A required
 * upgrade (isConstraintUpgrade true) hides the later option and makes the dialog non-cancelable,
 * so the update button, which never dismisses, is the only way forward.
 */
package wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.UpdateEntity;

/**
 * The app-update dialog: the new version and what it brings; the update button opens the download
 * address, the other closes the dialog unless the upgrade is required. A given listener runs after
 * either button.
 */
public class BaseDialog extends Dialog {
    public final Context context;
    public final UpdateEntity updateEntity;
    /**
     * Optional; when null the buttons only do their own work.
     */
    public final View.OnClickListener listener;

    public BaseDialog(Context context, UpdateEntity updateEntity) {
        this(context, updateEntity, null);
    }

    public BaseDialog(Context context, UpdateEntity updateEntity, View.OnClickListener listener) {
        super(context);
        this.context = context;
        this.updateEntity = updateEntity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        setCanceledOnTouchOutside(false);
        // Touching outside never closes it, and back closes it only when the upgrade is optional.
        setCancelable(!updateEntity.isConstraintUpgrade());

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // Transparent window background so only the layout's own background shows, without the
        // default frame.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        TextView titleView = findViewById(R.id.txt_update_title);
        TextView contentView = findViewById(R.id.txt_update_content);
        Button updateButton = findViewById(R.id.btn_update);
        TextView laterView = findViewById(R.id.txt_update_later);

        titleView.setText(context.getString(R.string.is_update) + " V" + updateEntity.getVersionName());
        // An empty language field selects getDescription; any other value shows getDescriptionEn.
        contentView.setText(WalletApplication.language.equals("") ? updateEntity.getDescription() : updateEntity.getDescriptionEn());
        laterView.setVisibility(updateEntity.isConstraintUpgrade() ? View.GONE : View.VISIBLE);
        updateButton.setOnClickListener(view -> {
            // A null or empty URL starts nothing, but the listener below still runs; the dialog
            // stays open either way.
            if (updateEntity.getUrl() != null && !updateEntity.getUrl().equals("")) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateEntity.getUrl())));
            }
            if (listener != null) {
                listener.onClick(view);
            }
        });
        laterView.setOnClickListener(view -> {
            // Dismiss runs before the listener, so the listener sees an already closed dialog.
            dismiss();
            if (listener != null) {
                listener.onClick(view);
            }
        });
    }
}
