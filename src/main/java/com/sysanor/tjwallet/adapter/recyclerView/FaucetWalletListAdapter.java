/*
 * Shows a list of WalletInfo entries as rows with the wallet name and address, a selected mark and
 * a hardware icon for externally stored wallets. The base adapter calls getTypeContentViewHolder
 * to inflate a row and onBindContentViewHolder to fill it. A tap on a row goes to the inherited
 * listener with the row's position and wallet.
 */
package com.sysanor.tjwallet.adapter.recyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.wallet.model.WalletSourceType;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.adapter.basic.BasicItemClickRecyclerViewAdapter;

import java.util.List;

public class FaucetWalletListAdapter extends BasicItemClickRecyclerViewAdapter<WalletInfo>{


    /**
     * Keeps a reference to the caller's list, not a copy, so edits to that list show up once the
     * adapter is notified.
     */
    public FaucetWalletListAdapter(Context mContext, List<WalletInfo> mDatas) {
        this.context = mContext;
        this.data = mDatas;
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FaucetWalletListViewHolder holder = (FaucetWalletListViewHolder) viewHolder;
        WalletInfo walletInfo = data.get(position);
        holder.tv_wallet_name.setText(walletInfo.getWalletName());
        holder.tv_wallet_address.setText(walletInfo.getAddress());
        // Both branches set visibility because recycled holders keep the last row's state, and a
        // missing else would leave a stale mark.
        if (walletInfo.isSelected()){
            holder.img_selected.setVisibility(View.VISIBLE);
        }else{
            holder.img_selected.setVisibility(View.GONE);
        }
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL){
            holder.img_hardware.setVisibility(View.VISIBLE);
        }else{
            holder.img_hardware.setVisibility(View.GONE);
        }
        // Replaces the click listener on every bind, so a recycled row reports the position and
        // wallet it was last bound to.
        holder.root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position, walletInfo);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder getTypeContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_faucet_wallet, parent, false);
        return new FaucetWalletListViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }



    /**
     * Looks up the row's views once when it is inflated, so binding does not search the layout
     * again.
     */
    public class FaucetWalletListViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_wallet_name;
        private TextView tv_wallet_address;
        private ImageView img_selected;
        private ImageView img_hardware;
        private RelativeLayout root_view;


        public FaucetWalletListViewHolder(View itemView) {
            super(itemView);
            tv_wallet_name = itemView.findViewById(R.id.tv_wallet_name);
            tv_wallet_address = itemView.findViewById(R.id.tv_wallet_address);
            img_selected = itemView.findViewById(R.id.img_selected);
            root_view = itemView.findViewById(R.id.root_view);
            img_hardware = itemView.findViewById(R.id.img_hardware);

        }
    }
}
