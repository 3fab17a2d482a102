/*
 * Binds DappEntity rows to a compact icon-and-name layout, capped to maxCount entries when that is
 * positive. An entity without an icon gets the default drawable set directly; otherwise the image
 * loader fetches it. The name comes from the plain or the En field depending on the app-wide
 * language setting.
 */
package app.adapter;

import android.content.Context;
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

public class DappSimpleAdapter extends ItemClickAdapter<DappEntity> {

    public int maxCount = 0;

    /**
     * The cap is fixed at construction here; 0 or a negative value means no cap.
     */
    public DappSimpleAdapter(Context context, List<DappEntity> items, int maxCount) {
        this.context = context;
        this.items = items;
        this.maxCount = maxCount;
    }

    @Override
    public int getItemCount() {
        // For example, maxCount 4 with 10 items shows 4 rows, and maxCount 4 with 2 items shows 2.
        if(maxCount > 0 && items.size() > maxCount) {
            return maxCount;
        } else {
            return items.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new DappSimpleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dapp_simple, parent, false));
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        DappEntity item = items.get(position);
        DappSimpleViewHolder dappHolder = (DappSimpleViewHolder) holder;

        // 显示图像
        if(item.getIcon() == null) {
            // Setting the resource directly also replaces any image left over from an earlier item
            // bound to this recycled holder.
            dappHolder.icon.setImageResource(R.drawable.default_icon);
        } else {
            ImageLoaderHelper.getInstance().once(new ImageLoaderHelper.ImageConfig(R.drawable.default_icon)).loadImage(context, dappHolder.icon, item.getIcon());
        }

        // 设置名称
        dappHolder.nameText.setText(WalletApplication.language.equals("") ? item.getName() : item.getNameEn());
    }

    /**
     * Only looks up the icon and name views once per inflated row so binds do not search the
     * hierarchy again.
     */
    public static class DappSimpleViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameText;

        public DappSimpleViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon);
            nameText = itemView.findViewById(R.id.nameText);
        }
    }
}
