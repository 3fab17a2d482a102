package wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.entity.UpdateEntity;

import java.util.Locale;

/**
 * 版本更新对话框: the new version's name and notes, "Update now" opens the download url. "Later"
 * closes it, or runs the given listener instead; a forced upgrade has no "Later" and cannot be
 * cancelled.
 */
public class BaseDialog extends Dialog {

    public Context context;
    public UpdateEntity updateEntity;
    public View.OnClickListener laterListener;
    public TextView titleView;
    public TextView contentView;
    public Button updateButton;
    public TextView laterButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        titleView = findViewById(R.id.tv_update_title);
        contentView = findViewById(R.id.tv_update_content);
        updateButton = findViewById(R.id.btn_update_now);
        laterButton = findViewById(R.id.tv_update_later);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        titleView.setText(context.getString(R.string.has_new_version, updateEntity.getVersionName()));
        // Chinese notes for a Chinese system language, the English ones otherwise.
        if (Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())) {
            contentView.setText(updateEntity.getDescription());
        } else {
            contentView.setText(updateEntity.getDescriptionEn());
        }
        updateButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateEntity.getUrl()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
        if (updateEntity.isConstraintUpgrade()) {
            laterButton.setVisibility(View.GONE);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        } else if (laterListener != null) {
            laterButton.setOnClickListener(laterListener);
        } else {
            laterButton.setOnClickListener(v -> dismiss());
        }
    }

    public BaseDialog(Context context, UpdateEntity updateEntity) {
        super(context, R.style.dialog);
        this.context = context;
        this.updateEntity = updateEntity;
    }

    public BaseDialog(Context context, UpdateEntity updateEntity, View.OnClickListener laterListener) {
        this(context, updateEntity);
        this.laterListener = laterListener;
    }
}
