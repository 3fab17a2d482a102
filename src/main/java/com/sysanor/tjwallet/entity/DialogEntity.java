/*
 * Holds the texts and listeners for a confirm dialog, filled by three chained constructors, where
 * each longer one calls the next shorter one and then sets one more field. The fields cannot be
 * changed after construction, because there are getters but no setters.
 */
package com.sysanor.tjwallet.entity;

import android.view.View;

/**
 * What a confirm dialog shows: title, description, the texts of its two buttons and their
 * listeners. With no negative text the dialog shows its own Cancel.
 */
public class DialogEntity {
    private String title;
    private String desc;
    private String positiveBtnText;
    private String negativeBtnText;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    /**
     * Leaves negativeBtnText and negativeListener null.
     */
    public DialogEntity(String title, String desc, String positiveBtnText, View.OnClickListener positiveListener) {
        this.title = title;
        this.desc = desc;
        this.positiveBtnText = positiveBtnText;
        this.positiveListener = positiveListener;
    }

    /**
     * Sets the negative text but leaves negativeListener null.
     */
    public DialogEntity(String title, String desc, String positiveBtnText, String negativeBtnText, View.OnClickListener positiveListener) {
        this(title, desc, positiveBtnText, positiveListener);
        this.negativeBtnText = negativeBtnText;
    }

    /**
     * Example: new DialogEntity(t, d, "OK", "No", ok, no) first runs the four-argument constructor
     * with t, d, OK and ok, then sets No in the five-argument one, then sets no here.
     */
    public DialogEntity(String title, String desc, String positiveBtnText, String negativeBtnText, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        this(title, desc, positiveBtnText, negativeBtnText, positiveListener);
        this.negativeListener = negativeListener;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getPositiveBtnText() {
        return positiveBtnText;
    }

    public String getNegativeBtnText() {
        return negativeBtnText;
    }

    public View.OnClickListener getPositiveListener() {
        return positiveListener;
    }

    public View.OnClickListener getNegativeListener() {
        return negativeListener;
    }
}
