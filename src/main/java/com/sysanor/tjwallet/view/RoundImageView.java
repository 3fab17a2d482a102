/*
 * ImageView drawn clipped to a rectangle whose four corners can each have their own rounding.
 * loadAttributes fills the radius fields from the RoundCornerImageView styleable, onLayout stores
 * the current size, and onDraw combines the two into a clip path before the image is drawn. Until
 * a layout has run, the size is 0 and the image is drawn unclipped.
 */
package com.sysanor.tjwallet.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sysanor.tjwallet.R;

/**
 * @description 1.矩形圆角，可设置每一个角度的圆角大小
 */
@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {
    /**
     * Cached in onLayout from getWidth and getHeight, in pixels. Both stay 0 before the first
     * layout.
     */
    public float width;
    public float height;
    public int defaultValue = 0;
    //统一圆角半径
    public int radius;
    //左上角圆角半径，注意这不是左上角的x坐标
    public int topLeftRadius;
    //右上角圆角半径
    public int topRightRadius;
    //右下角圆角半径
    public int bottomRightRadius;
    //左下角圆角半径
    public int bottomLeftRadius;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
        loadAttributes(context, attrs);
    }

    /**
     * 加载属性
     *
     * @param context
     * @param attrs
     */
    public final void loadAttributes(Context context, AttributeSet attrs) {
        // Each call recomputes all five radius fields from attrs, so repeated calls with the same
        // attrs end with the same values.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);


        radius = typedArray.getDimensionPixelOffset(2, defaultValue);
        topLeftRadius = typedArray.getDimensionPixelOffset(1, defaultValue);
        topRightRadius = typedArray.getDimensionPixelOffset(4, defaultValue);
        bottomRightRadius = typedArray.getDimensionPixelOffset(3, defaultValue);
        bottomLeftRadius = typedArray.getDimensionPixelOffset(0, defaultValue);

        // A corner still equal to 0 falls back to the uniform radius. For example, radius 16 with
        // only the top-left set to 4 gives corners of 4, 16, 16 and 16.
        if (defaultValue == topLeftRadius) {
            topLeftRadius = radius;
        }
        if (defaultValue == topRightRadius) {
            topRightRadius = radius;
        }
        if (defaultValue == bottomRightRadius) {
            bottomRightRadius = radius;
        }
        if (defaultValue == bottomLeftRadius) {

            bottomLeftRadius = radius;
        }
        // Recycling returns the TypedArray. Only the int values copied into the fields are used
        // afterwards.
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        //如果宽高不足以容纳圆角，则按照父类的绘制
        if (width < Math.max(topLeftRadius, bottomLeftRadius) + Math.max(topRightRadius, bottomRightRadius)
                || height <= Math.max(topLeftRadius, topRightRadius) + Math.max(bottomLeftRadius, bottomRightRadius)) {
            // For example, width 100 with corners tl 30, tr 40, br 20, bl 10 needs 30+40=70 for
            // the width, which fits. The height of 60 against 40+20=60 fails the <= test, so the
            // image is drawn unclipped.
            super.onDraw(canvas);
            return;
        }
        // The path starts at the end of the top-left curve and runs clockwise. Each quadTo is
        // controlled by the box corner and ends one radius along the next edge.
        Path path = new Path();

        //左上角圆角
        //因path路线延圆弧区域开始
        path.moveTo(topLeftRadius, 0);
        //上长度
        path.lineTo(width - topRightRadius, 0);

        //右上角圆角
        path.quadTo(width, 0, width, topRightRadius);
        //右侧长度，h-bottomRightRadius为右下角圆弧的起点y坐标
        path.lineTo(width, height - bottomRightRadius);
        //右下角圆角
        path.quadTo(width, height, width - bottomRightRadius, height);
        //底部长度
        path.lineTo(bottomLeftRadius, height);
        //左下角圆角
        path.quadTo(0, height, 0, height - bottomLeftRadius);
        //左侧长度
        path.lineTo(0, topLeftRadius);
        //左上角圆角
        path.quadTo(0, 0, topLeftRadius, 0);
        //裁剪
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Read after super.onLayout so the next onDraw checks and clips against the new size.
        width = getWidth();
        height = getHeight();
    }
}
