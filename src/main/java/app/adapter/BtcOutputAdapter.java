/*
 * Lists a BTC transaction's outputs the same way the input list does. Each row shows the output
 * address and the value divided by 10^8 with eight decimals and a " BTC" suffix, so 2500000
 * becomes 0.025 before formatting. Rows reuse the input row layout, so both lists share their look
 * and view ids.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.MathUtils;

import app.ui.adapter.BaseListAdapter;

import java.math.BigDecimal;
import java.util.List;

/**
 *BTC的output适配器
 */
public class BtcOutputAdapter extends BaseListAdapter<TransferRecord.BtcOutput> {

    @Override
    @SuppressLint("SetTextI18n")
    public void bindItemHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final OutputViewHolder holder = ( OutputViewHolder ) viewHolder;
        holder.addressView.setText( this.items.get(position).getOutputAddress() );
        // BigDecimal.valueOf(1.0E8) keeps the divisor exact, so the division always terminates and
        // needs no rounding mode; precision is only lost when the result becomes a double.
        holder.valueView.setText(MathUtils.formatNumberWithMarkSplit8  (  this.items.get(position).getOutputValue() .divide(  BigDecimal.valueOf( Math.pow(10, 8)   ) ).doubleValue() )  +" BTC");

    }

    /**
     * Keeps the caller's list reference; getItemCount follows its size.
     */
    public BtcOutputAdapter(Context context , List< TransferRecord.BtcOutput > items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType)
    {
        View v= LayoutInflater.from(this.context).inflate(R.layout.view_item_input,parent,false);
        return new OutputViewHolder(v);
    }

    /**
     * Finds the two text views in the shared input row layout by the same ids the input holder
     * uses.
     */
    public static class OutputViewHolder extends RecyclerView.ViewHolder {
        public OutputViewHolder(View v) {
            super(v);
            this.addressView = v.findViewById(R.id.address);
            this.valueView = v.findViewById(R.id.value);
        }
        public final TextView addressView;
        public final TextView valueView;
    }
}
