/*
 * Grid view that sets a public flag at the start of each measure pass and clears it at the start
 * of layout. Apart from that, it behaves as a plain GridView.
 */
package com.sysanor.tjwallet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NftGridView extends GridView {

    /**
     * Whether this grid view is currently in a measure pass
     */
    public boolean measuring = false;

    public NftGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The flag is cleared before super.onLayout, so it already reads false while the grid lays
        // out its children.
        measuring = false;
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //测量
        measuring = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
