/*
 * Bottom-anchored, full-width confirmation sheet. Its title, description, button text and button
 * handler all come from a DialogEntity supplied at construction. The constructor stores the entity
 * and context, and onCreate reads them on the first show, so the entity must be non-null by then.
 * The close icon dismisses through ConfirmDialogCancelListener, and the positive button does
 * whatever the entity's listener does.
 */
package wallet.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.entity.DialogEntity;

public class ConfirmationDialog extends Dialog {

    public Context context;
    public Button positiveButton;
    public TextView descView;
    public TextView titleView;
    public ImageView closeView;
    public DialogEntity entity;
    public ImageView gifView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirmation);
        titleView = findViewById(R.id.tv_title);
        closeView = findViewById(R.id.iv_close);
        descView = findViewById(R.id.tv_name);
        gifView = findViewById(R.id.iv_message);
        positiveButton = findViewById(R.id.btn_confirm);
        // Pins the sheet to the bottom edge at full screen width with no vertical offset; the
        // window changes follow setContentView.
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.y = 0;
        window.setAttributes(wl);
        titleView.setText(entity.getTitle());
        descView.setText(entity.getDesc());
        positiveButton.setText(entity.getPositiveBtnText());
        // The positive button is not wired to dismiss, so closing the sheet after a confirm is
        // left to the entity's listener.
        positiveButton.setOnClickListener(entity.getPositiveListener());
        closeView.setOnClickListener(new ConfirmDialogCancelListener(this));
        // 转成gif
        Glide.with(context).asGif()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(R.drawable.icon_gift_bag_large).into(gifView);
    }

    public ConfirmationDialog(Context c, DialogEntity entity, Activity activity) {
        super(c, R.style.dialog);
        this.entity = entity;
        context = c;
    }
}
