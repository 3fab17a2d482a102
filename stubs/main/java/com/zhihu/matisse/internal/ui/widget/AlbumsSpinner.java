// Stands in for Matisse's AlbumsSpinner: the album drop-down of the picker, which keeps the chosen position.
package com.zhihu.matisse.internal.ui.widget;

import android.content.Context;
import android.widget.Spinner;

public class AlbumsSpinner extends Spinner {

    public AlbumsSpinner(Context context) {
        super(context);
    }

    public void setSelection(Context context, int position) {
        setSelection(position);
    }
}
