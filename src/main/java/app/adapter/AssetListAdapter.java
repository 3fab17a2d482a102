/*
 * Shows a list of strings in a RecyclerView, each row inflated from item_swap_asset with its
 * string in the item_tv_asset text view. A tap on that text is passed to the child click listener
 * with the row position and string.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.tjwallet.R;

import app.ui.adapter.BaseListAdapter;
import app.ui.adapter.OnChildClickListener;

import java.util.List;

public class AssetListAdapter extends BaseListAdapter<String> {

    /**
     * Keeps the caller's list by reference, so later changes to it are what the adapter reads; the
     * list must not be null because getItemCount reads its size.
     */
    public AssetListAdapter(Context context, List<String> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.item_swap_asset, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        itemViewHolder.title.setText(items.get(position));
        itemViewHolder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read when the tap happens, so one set after binding still
                // receives it, while position is the one captured at bind time.
                OnChildClickListener listener = childClickListener;
                if (listener!=null){
                    listener.onChildClick(view,position,items.get(position));
                }
            }
        });
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public ItemViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.item_tv_asset);
        }

    }
}
