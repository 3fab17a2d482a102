/*
 * Centered dialog that shows either a fixed image or a QR code generated from text. It also has a
 * title, an optional description, a confirm button wired to the caller's listener and a cancel
 * text that dismisses. The first constructor supplies an image resource id, and the second
 * supplies QR content and a description. onCreate takes the image path whenever imageResId is
 * nonzero.
 */
package wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.CompanyUtil;
import com.sysanor.tjwallet.utils.QrCodeUtils;

public class QrCodeDialog  extends Dialog {

    public Context context;
    public Button confirmButton;
    public TextView cancelText;
    public TextView titleText;
    public String title;
    public TextView descriptionText;
    public String description;
    public ImageView qrImage;
    public View.OnClickListener confirmListener;
    /**
     * 0 means no resource; the second constructor leaves it at 0, which selects QR generation in
     * onCreate.
     */
    public int imageResId;
    public String qrContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_qr_code);
        qrImage = findViewById(R.id.iv_qr_image);
        confirmButton = findViewById(R.id.btn_confirm);
        cancelText = findViewById(R.id.tv_cancel);
        titleText = findViewById(R.id.tv_title);
        descriptionText = findViewById(R.id.tv_name);

        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);

        cancelText.setOnClickListener(new QrCodeDialogDismissListener(this));
        confirmButton.setOnClickListener(confirmListener);
        titleText.setText(title);
        // An empty description hides the line entirely rather than leaving a blank gap; the first
        // constructor never sets one, so the line is always hidden there.
        if (CommonUtils.isEmpty(description)) {
            descriptionText.setVisibility(View.GONE);
        } else {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(description);
        }
        // A nonzero id takes precedence; qrContent is read only when the id is 0.
        if (imageResId != 0) {
            qrImage.setImageResource(imageResId);
        } else {
            //生成二维码
            Bitmap qrBitmap = QrCodeUtils.createSimpleQRCodeBitmap(qrContent,
                    CompanyUtil.dip2px(context, 168f),
                    CompanyUtil.dip2px(context, 168f),
                    "UTF-8", "H", "0",
                    Color.BLACK, Color.WHITE);
            // The bitmap is 168 dp square, converted to pixels with CompanyUtil.dip2px and drawn
            // black on white, and it is built only in onCreate.
            qrImage.setImageBitmap(qrBitmap);
        }
    }

    public QrCodeDialog(Context context, String title, int imageResId,
                        View.OnClickListener confirmListener) {
        super(context);
        this.context = context;
        this.title = title;
        this.imageResId = imageResId;
        this.confirmListener = confirmListener;
    }

    public QrCodeDialog(Context context, String title, String description, String qrContent,
                        View.OnClickListener confirmListener) {
        super(context);
        this.context = context;
        this.qrContent = qrContent;
        this.title = title;
        this.description = description;
        this.confirmListener = confirmListener;
    }
}
