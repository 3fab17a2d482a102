/*
 * Callback for a tap on one list row, receiving the tapped view, its position and the row's item.
 */
package app.ui.adapter;

import android.view.View;

public interface OnChildClickListener {
    void onChildClick(View view, int position, Object item);
}
