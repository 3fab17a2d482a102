/*
 * WebView that clips its drawing to a rectangle whose corners are rounded one by one. The
 * constructor reads the corner radii from the RoundCornerImageView styleable, onLayout records the
 * view's size, and onDraw builds a clip path from both. Until a layout has run, the size is 0 and
 * the content is drawn without clipping.
 */
package com.sysanor.tjwallet.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.sysanor.tjwallet.R;

@SuppressLint("AppCompatCustomView")
public class MyWebView extends WebView {

    /**
     * Set only in onLayout, so both stay 0 before the first layout.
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
    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);


        // Five dimensions are read from the styleable by index, each defaulting to defaultValue,
        // which is 0.
        radius = typedArray.getDimensionPixelOffset(2, defaultValue);
        topLeftRadius = typedArray.getDimensionPixelOffset(1, defaultValue);
        topRightRadius = typedArray.getDimensionPixelOffset(4, defaultValue);
        bottomRightRadius = typedArray.getDimensionPixelOffset(3, defaultValue);
        bottomLeftRadius = typedArray.getDimensionPixelOffset(0, defaultValue);

        // A corner equal to 0, whether unset or set to 0, takes the uniform radius. For example,
        // radius 20 with only one corner set to 8 gives that corner 8 and the other three 20.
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
        // The TypedArray must be recycled after use. The fields keep the int values already read.
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        //如果宽高不足以容纳圆角，则按照父类的绘制
        if (width < Math.max(topLeftRadius, bottomLeftRadius) + Math.max(topRightRadius, bottomRightRadius)
                || height <= Math.max(topLeftRadius, topRightRadius) + Math.max(bottomLeftRadius, bottomRightRadius)) {
            // For example, 300x200 with all corners 20 passes both tests (300 ≥ 40, 200 > 40) and
            // is clipped. At 0x0 with zero radii the height test fails, so it draws unclipped.
            super.onDraw(canvas);
            return;
        }
        // The path runs clockwise from the end of the top-left curve. Each quadTo uses the box
        // corner as its control point, so each corner is a quadratic curve that ends that many
        // pixels along each edge.
        Path path = new Path();

        //左上角圆角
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
        path.quadTo(0, 0, topLeftRadius, 0 );
        //裁剪
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Taken after super.onLayout so the next onDraw sees the new bounds.
        width = getWidth();
        height = getHeight();
    }
}
