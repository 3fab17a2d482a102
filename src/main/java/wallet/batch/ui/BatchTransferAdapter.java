/*
 * Shows the list of addresses for a batch transfer. Each row displays a one-based index, the
 * shipping address and the number taken from a BatchTransferEntity. The divider is hidden on the
 * final row. The adapter overrides onCreateViewHolder and onBindViewHolder directly, while
 * TransferRecordAdapter uses createItemHolder and bindItemHolder.
 */
package wallet.batch.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BaseListAdapter;

import com.sysanor.tjwallet.entity.BatchTransferEntity;

import java.util.List;
import com.sysanor.tjwallet.R;

public class BatchTransferAdapter extends BaseListAdapter<BatchTransferEntity> {

    public BatchTransferAdapter(Context context, List<BatchTransferEntity> dataset) {
        this.context = context;
        // The list is stored by reference, so the row count follows later changes to the caller's
        // list.
        items = dataset;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_batch_transfer_address, parent, false);
        return new BatchTransferHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BatchTransferHolder rowHolder = (BatchTransferHolder) holder;
        BatchTransferEntity transferRecode = items.get(position);
        // The expression is evaluated left to right: position + 1 is added as ints before the
        // concatenation with "", so position 0 shows "1" and position 9 shows "10".
        rowHolder.indexText.setText(position+1+"");
        rowHolder.addressText.setText(transferRecode.getShip_addr());
        rowHolder.numberText.setText(transferRecode.getNumber());

        // Both branches set visibility so that a recycled holder never keeps a state from its
        // previous row.
        if (position == items.size() - 1) {
            rowHolder.divider.setVisibility(View.GONE);
        } else {
            rowHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * As an inner class, each holder keeps a reference to its enclosing adapter.
     */
    public class BatchTransferHolder extends RecyclerView.ViewHolder {
        public TextView indexText;
        public TextView addressText;
        public TextView numberText;
        public View divider;

        public BatchTransferHolder(View view) {
            super(view);
            indexText = view.findViewById(R.id.index_text);
            addressText = view.findViewById(R.id.address_text);
            numberText = view.findViewById(R.id.number_text);
            divider = view.findViewById(R.id.item_divider);
        }
    }
}
