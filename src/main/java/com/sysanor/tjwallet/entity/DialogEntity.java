package com.sysanor.tjwallet.entity;

import android.view.View;

/**
 * What a confirm dialog shows: title, text, the button texts and their listeners. Without a
 * negative text the dialog has one button.
 */
public class DialogEntity {

    public String title;
    public String desc;
    public String negativeBtnText;
    public String positiveBtnText;
    public View.OnClickListener positiveListener;
    public View.OnClickListener negativeListener;

    public DialogEntity(String title, String desc, String positiveBtnText, View.OnClickListener positiveListener) {
        this.title = title;
        this.desc = desc;
        this.positiveBtnText = positiveBtnText;
        this.positiveListener = positiveListener;
    }

    public DialogEntity(String title, String desc, String negativeBtnText, String positiveBtnText,
                        View.OnClickListener positiveListener) {
        this(title, desc, positiveBtnText, positiveListener);
        this.negativeBtnText = negativeBtnText;
    }

    /** Each text goes with the listener in the same place. */
    public DialogEntity(String title, String desc, String negativeBtnText, String positiveBtnText,
                        View.OnClickListener negativeListener, View.OnClickListener positiveListener) {
        this(title, desc, negativeBtnText, positiveBtnText, positiveListener);
        this.negativeListener = negativeListener;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getNegativeBtnText() {
        return negativeBtnText;
    }

    public String getPositiveBtnText() {
        return positiveBtnText;
    }

    public View.OnClickListener getPositiveListener() {
        return positiveListener;
    }

    public View.OnClickListener getNegativeListener() {
        return negativeListener;
    }
}
