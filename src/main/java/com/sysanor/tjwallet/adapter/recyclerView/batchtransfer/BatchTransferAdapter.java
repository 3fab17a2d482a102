/*
 * Shows the entries of a batch transfer as a numbered list, where each row displays its 1-based
 * index and the ship_addr and number values of a BatchTransferEntity. The divider is hidden under
 * the last row. getTypeContentViewHolder inflates a row into a BatchTransferViewHolder, and
 * onBindContentViewHolder fills it. The context and list live in fields of the base adapter.
 */
package com.sysanor.tjwallet.adapter.recyclerView.batchtransfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.adapter.basic.BasicItemClickRecyclerViewAdapter;
import com.sysanor.tjwallet.entity.BatchTransferEntity;

import java.util.List;

/**
 * 批量转账地址列表适配器
 */
public class BatchTransferAdapter extends BasicItemClickRecyclerViewAdapter<BatchTransferEntity> {

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param data    数据源
     */
    public BatchTransferAdapter(Context context, List<BatchTransferEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {

        BatchTransferViewHolder itemHolder = (BatchTransferViewHolder) holder;
        BatchTransferEntity entity = data.get(position);

        // Row labels start at 1: position + 1 is added as ints before the empty string turns the
        // result into text, so position 2 shows "3".
        itemHolder.tv_number.setText(position+1+"");
        itemHolder.tv_address.setText(entity.getShip_addr());
        itemHolder.tv_transfer_amount.setText(entity.getNumber());
        // Visibility is set in both branches because recycled holders keep whatever visibility
        // they had before.
        if (position == data.size() - 1)
            itemHolder.view_line.setVisibility(View.GONE);
        else
            itemHolder.view_line.setVisibility(View.VISIBLE);
    }

    @Override
    protected RecyclerView.ViewHolder getTypeContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_batch_transfer, parent, false);
        return new BatchTransferViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class BatchTransferViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_number,tv_address,tv_transfer_amount;
        private View view_line;

        public BatchTransferViewHolder(View view) {
            super(view);
            tv_number = view.findViewById(R.id.tv_number);
            tv_address = view.findViewById(R.id.tv_address);
            tv_transfer_amount = view.findViewById(R.id.tv_transfer_amount);
            view_line = view.findViewById(R.id.view_line);
        }
    }
}
