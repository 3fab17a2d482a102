package com.sysanor.tjwallet.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.TitleBar;

/**
 * View helpers for the title bar, inputs and lists.
 */
public class ViewCommonUtils {

    /** Adds a back arrow at the start of the title bar; a tap closes the activity. */
    public static void buildBackImageView(Context context, TitleBar titleBar) {
        buildBackImageView(context, titleBar, v -> {
            if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
        });
    }

    public static void buildBackImageView(Context context, TitleBar titleBar, View.OnClickListener listener) {
        ImageView back = buildImageView(context, androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        back.setOnClickListener(listener);
        titleBar.addStartView(back);
    }

    /** Adds a close cross after the back arrow; a tap finishes the activity. */
    public static void buildCloseImageView(Activity activity, TitleBar titleBar) {
        ImageView close = buildImageView(activity, androidx.appcompat.R.drawable.abc_ic_clear_material);
        close.setOnClickListener(v -> activity.finish());
        titleBar.addStartView(close);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) close.getLayoutParams();
        params.leftMargin = CompanyUtil.dip2px(activity, 45);
        close.setLayoutParams(params);
    }

    /** The title bar of a plain screen: the title and a back arrow. */
    public static void createDefaultActionBar(TitleBar titleBar, Activity activity, String title) {
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setActionTitle(title);
        buildBackImageView(activity, titleBar);
    }

    public static void createDefaultActionBar(TitleBar titleBar, Activity activity, int titleRes) {
        createDefaultActionBar(titleBar, activity, activity.getString(titleRes));
    }

    public static ImageView buildImageView(Context context, int drawableRes) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(drawableRes);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return imageView;
    }

    /** The text of the input without leading and trailing spaces. */
    public static String getEdtString(EditText editText) {
        return editText.getText().toString().trim();
    }

    /** The list shows all its rows inside a scrolling parent and does not scroll itself. */
    public static void recyclerViewNoSliding(Context context, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Shows the USB connection state on the icon as its drawable level (the numbers of
     * LogUtils.usbConnectTypeLog), for a level-list icon.
     */
    public static void setConnectTypeImg(ImageView imageView, int connectType) {
        if (imageView != null) {
            imageView.setImageLevel(connectType);
        }
    }

    public static void setTextViewUnderLine(TextView textView, boolean underLine) {
        if (underLine) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            textView.setPaintFlags(textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    public static void showKeyBorad(Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (focus != null) {
            manager.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            manager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /**
     * hide masks the text of textView (dots) and unselects the eye icon; otherwise the text shows
     * plainly and the icon is selected.
     */
    public static void showPwd(boolean hide, TextView textView, ImageView eye) {
        textView.setTransformationMethod(hide ? PasswordTransformationMethod.getInstance()
                : HideReturnsTransformationMethod.getInstance());
        if (textView instanceof EditText) {
            EditText editText = (EditText) textView;
            editText.setSelection(editText.getText().length());
        }
        if (eye != null) {
            eye.setSelected(!hide);
        }
    }
}
