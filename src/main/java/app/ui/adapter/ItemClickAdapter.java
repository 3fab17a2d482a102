/*
 * RecyclerView adapter base that adds an optional row click to each bind. When listener is set,
 * tapping the row reports the row view, the item and its position, and then the subclass hook
 * draws the row.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class ItemClickAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<T> items;
    public Context context;

    public interface OnItemClickListener {
        void onItemClick(View view, Object item, int position);
    }

    public OnItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The click handler is attached only if a listener exists at bind time. A holder bound
        // earlier keeps whatever handler it already had.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read from items at tap time, using the position captured at
                    // bind, so the list must still hold that index then.
                    listener.onItemClick(holder.itemView, items.get(position), position);
                }
            });
        }
        bindItemHolder(holder, position);
    }

    public abstract void bindItemHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public abstract RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType);

}
