/*
 * Binds recent-history entries into a list, showing a dapp row or a plain link row depending on
 * whether the entry has a mid value, optionally capped to maxCount entries. Dapp rows show the
 * platform, a type name and an optional type color; link rows hide the platform and fall back to a
 * stock description, the link and a fixed type label. The type text color is reset on every bind
 * and the divider is shown on all rows but the last, so recycled holders never keep another
 * entry's look.
 */
package app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.RecentHistoryEntity;
import com.sysanor.tjwallet.utils.ImageLoaderHelper;

import app.ui.adapter.ItemClickAdapter;

import java.util.List;

public class RecentHistoryAdapter extends ItemClickAdapter<RecentHistoryEntity> {

    /**
     * 0 or below shows every entry; a positive value caps the row count, set by the caller after
     * construction.
     */
    public int maxCount = 0;

    public RecentHistoryAdapter(Context context, List<RecentHistoryEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // With maxCount 5 and 8 entries this returns 5; otherwise the whole list is shown.
        if(maxCount > 0 && items.size() > maxCount) {
            return maxCount;
        } else {
            return items.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new RecentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recent_history, parent, false));
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        RecentHistoryEntity item = items.get(position);
        RecentViewHolder recentHolder = (RecentViewHolder) holder;

        // An entry counts as a dapp exactly when its mid is non-null.
        boolean isDapp = item.getMid() != null;
        // Restores the layout color captured by the holder, since only some dapp rows set their
        // own color below.
        recentHolder.typeText.setTextColor(recentHolder.defaultTypeColors);
        if(isDapp) {
            // Made visible again here because link rows hide it and holders are reused between
            // both kinds.
            recentHolder.platformText.setVisibility(View.VISIBLE);
            // 显示图像
            ImageLoaderHelper.getInstance().once(new ImageLoaderHelper.ImageConfig(R.drawable.default_icon)).loadImage(context, recentHolder.icon, item.getIcon());

            // 显示描述
            if(WalletApplication.language.equals("")) {
                recentHolder.descriptionText.setText(item.getDescription());

                // 显示摘要
                recentHolder.summaryText.setText(item.getSummary());

                // 显示平台名称
                recentHolder.platformText.setText(item.getPlatformName());

                // 显示类型名称
                recentHolder.typeText.setText(item.getType());
            } else {
                recentHolder.descriptionText.setText(item.getDescriptionEn());

                // 显示摘要
                recentHolder.summaryText.setText(item.getSummaryEn());

                // 显示平台名称
                recentHolder.platformText.setText(item.getPlatformNameEn());

                // 显示类型名称
                recentHolder.typeText.setText(item.getTypeEn());
            }

            // 设置类型字体颜色
            if(item.getTypeColor() != null && item.getTypeColor().indexOf("#") == 0) {
                // The color is applied only when the string starts with "#", e.g. "#FF8800"; any
                // other value keeps the restored default color.
                recentHolder.typeText.setTextColor(Color.parseColor(item.getTypeColor()));
            }
        } else {
            // A missing icon sets the default drawable directly instead of going through the image
            // loader.
            if(item.getIcon() == null) {
                recentHolder.icon.setImageResource(R.drawable.default_icon);
            } else {
                // 显示图像
                ImageLoaderHelper.getInstance().once(new ImageLoaderHelper.ImageConfig(R.drawable.default_icon)).loadImage(context, recentHolder.icon, item.getIcon());
            }

            // 显示描述
            if (WalletApplication.language.equals("")) {
                // A null description falls back to the recentposted string, and a null summary
                // falls back to the entry's link.
                recentHolder.descriptionText.setText(item.getDescription() == null ? context.getResources().getString(R.string.recentposted) : item.getDescription());

                // 显示摘要
                recentHolder.summaryText.setText(item.getSummary() != null ? item.getSummary() : item.getLink());
            } else {
                // Same fallbacks as above, using the En fields for any language setting other than
                // the empty string.
                recentHolder.descriptionText.setText(item.getDescriptionEn() == null ? context.getResources().getString(R.string.recentposted) : item.getDescriptionEn());

                // 显示摘要
                recentHolder.summaryText.setText(item.getSummaryEn() != null ? item.getSummaryEn() : item.getLink());
            }

            // 隐藏平台名称
            recentHolder.platformText.setVisibility(View.GONE);

            // 显示类型名称
            recentHolder.typeText.setText(R.string.hear_current_events);
        }

        // Only the last entry of items hides its divider; every other row sets it visible again.
        if(position == items.size() - 1) {
            recentHolder.divider.setVisibility(View.GONE);
        } else {
            recentHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches the row views and the type text's original colors so each bind can restore them.
     */
    public static class RecentViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView descriptionText;
        public TextView summaryText;
        public TextView typeText;
        public TextView platformText;
        public View divider;
        public ColorStateList defaultTypeColors;

        public RecentViewHolder(View itemView) {
            super(itemView);

            LinearLayout main = itemView.findViewById(R.id.main);
            icon = itemView.findViewById(R.id.icon);
            descriptionText = itemView.findViewById(R.id.descriptionText);
            summaryText = itemView.findViewById(R.id.recentSummaryText);
            typeText = itemView.findViewById(R.id.recentTypeText);
            // Read right after lookup, before any bind changes the color, so it holds the layout's
            // colors.
            defaultTypeColors = typeText.getTextColors();
            platformText = itemView.findViewById(R.id.platformText);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
