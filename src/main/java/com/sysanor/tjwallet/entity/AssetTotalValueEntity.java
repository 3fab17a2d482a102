/*
 * Mutable holder that pairs an asset name with its double total value and a float percentage. The
 * percentage field is declared between the accessors but works like the others, and every field is
 * null or zero until it is set.
 */
package com.sysanor.tjwallet.entity;

public class AssetTotalValueEntity {
    private String AssetName;
    private double AssetValue;

    public String getAssetName() {
        return AssetName;
    }

    public float getAssetPercentage() {
        return AssetPercentage;
    }

    public void setAssetPercentage(float assetPercentage) {
        AssetPercentage = assetPercentage;
    }

    private float AssetPercentage;

    public void setAssetName(String assetName) {
        AssetName = assetName;
    }

    public double getAssetValue() {
        return AssetValue;
    }

    public void setAssetValue(double assetValue) {
        AssetValue = assetValue;
    }

}
