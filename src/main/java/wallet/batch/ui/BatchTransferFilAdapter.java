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

/**
 * Lists batch transfer entries showing user name, wallet address and value.
 */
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
        View view = inflater.inflate(2131493073, parent, false);
        return new BatchTransferFilHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BatchTransferFilHolder rowHolder = (BatchTransferFilHolder) holder;
        BatchTransferFilInfo transferRecode = items.get(position);

        rowHolder.userNameText.setText(transferRecode.getUserName());
        rowHolder.addressText.setText(transferRecode.getWalletAddress());
        // Requires a non-null transfer value, since toString is called on it directly.
        rowHolder.valueText.setText(transferRecode.getTransferValue().toString());

        // Both branches are needed because recycled holders may carry the other state. Only the
        // final row hides its divider.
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

        /**
         * The layout must contain these ids; findViewById returns null for any that are absent,
         * and binding would then fail.
         */
        public BatchTransferFilHolder(View view) {
            super(view);
            userNameText = view.findViewById(2131297411);
            addressText = view.findViewById(2131297278);
            valueText = view.findViewById(2131297480);
            divider = view.findViewById(2131297535);
        }
    }
}
