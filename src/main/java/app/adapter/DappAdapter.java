/*
 * Binds DappEntity rows into a RecyclerView list with an icon, a name, a summary, a type and a
 * platform, optionally capped to the first maxCount entries. Each bind first restores the divider
 * and padding captured from the layout, then trims them on the row that ends the visible list.
 * Text comes from the plain or the En fields depending on the app-wide language setting.
 */
package app.adapter;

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
import com.sysanor.tjwallet.entity.DappEntity;
import com.sysanor.tjwallet.utils.ImageLoaderHelper;

import app.ui.adapter.ItemClickAdapter;

import java.util.List;

public class DappAdapter extends ItemClickAdapter<DappEntity> {

    /**
     * A value of 0 or below shows every item; a positive value caps the row count.
     */
    public int maxCount = 0;

    public DappAdapter(Context context, List<DappEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // With maxCount 3 and 5 items this returns 3; with maxCount 0, or with 2 items, it returns
        // the full size.
        if(maxCount > 0 && items.size() > maxCount) {
            return maxCount;
        } else {
            return items.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new DappViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dapp, parent, false));
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        DappEntity item = items.get(position);
        DappViewHolder dappHolder = (DappViewHolder) holder;

        // 显示图像
        ImageLoaderHelper.getInstance().once(new ImageLoaderHelper.ImageConfig(R.drawable.default_icon)).loadImage(context, dappHolder.icon, item.getIcon());

        // 设置名称
        if(WalletApplication.language.equals("")) {
            // This branch is taken when WalletApplication.language equals the empty string and
            // uses the plain fields; the else branch uses the En variants.
            dappHolder.nameText.setText(item.getName());

            // 设置摘要
            dappHolder.summaryText.setText(item.getSummary());

            // 设置类型
            dappHolder.typeText.setText(item.getTypeName());

            // 显示平台名称
            dappHolder.platformText.setText(item.getPlatformName());
        } else {
            dappHolder.nameText.setText(item.getNameEn());

            // 设置摘要
            dappHolder.summaryText.setText(item.getSummaryEn());

            // 设置类型
            dappHolder.typeText.setText(item.getTypeNameEn());

            // 显示平台名称
            dappHolder.platformText.setText(item.getPlatformNameEn());
        }

        // 设置类型字体颜色
        if(item.getTypeColor() != null) {
            // The type color is changed only when the entity provides one.
            dappHolder.typeText.setTextColor(Color.parseColor(item.getTypeColor()));
        }

        // Restore the divider and padding from the layout before any trimming below.
        dappHolder.divider.setVisibility(dappHolder.defaultDividerVisibility);
        // The top padding is kept as it currently is. Holders are recycled, so without this reset
        // a row once trimmed as the last would keep no divider and zero side and bottom padding
        // after being rebound to a middle position.
        dappHolder.container.setPadding(dappHolder.defaultPaddingLeft, dappHolder.container.getPaddingTop(),
                dappHolder.defaultPaddingRight, dappHolder.defaultPaddingBottom);

        // The last entry of the full list gets no divider and loses its left, right and bottom
        // padding.
        if(position == items.size() - 1) {
            dappHolder.divider.setVisibility(View.GONE);

            int paddingTop = dappHolder.container.getPaddingTop();
            dappHolder.container.setPadding(0, paddingTop, 0, 0);
        }

        // When the list is capped, the last visible row is trimmed the same way: with maxCount 3
        // and 5 items, position 2 loses its divider.
        if(maxCount > 0 && items.size() > maxCount && position == maxCount - 1) {
            dappHolder.divider.setVisibility(View.GONE);

            int paddingTop = dappHolder.container.getPaddingTop();
            dappHolder.container.setPadding(0, paddingTop, 0, 0);
        }
    }

    /**
     * Holds the row views plus the padding and divider visibility read from the freshly inflated
     * layout, which bindItemHolder uses to undo trimming on reuse.
     */
    public static class DappViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;
        public ImageView icon;
        public TextView nameText;
        public TextView summaryText;
        public TextView typeText;
        public TextView platformText;
        public View divider;
        private final int defaultPaddingLeft;
        private final int defaultPaddingRight;
        private final int defaultPaddingBottom;
        private final int defaultDividerVisibility;

        public DappViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            icon = itemView.findViewById(R.id.icon);
            nameText = itemView.findViewById(R.id.nameText);
            summaryText = itemView.findViewById(R.id.summaryText);
            typeText = itemView.findViewById(R.id.typeText);
            platformText = itemView.findViewById(R.id.platformText);
            divider = itemView.findViewById(R.id.divider);

            // These values are read in the constructor, before any bind has changed them, so they
            // reflect the layout itself.
            defaultPaddingLeft = container.getPaddingLeft();
            defaultPaddingRight = container.getPaddingRight();
            defaultPaddingBottom = container.getPaddingBottom();
            defaultDividerVisibility = divider.getVisibility();
        }
    }
}
