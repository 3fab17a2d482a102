/*
 * Shows the recipients of a batch FIL transfer. Each row displays a BatchTransferFilInfo's user
 * name, wallet address and transfer value, and the divider is hidden on the last row. Rows are
 * inflated from item_batch_transfer_fil and bound through onCreateViewHolder and onBindViewHolder
 * on the shared BaseListAdapter base. Because the list is kept by reference, the row count and
 * every bind read the caller's list as it is at call time.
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

import com.sysanor.tjwallet.entity.batchTransferFil.BatchTransferFilInfo;

import java.util.List;
import com.sysanor.tjwallet.R;

public class BatchTransferFilAdapter extends BaseListAdapter<BatchTransferFilInfo> {

    public BatchTransferFilAdapter(Context context, List<BatchTransferFilInfo> dataset) {
        this.context = context;
        items = dataset;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_batch_transfer_fil, parent, false);
        return new BatchTransferFilHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BatchTransferFilHolder rowHolder = (BatchTransferFilHolder) holder;
        BatchTransferFilInfo transferRecode = items.get(position);

        rowHolder.userNameText.setText(transferRecode.getUserName());
        rowHolder.addressText.setText(transferRecode.getWalletAddress());
        // The value is shown through its toString, so getTransferValue must not return null, and
        // the text takes whatever format that type's toString gives.
        rowHolder.valueText.setText(transferRecode.getTransferValue().toString());

        // Visibility is reset on every bind because recycled holders may have shown the last row
        // before.
        if (position == items.size() - 1) {
            rowHolder.divider.setVisibility(View.GONE);
        } else {
            rowHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    public class BatchTransferFilHolder extends RecyclerView.ViewHolder {
        public TextView userNameText;
        public TextView addressText;
        public TextView valueText;
        public View divider;

        public BatchTransferFilHolder(View view) {
            super(view);
            userNameText = view.findViewById(R.id.user_name_text);
            addressText = view.findViewById(R.id.address_text);
            // The value column reuses the number_text view id that BatchTransferAdapter uses for
            // its amount column.
            valueText = view.findViewById(R.id.number_text);
            divider = view.findViewById(R.id.item_divider);
        }
    }
}
