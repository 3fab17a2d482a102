package app.adapter;

import android.view.View;

/**
 * Click on the load-more footer of the wallet list: the footer goes away once the list holds all
 * wallets.
 */
public class LoadMoreClickListener implements View.OnClickListener {
    public final AssetsValueManager manager;

    public LoadMoreClickListener(AssetsValueManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.noMoreData = true;
        manager.notifyDataSetChanged();
    }
}
