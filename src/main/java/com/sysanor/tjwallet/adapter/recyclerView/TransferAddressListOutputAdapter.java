/*
 * Shows the outputs of a Bitcoin transfer record as rows of address and amount. The constructor
 * stores the context and output list in fields inherited from BasicItemClickRecyclerViewAdapter.
 * getTypeContentViewHolder inflates a row whose text views the holder looks up once, and
 * onBindContentViewHolder fills them from the output at that position.
 */
package com.sysanor.tjwallet.adapter.recyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.adapter.basic.BasicItemClickRecyclerViewAdapter;
import com.sysanor.tjwallet.entity.TransferRecode;
import com.sysanor.tjwallet.utils.MathUtils;

import java.math.BigDecimal;
import java.util.List;

public class TransferAddressListOutputAdapter extends BasicItemClickRecyclerViewAdapter<TransferRecode.BtcOutput> {

    public TransferAddressListOutputAdapter(Context context, List<TransferRecode.BtcOutput> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransferAddressListInputViewHolder viewHolder = (TransferAddressListInputViewHolder) holder;
        viewHolder.tv_address.setText(data.get(position).getOutputAddress());
        // The stored output value is divided by 10^8 to give BTC, so 150000000 becomes 1.5; it is
        // then converted to double and formatted, and the BTC suffix is appended.
        viewHolder.tv_value.setText(MathUtils.formatNumberWithMarkSplit8(data.get(position).getOutputValue().divide(BigDecimal.valueOf(Math.pow(10, 8))).doubleValue()) + " BTC");

    }

    @Override
    protected RecyclerView.ViewHolder getTypeContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_transfer_info_address_list, parent, false);
        return new TransferAddressListInputViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the address and amount text views, found by id in the inflated row.
     */
    static class TransferAddressListInputViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_address;
        private final TextView tv_value;


        public TransferAddressListInputViewHolder(View view) {
            super(view);
            tv_address = view.findViewById(R.id.tv_address);
            tv_value = view.findViewById(R.id.tv_value);

        }

    }


}
