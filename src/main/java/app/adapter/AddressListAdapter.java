/*
 * Shows a list of address entries in a RecyclerView, one row per entry, inflated from
 * item_address_list into an AddressViewHolder. createItemHolder and bindItemHolder override
 * BaseListAdapter. bindItemHolder fills a row from the entry at its position, picks the type icons
 * from the hardwareMode flag and the entry's own flags, picks the chain icon from the chain type,
 * and hides the divider on the last row. A row click passes the view, position and entry to
 * childClickListener, which this class reads but never assigns.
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

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.entity.AddressEntity;

import java.util.List;

import app.ui.adapter.BaseListAdapter;

public class AddressListAdapter extends BaseListAdapter<AddressEntity> {
    /**
     * Fixed at construction. When true, rows show the hardware icon and company marker instead of
     * the soft icon. The two-argument constructor sets it to false.
     */
    public final boolean hardwareMode;

    /**
     * Stores the caller's list reference itself, so the adapter reads whatever that list holds at
     * count and bind time.
     */
    public AddressListAdapter(Context context, List<AddressEntity> list) {
        this.context = context;
        this.items = list;
        hardwareMode = false;
    }

    public AddressListAdapter(Context context, List<AddressEntity> list, boolean hardwareMode) {
        this.context = context;
        this.items = list;
        this.hardwareMode = hardwareMode;
    }


    @Override
    public int getItemCount() {
        // The count is the list size, so an empty list shows no rows.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView, not the inflater, adds the row view to
        // parent.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_address_list, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, final int position) {
        AddressViewHolder viewHolder = (AddressViewHolder) holder;

        AddressEntity addressEntity = items.get(position);

        // Holders are recycled, so each visibility is set explicitly on every bind. In hardware
        // mode the soft icon is always hidden, and companyText is only shown for hardware-wallet
        // entries.
        if (hardwareMode) {
            viewHolder.softIcon.setVisibility(View.GONE);
            // In hardware mode, an entry that is not a hardware wallet gets neither the hardware
            // icon nor the company text.
            if (addressEntity.isHardwareWallet()) {
                if (addressEntity.isCompany()) { //冷钱包的时候有个公司用还是个人用的区分
                    viewHolder.companyText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.companyText.setVisibility(View.GONE);
                }
                viewHolder.hardwareIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.hardwareIcon.setVisibility(View.GONE);
                viewHolder.companyText.setVisibility(View.GONE);
            }
        } else {
            viewHolder.softIcon.setVisibility(View.VISIBLE);
            viewHolder.hardwareIcon.setVisibility(View.GONE);
            viewHolder.companyText.setVisibility(View.GONE);
        }

        // Chain types 1, 2, 4, 5, 7, 8, 9 and 10 each select a drawable. Any other value sets no
        // image during this bind.
        switch (addressEntity.getChainType()) {
            case 1:
                viewHolder.chainIcon.setImageResource(R.drawable.eth_icon_selected);
                break;
            case 2:
                viewHolder.chainIcon.setImageResource(R.drawable.btc);
                break;
            case 4:
                viewHolder.chainIcon.setImageResource(R.drawable.file_coin_select);
                break;
            case 5:
                viewHolder.chainIcon.setImageResource(R.drawable.trx_coin_select);
                break;
            case 7:
                viewHolder.chainIcon.setImageResource(R.drawable.ic_chain_doge);
                break;
            case 8:
                viewHolder.chainIcon.setImageResource(R.drawable.matic_1);
                break;
            case 9:
                viewHolder.chainIcon.setImageResource(R.drawable.ic_chain_ethw);
                break;
            case 10:
                viewHolder.chainIcon.setImageResource(R.drawable.ic_chain_bnb);
                break;
            default:
                break;
        }

        viewHolder.addressText.setText(addressEntity.getAddress());
        viewHolder.nameText.setText(addressEntity.getAddressName());
        // Only the last row hides its divider. For example, with 3 entries position 2 has no
        // divider, while positions 0 and 1 show one. The VISIBLE branch undoes a GONE left on a
        // recycled holder.
        if (position == items.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        // The lambda captures the bind-time position and reads the entry from items again when the
        // click happens.
        viewHolder.itemLayout.setOnClickListener(view -> childClickListener.onChildClick(view,position,items.get(position)));
    }

    /**
     * Looks up every child view once, in the constructor, so that binding a row only sets values
     * on fields it already holds.
     */
    public static class AddressViewHolder extends RecyclerView.ViewHolder {

        public final RelativeLayout itemLayout;// 条目布局
        public final ImageView chainIcon;//  区块链图标
        public final TextView nameText;//钱包名称
        public final TextView addressText;//钱包地址
        public final View divider;

        public final ImageView softIcon;//热钱包图标
        public final ImageView hardwareIcon; //硬件钱包图标
        public final TextView companyText; // 公司名字或者个人的

        public AddressViewHolder(View view) {
            super(view);

            itemLayout = view.findViewById(R.id.address_list_item_lt);
            chainIcon = view.findViewById(R.id.address_lt_chain_icon);
            nameText = view.findViewById(R.id.address_lt_address_name);
            addressText = view.findViewById(R.id.address_lt_address);
            divider = view.findViewById(R.id.address_lt_divider);

            softIcon = view.findViewById(R.id.address_lt_type_soft_icon);
            hardwareIcon = view.findViewById(R.id.address_lt_type_hardware_icon);
            companyText = view.findViewById(R.id.address_lt_type_hardware_company_text);
        }
    }

}
