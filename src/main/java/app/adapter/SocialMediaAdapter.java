/*
 * Shows one icon per SocialMediaEntity, taking each image from the entity's drawable resource id;
 * no URL loading or row cap is involved.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.entity.SocialMediaEntity;

import app.ui.adapter.ItemClickAdapter;

import java.util.List;

public class SocialMediaAdapter extends ItemClickAdapter<SocialMediaEntity> {

    public SocialMediaAdapter(Context context, List<SocialMediaEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // Every entity gets a row.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new IconViewHolder(LayoutInflater.from(context).inflate(R.layout.item_socialmedia, parent, false));
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        IconViewHolder iconHolder = (IconViewHolder) holder;
        SocialMediaEntity entity = items.get(position);

        // The entity must hold a valid drawable resource id, since setImageResource is given it as
        // is.
        iconHolder.icon.setImageResource(entity.getIconResourceID());
    }

    public static class IconViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public IconViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.socialIcon);
        }
    }
}
