/*
 * Lists a BTC transaction's inputs, one row per input showing its address and amount. Each amount
 * is divided by 10^8 and shown with eight decimals and a " BTC" suffix, so an input value of
 * 150000000 becomes 1.5 before formatting. The list reference passed to the constructor drives
 * both the row count and the bound data.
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
 *BTC的input适配器
 */
public class BtcInputAdapter extends BaseListAdapter<TransferRecord.BtcInput> {

    public BtcInputAdapter(Context context , List< TransferRecord.BtcInput > items) {
        this.context = context;
        this.items = items;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bindItemHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final InputViewHolder holder = ( InputViewHolder ) viewHolder;
        holder.addressView.setText( this.items.get(position).getInputAddress() );
        // The divisor is exactly 100000000, and any decimal divided by a power of ten terminates,
        // so divide without a rounding mode can't throw here. Precision is lost only in the later
        // conversion to double.
        holder.valueView.setText(MathUtils.formatNumberWithMarkSplit8  ( this.items.get(position).getInputValue().divide(new BigDecimal( Math.pow(10, 8)   )    ).doubleValue()  ) +" BTC");

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType)
    {
        View v= LayoutInflater.from(this.context).inflate(R.layout.view_item_input,parent,false);
        return new InputViewHolder(v);
    }

    /**
     * Holds the address and value text views, looked up once per inflated row.
     */
    public static class InputViewHolder extends RecyclerView.ViewHolder {
        public InputViewHolder(View v) {
            super(v);
            this.addressView = v.findViewById(R.id.address);
            this.valueView = v.findViewById(R.id.value);
        }
        public final TextView addressView;
        public final TextView valueView;
    }
}
