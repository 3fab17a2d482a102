/*
 * Adapts an Android Bitmap to ZXing's LuminanceSource by copying its pixels once into a row-major
 * byte array of width times height entries. getMatrix hands that array out directly and getRow
 * slices one row from it.
 */
package com.sysanor.tjwallet.utils;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public class BitmapLuminanceSource extends LuminanceSource {

    public byte[] bitmapPixels;

    public BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());

        // 首先，要取得该图片的像素数组内容
        int[] data = new int[bitmap.getWidth() * bitmap.getHeight()];
        this.bitmapPixels = new byte[bitmap.getWidth() * bitmap.getHeight()];

        bitmap.getPixels(data, 0, getWidth(), 0, 0, getWidth(), getHeight());

        // 将int数组转换为byte数组，也就是取像素值中蓝色值部分作为辨析内容
        for (int i = 0; i < data.length; i++) {
            // The cast keeps the low 8 bits of each ARGB int, so 0xFF336699 becomes 0x99.
            this.bitmapPixels[i] = (byte) data[i];
        }
    }

    @Override
    public byte[] getMatrix() {
        // Returns the internal array itself, so callers see and can alter the same bytes.
        return bitmapPixels;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        // 选取出其中一行
        System.arraycopy(bitmapPixels, y * getWidth(), row, 0, getWidth());
        return row;
    }

}
