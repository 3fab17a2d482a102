/*
 * Shifts the cells inside a rectangle of a w-wide byte image by a random offset along one axis and
 * returns the changed copy. For each cell of the rectangle it copies in the cell the offset points
 * back to, chosen by the offset signs, or writes -1 where no source applies. The form without a
 * rectangle returns its input array itself, unchanged.
 */
package com.talriza.module_grayscale;

import android.graphics.Rect;

import app.helper.StringHelper;

public class TranslationScale implements Dispatch {

    public int maxOffsetXRange;
    public int maxOffsetYRange;

    public TranslationScale(int maxOffsetXRange, int maxOffsetYRange) {
        this.maxOffsetXRange = maxOffsetXRange;
        this.maxOffsetYRange = maxOffsetYRange;
    }

    @Override
    public byte[] dispatch(byte[] data, int w, int h) {
        return data;
    }

    @Override
    public byte[] dispatch(byte[] data, int w, int h, Rect rect) {
        byte[] scale = data.clone();
        //生成随机正负平移方向
        int xOffset = 0, yOffset = 0;
        // Only one offset is set and the other stays 0. With max 10, a draw of 0.25 gives (int)(-5
        // + 10) = 5 and a draw of 0.75 gives -5.
        if (Math.random() > 0.5) {
            xOffset = (int) ((-2 * Math.random()) * maxOffsetXRange + maxOffsetXRange);
        } else {
            yOffset = (int) ((-2 * Math.random()) * maxOffsetYRange + maxOffsetYRange);
        }
        //数组重映射
        for (int i = rect.top; i < rect.bottom; i++) {
            for (int j = rect.left; j < rect.right; j++) {
                // Because one offset is always 0, two or more of the four blocks below match and
                // run in turn for each cell, all writing the same copy.
                if (xOffset >= 0 && yOffset >= 0) {
                    int src = StringHelper.offsetIndex((rect.bottom - 1 - i + rect.top - yOffset) * w + rect.right - 1, rect.left, j, xOffset);
                    // Cells are visited from the bottom-right corner backwards, so when content
                    // moves down and right each source is read before it is overwritten.
                    int dst = (rect.top + rect.bottom - 1 - i) * w + rect.right - 1 + rect.left - j;
                    if (rect.bottom - 1 - i >= yOffset && rect.right - 1 - j >= xOffset) {
                        scale[dst] = scale[src];
                    } else {
                        scale[dst] = -1;
                    }
                }
                if (xOffset >= 0 && yOffset <= 0) {
                    int src = StringHelper.offsetIndex((i - yOffset) * w + rect.right - 1, rect.left, j, xOffset);
                    int dst = i * w + rect.right - 1 + rect.left - j;
                    if (i <= rect.bottom + yOffset && rect.right - 1 - j >= xOffset) {
                        scale[dst] = scale[src];
                    } else {
                        scale[dst] = -1;
                    }
                }
                if (xOffset <= 0 && yOffset >= 0) {
                    int src = (rect.bottom - 1 + rect.top - i - yOffset) * w + j - xOffset;
                    int dst = (rect.top + rect.bottom - 1 - i) * w + j;
                    if (rect.bottom - 1 - i >= yOffset && j <= rect.right + xOffset) {
                        scale[dst] = scale[src];
                    } else {
                        scale[dst] = -1;
                    }
                }
                if (xOffset <= 0 && yOffset <= 0) {
                    int src = (i - yOffset) * w + j - xOffset;
                    int dst = i * w + j;
                    if (i <= rect.bottom + yOffset && j <= rect.right + xOffset) {
                        scale[dst] = scale[src];
                    } else {
                        scale[dst] = -1;
                    }
                }
            }
        }
        return scale;
    }

}
