/*
 * Lists wallets with their name and address, marking the selected one and those stored as external
 * imports. Tapping a row reports the view, position and WalletInfo through the child click
 * listener inherited from BaseListAdapter.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;

import app.wallet.model.WalletSourceType;
import app.ui.adapter.BaseListAdapter;

import java.util.List;

public class WalletAccountAdapter extends BaseListAdapter<WalletInfo> {

    public WalletAccountAdapter(Context context, List<WalletInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // Every wallet gets a row; there is no cap.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_wallet_account, parent, false);
        return new WalletViewHolder(view);
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        WalletViewHolder tokenHolder = (WalletViewHolder)holder;
        // Final so the click listener below can keep a reference to this wallet.
        final WalletInfo item = this.items.get(position);

        tokenHolder.nameText.setText(item.getWalletName());
        tokenHolder.addressText.setText(item.getAddress());

        // 显示被选中时的图标
        if(item.isSelected()) {
            // Both branches set the visibility so a recycled row never keeps another wallet's
            // mark.
            tokenHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            tokenHolder.selectedIcon.setVisibility(View.GONE);
        }

        // 显示导入的图标
        if(item.getStorageSaveType() == WalletSourceType.EXTERNAL) {
            // The storage icon appears only for WalletSourceType.EXTERNAL; every other source type
            // hides it.
            tokenHolder.storageIcon.setVisibility(View.VISIBLE);
        } else {
            tokenHolder.storageIcon.setVisibility(View.GONE);
        }

        // 设置监听
        tokenHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on each bind and passes the position and wallet that
                // this row was last bound with.
                childClickListener.onChildClick(v, position, item);
            }
        });
    }

    /**
     * Declared as an inner class, so each holder also keeps a reference to its adapter.
     */
    public class WalletViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView addressText;
        public ImageView selectedIcon;
        public RelativeLayout itemLayout;
        public ImageView storageIcon;

        public WalletViewHolder(View view) {
            super(view);

            this.nameText = view.findViewById(R.id.walletNameText);
            this.addressText = view.findViewById(R.id.addressText);
            this.selectedIcon = view.findViewById(R.id.selectedIcon);
            this.itemLayout = view.findViewById(R.id.itemLayout);
            this.storageIcon = view.findViewById(R.id.storageIcon);
        }
    }
}
