/*
 * Extends BaseListAdapter with an optional footer row. Once setLoadMoreListener is called, the
 * position just past the last item gets view type 1 and a footer holder, and every other position
 * goes to the subclass hooks. The listener must be an AssetsValueManager: its context inflates the
 * footer and its noMoreData flag hides it.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AssetsValueManager;
import app.adapter.LoadMoreClickListener;
import com.sysanor.tjwallet.R;

public abstract class LoadMoreAdapter<T> extends BaseListAdapter<T> {

    public LoadMoreListener loadMoreListener;
    public boolean hasLoadMore = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer binding casts both the listener and the holder, so the holder at this position
        // must be the FooterHolder built in onCreateViewHolder. With a null listener, the footer
        // holder is left unbound.
        if (hasLoadMore && getItemViewType(position) == 1) {
            if (loadMoreListener != null) {
                AssetsValueManager manager = (AssetsValueManager) loadMoreListener;
                AssetsValueManager.FooterHolder footerHolder = (AssetsValueManager.FooterHolder) holder;
                footerHolder.footerLayout.setVisibility(manager.noMoreData ? View.GONE : View.VISIBLE);
                footerHolder.footerLayout.setOnClickListener(new LoadMoreClickListener(manager));
            }
        } else {
            bindItemHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no listener, the footer type still falls back to createItemHolder, so subclasses
        // receive viewType 1 there.
        if (viewType == 1 && hasLoadMore) {
            if (loadMoreListener != null) {
                View view = LayoutInflater.from(((AssetsValueManager) loadMoreListener).context)
                        .inflate(R.layout.item_load_more_footer, parent, false);
                return new AssetsValueManager.FooterHolder(view);
            }
            return createItemHolder(parent, viewType);
        } else {
            return createItemHolder(parent, viewType);
        }
    }

    // the extra position after the last item is the load-more footer
    @Override
    public int getItemViewType(int position) {
        if (hasLoadMore) {
            // With 10 items, position 10 is the footer (type 1) and positions 0 through 9 are
            // items (type 0).
            if (position == items.size()) return 1;
            return 0;
        }
        return 0;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        // Setting the listener turns the footer on, even when the listener is null. Nothing in
        // this class turns it off again.
        hasLoadMore = true;
    }
}
