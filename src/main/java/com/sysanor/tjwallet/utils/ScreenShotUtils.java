/*
 * Draws views into ARGB bitmaps over a white fill. getViewBitmap uses the view's current size, or
 * measures it unconstrained and lays it out when it has no size yet. shotViewGroupWithCut makes
 * the bitmap as tall as the lowest child's bottom edge when that edge is below the group's height,
 * then writes it as a PNG and logs write failures.
 */
package com.sysanor.tjwallet.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Renders views to bitmaps for saving and sharing.
 */
public class ScreenShotUtils {

    /** The view as drawn now, on a white background. */
    public static Bitmap getViewBitmap(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that has not been laid out reports zero size, so it is measured and laid out at
        // its wanted size before drawing; this changes the view's layout.
        if (width <= 0 || height <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            view.layout(0, 0, width, height);
        }
        // At least 1x1, because createBitmap rejects a zero dimension.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /** Saves the whole view group, including what is scrolled out of sight, as a PNG at path. */
    public static void shotViewGroupWithCut(String path, ViewGroup viewGroup) {
        int height = 0;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            height = Math.max(height, child.getBottom());
        }
        Bitmap bitmap;
        // A taller bitmap is used only when some child ends below the group's own height;
        // otherwise the visible size from getViewBitmap is enough.
        if (height > viewGroup.getHeight() && viewGroup.getWidth() > 0) {
            bitmap = Bitmap.createBitmap(viewGroup.getWidth(), height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            viewGroup.draw(canvas);
        } else {
            bitmap = getViewBitmap(viewGroup);
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtils.logError("ScreenShotUtils -- " + e.getMessage());
        }
    }
}
