/*
 * Turns a list of DappEntry rows into RecyclerView items and reports taps on them.
 * onCreateViewHolder inflates the row layout into an ItemViewHolder that looks up its four views
 * once. onBindViewHolder fills those views from the entry at the given position and sends taps on
 * the row container to the listener. The constructor stores the list reference as given, so later
 * changes to items reach the screen only after RecyclerView's notify methods are called.
 */
package app.dapp.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import com.sysanor.tjwallet.R;

public class ItemListAdapter extends RecyclerView.Adapter {
    public final OnItemClickListener listener;
    public List<DappEntry> items;

    public interface OnItemClickListener {
        void onItemClick(DappEntry item);
    }

    public ItemListAdapter(List<DappEntry> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dapp_login_entry, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because getItemViewType is not overridden, so every holder comes from
        // onCreateViewHolder as an ItemViewHolder.
        ItemViewHolder h = (ItemViewHolder) holder;
        DappEntry item = this.items.get(position);
        // The listener is copied into a final local so the anonymous click handler below can
        // capture it.
        final OnItemClickListener clickListener = this.listener;
        // Load the icon with rounded corners, falling back to a placeholder on error
        Glide.with(h.icon.getContext()).load(Integer.valueOf(item.iconRes)).apply(new RequestOptions().transform(new RoundedCorners(16)).error(R.drawable.ic_dapp_placeholder)).into(h.icon);
        h.title.setText(item.title);
        h.subtitle.setText(item.subtitle);
        // A new listener is set on every bind, replacing the one from the holder's earlier
        // position, so a recycled row reports the entry it now shows.
        h.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The tapped view is passed along, but dispatchClick uses only the listener and
                // the entry.
                ItemViewHolder.dispatchClick(clickListener, item, view);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The size is read from the list on each call, so items must not be null once the adapter
        // is attached.
        return this.items.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout container;
        public final ImageView icon;
        public final TextView title;
        public final TextView subtitle;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The casts assume the row layout declares these ids with these widget types.
            this.container = (LinearLayout) itemView.findViewById(R.id.dapp_item_container);
            this.icon = (ImageView) itemView.findViewById(R.id.dapp_item_icon);
            this.title = (TextView) itemView.findViewById(R.id.dapp_item_title);
            this.subtitle = (TextView) itemView.findViewById(R.id.dapp_item_subtitle);
        }

        public static void dispatchClick(OnItemClickListener clickListener, DappEntry item, View v) {
            clickListener.onItemClick(item);
        }
    }
}
