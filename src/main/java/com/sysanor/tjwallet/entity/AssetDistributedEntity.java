/*
 * Mutable holder for one asset's share in a distribution view: a name, a percentage, an int text
 * colour, a Drawable stored as its view colour, and a selected flag. The accessors read and write
 * fields with no checks, so nothing limits percent to a range, and isSelect starts false.
 */
package com.sysanor.tjwallet.entity;

import android.graphics.drawable.Drawable;

public class AssetDistributedEntity {
    private String assetName;
    private double percent;
    private int textColor;
    private Drawable viewColor;
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public Drawable getViewColor() {
        return viewColor;
    }

    public void setViewColor(Drawable viewColor) {
        this.viewColor = viewColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }


}
