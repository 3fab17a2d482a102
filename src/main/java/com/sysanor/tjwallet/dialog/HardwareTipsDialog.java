/*
 * Shows a bottom, full-width tip dialog whose title, description, button text and button action
 * all come from a DialogEntity, with an animated GIF below them. The close icon dismisses it. The
 * positive button runs only the entity's listener, so that listener must dismiss the dialog if it
 * should close.
 */
package com.sysanor.tjwallet.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.entity.DialogEntity;

public class HardwareTipsDialog extends Dialog {
    private TextView tv_title, tv_desc;
    private ImageView img_close, img_gif;
    private Button btn_positive;
    private DialogEntity entity;
    private Context context;
    private Activity activity;

    public HardwareTipsDialog(Context context, int themeResId, DialogEntity entity,Activity activity) {
        super(context, themeResId);
        this.entity = entity;
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hardware_tips);
        initView();
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        img_close = findViewById(R.id.img_close);
        tv_desc = findViewById(R.id.tv_desc);
        img_gif = findViewById(R.id.img_gif);
        btn_positive = findViewById(R.id.btn_positive);
        //设置对话框位置
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        //获得窗体布局参数
        WindowManager.LayoutParams params = window.getAttributes();
        //宽度填满
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        //高度自适应
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.y = 0;
        window.setAttributes(params);
        // Entity values are read once, when onCreate builds the view, so changing the entity after
        // the first show does not update the text.
        tv_title.setText(entity.getTitle());
        tv_desc.setText(entity.getDesc());
        btn_positive.setText(entity.getPositiveBtnText());
        btn_positive.setOnClickListener(entity.getPositiveListener());

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Glide decodes the drawable as an animated GIF bound to the given context, caches the
        // original data on disk and plays it in img_gif.
        Glide.with(context).asGif().diskCacheStrategy(DiskCacheStrategy.DATA).load(R.drawable.signal).into(img_gif);
    }
}
