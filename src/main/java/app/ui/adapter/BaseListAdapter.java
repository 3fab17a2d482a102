/*
 * Base RecyclerView adapter that keeps a public item list, a context and a child-click listener.
 * It routes holder creation and binding to two hooks, createItemHolder and bindItemHolder, which
 * throw UnsupportedOperationException unless a subclass overrides them.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<T> items;
    public Context context;

    public OnChildClickListener childClickListener;

    /**
     * Replaces the backing list by reference and redraws every row. The current list must already
     * be non-null, because its size is read before the swap.
     */
    public void setItems(List<T> items) {
        this.items.size();
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    /**
     * The hooks behind onBindViewHolder and onCreateViewHolder. Adapters that override those two
     * methods themselves (the batch-transfer adapters, app.transfer's TransferRecordAdapter) never
     * reach them.
     */
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        throw new UnsupportedOperationException();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Called for every viewType, so a subclass must override either this hook or
     * onCreateViewHolder itself.
     */
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException();
    }

}
