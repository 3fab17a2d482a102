/*
 * Binds a list of DappEntity objects into numbered ranking rows, each showing an icon, a rank, a
 * name, a summary, a type and a platform. The optional displayNumber caps how many rows are shown.
 * Both getItemCount and onBindContentViewHolder use it, so the row that ends the visible list is
 * the one that drops its bottom border and its side and bottom padding. The view holder records
 * the layout's original padding once, at inflation, so that recycled rows can be restored before
 * the end-of-list adjustment is applied.
 */
package com.sysanor.tjwallet.adapter.recyclerView;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.adapter.basic.ItemClickableAdapter;
import com.sysanor.tjwallet.entity.DappEntity;
import com.sysanor.tjwallet.utils.ImageLoaderHelper;

import java.util.List;

public class DiscoveryRankingListAdapter extends ItemClickableAdapter<DappEntity> {
    /**
     * Maximum number of rows to show; zero or a negative value means every item is shown, which is
     * what the two-argument constructor leaves in place.
     */
    private int displayNumber = 0;

    public DiscoveryRankingListAdapter(Context context, List<DappEntity> data) {
        this.context = context;
        this.data = data;
    }

    public DiscoveryRankingListAdapter(Context context, List<DappEntity> data, int number) {
        this.context = context;
        this.data = data;
        this.displayNumber = number;
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        DappEntity bean = this.data.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        ImageLoaderHelper.getInstance().once(new ImageLoaderHelper.ImageConfig(R.drawable.img_default))
                .loadImage(context, viewHolder.ivIcon, bean.getIcon());
        // The rank is position + 1, so the first row reads "1".
        viewHolder.tvIndex.setText((position + 1) + "");
        // An empty WalletApplication.language selects the default-language fields; any other value
        // selects the En variants.
        if (WalletApplication.language.equals("")) {
            viewHolder.tvName.setText(bean.getName());
            viewHolder.tvSummary.setText(bean.getSummary());
            viewHolder.tvType.setText(bean.getTypeName());
            viewHolder.tvPlatform.setText(bean.getPlatformName());
        } else {
            viewHolder.tvName.setText(bean.getNameEn());
            viewHolder.tvSummary.setText(bean.getSummaryEn());
            viewHolder.tvType.setText(bean.getTypeNameEn());
            viewHolder.tvPlatform.setText(bean.getPlatformNameEn());
        }

        // The type text colour is only changed when the entity supplies a colour string, which
        // Color.parseColor reads in forms such as "#RRGGBB".
        if (bean.getTypeColor() != null) viewHolder.tvType.setTextColor(Color.parseColor(bean.getTypeColor()));

        // Holders are recycled, so the border and padding are first restored to the values
        // recorded at inflation; otherwise a row once bound as the last item would stay borderless
        // when rebound at another position.
        viewHolder.vBorder.setVisibility(View.VISIBLE);
        viewHolder.layoutContainer.setPadding(viewHolder.paddingLeft, viewHolder.layoutContainer.getPaddingTop(),
                viewHolder.paddingRight, viewHolder.paddingBottom);

        // The final data item hides its border and clears its left, right and bottom padding,
        // keeping the current top padding; with 3 items and displayNumber 5, position 2 takes this
        // branch.
        if (position == this.data.size() - 1){
            viewHolder.vBorder.setVisibility(View.GONE);
            int topPadding = viewHolder.layoutContainer.getPaddingTop();
            viewHolder.layoutContainer.setPadding(0, topPadding, 0, 0);
        }

        // When the list is truncated, the last shown item loses its border as well
        if (displayNumber > 0 && this.data.size() > displayNumber && position == displayNumber - 1) {
            // Example: 10 items with displayNumber 5 gives getItemCount 5, so position 4 is
            // treated here like a final row.
            viewHolder.vBorder.setVisibility(View.GONE);
            int topPadding = viewHolder.layoutContainer.getPaddingTop();
            viewHolder.layoutContainer.setPadding(0, topPadding, 0, 0);
        }
    }

    @Override
    protected RecyclerView.ViewHolder getTypeContentViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_discovery_ranking, parent, false));
    }

    /**
     * Holds the row's views and the container's original left, right and bottom padding, read from
     * the freshly inflated layout before any binding changes it.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup layoutContainer;
        public ImageView ivIcon;
        public TextView tvIndex, tvName, tvSummary, tvType, tvPlatform;
        public View vBorder;
        public int paddingLeft, paddingRight, paddingBottom;

        public ViewHolder(View itemView) {
            super(itemView);
            layoutContainer = itemView.findViewById(R.id.layoutContainer);
            paddingLeft = layoutContainer.getPaddingLeft();
            paddingRight = layoutContainer.getPaddingRight();
            paddingBottom = layoutContainer.getPaddingBottom();
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvIndex = itemView.findViewById(R.id.tvIndex);
            tvName = itemView.findViewById(R.id.tvName);
            tvSummary = itemView.findViewById(R.id.tvSummary);
            tvType = itemView.findViewById(R.id.tvType);
            tvPlatform = itemView.findViewById(R.id.tvPlatform);
            vBorder = itemView.findViewById(R.id.vBorder);
        }
    }

    @Override
    public int getItemCount() {
        // Returns the full size when no cap is set or the data fits within it, else the cap: 10
        // items with a cap of 5 yields 5, while 3 items with a cap of 5 yields 3.
        if (displayNumber <= 0 || this.data.size() <= displayNumber) {
            return this.data.size();
        } else {
            return displayNumber;
        }
    }
}
