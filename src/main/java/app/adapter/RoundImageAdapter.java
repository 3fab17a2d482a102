/*
 * Shows a list of image URLs as round images, one row per string, loading each through the shared
 * image loader with the coin default drawable in its config.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.view.RoundImageView;
import com.sysanor.tjwallet.utils.ImageLoaderHelper;

import app.ui.adapter.ItemClickAdapter;

import java.util.List;

public class RoundImageAdapter extends ItemClickAdapter<String> {

    public RoundImageAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // No cap is applied; every URL gets a row.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_round_image, parent, false));
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder imageHolder = (ImageViewHolder) holder;
        String url = items.get(position);

        // The URL string is passed to the loader exactly as stored in items.
        ImageLoaderHelper.getInstance().once(new ImageLoaderHelper.ImageConfig(R.drawable.icon_wallet_coin_default))
                .loadImage(context, imageHolder.image, url);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        /**
         * The layout's image view must be a RoundImageView, otherwise this field assignment fails.
         */
        public RoundImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
        }
    }
}
