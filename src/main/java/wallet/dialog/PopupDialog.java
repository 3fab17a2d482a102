/*
 * Builds a bottom-anchored, full-width dialog entirely in code: a title row, one centered row per
 * entry of items and a cancel row, stacked in a vertical white LinearLayout. Tapping an entry
 * reports its view, index and text to onChildClickListener and leaves the dialog open; only the
 * cancel row is wired to a DismissListener.
 */
package wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.adapter.OnChildClickListener;

/**
 * 底部选项列表弹窗
 */
public class PopupDialog extends Dialog {

    public final String[] items;
    public final String title;
    /**
     * Not final, so it can be set after construction; rows read it at click time, so a listener
     * set any time before the tap is used.
     */
    public OnChildClickListener onChildClickListener;

    public PopupDialog(Context context, String[] items, String title) {
        this(context, items, title, null);
    }

    public PopupDialog(Context context, String[] items, String title, OnChildClickListener onChildClickListener) {
        super(context);
        this.items = items;
        this.title = title;
        this.onChildClickListener = onChildClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 dp converted to pixels and truncated by the cast: density 2.0 gives 32, density 1.33
        // gives 21.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, padding);
        root.addView(titleView);

        // A null items array throws here; an empty one leaves just the title and cancel rows.
        for (int i = 0; i < items.length; i++) {
            // Copied on each pass so every click lambda keeps its own index.
            final int position = i;
            TextView itemView = new TextView(getContext());
            itemView.setText(items[i]);
            itemView.setGravity(Gravity.CENTER);
            itemView.setPadding(padding, padding, padding, padding);
            itemView.setOnClickListener(view -> {
                if (onChildClickListener != null) {
                    onChildClickListener.onChildClick(view, position, items[position]);
                }
            });
            root.addView(itemView);
        }

        TextView cancelView = new TextView(getContext());
        cancelView.setText(android.R.string.cancel);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setPadding(padding, padding, padding, padding);
        cancelView.setOnClickListener(new DismissListener(this));
        root.addView(cancelView);

        // Content is set before the window is adjusted; the null check skips the sizing when there
        // is no window.
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);
        }
    }
}
