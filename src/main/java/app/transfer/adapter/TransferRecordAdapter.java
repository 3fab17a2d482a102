/*
 * RecyclerView adapter for a wallet's transaction history. At construction it takes a snapshot of
 * all software wallets from WalletListHelper, so each row can show a known wallet's name instead
 * of the counterparty address. Binding picks the incoming or outgoing form from isTransferInTo and
 * scales the raw integer value by the token's decimals into a signed amount. It then formats the
 * second-based timestamp and forwards taps to the inherited childClickListener.
 */
package app.transfer.adapter;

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
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.TimeUtils;
import com.sysanor.tjwallet.utils.WalletHelper;
import com.sysanor.tjwallet.utils.WalletListHelper;

import app.helper.StringHelper;
import app.ui.adapter.BaseListAdapter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

//交易记录
public class TransferRecordAdapter extends BaseListAdapter<TransferRecord> {

    /**
     * Set anew at the start of every bind from the bound record, so it only holds the decimals of
     * the most recently bound row.
     */
    public int decimals;
    /**
     * Snapshot taken in the constructor; wallets added later are not seen until a new adapter is
     * built.
     */
    public List<WalletInfo> walletInfos = new ArrayList<>();

    public TransferRecordAdapter(Context context, List<TransferRecord> list) {
        this.context = context;
        this.items = list;

        walletInfos.clear();
        walletInfos.addAll(WalletListHelper.getInstance(context).getSoftwareWalletInfoListAll());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.common_transfer_record_item, parent, false);
        return new TransferHolder(view);
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, final int position) {
        TransferHolder row = (TransferHolder) holder;
        TransferRecord transferRecord = items.get(position);

        // A missing decimal count defaults to 18; a non-numeric one makes parseInt throw
        // NumberFormatException during binding.
        if (!CommonUtils.isEmpty(transferRecord.getTokenDecimal())) {
            decimals = Integer.parseInt(transferRecord.getTokenDecimal());
        } else {
            decimals = 18;
        }

        if (transferRecord.isTransferInTo()) {
            // An empty isError or "0" counts as success; any other value shows the failure icon.
            if (CommonUtils.isEmpty(transferRecord.getIsError()) || transferRecord.getIsError().equals("0")) {
                row.statusIcon.setImageResource(R.drawable.ic_receive_record);
            } else {
                row.statusIcon.setImageResource(R.drawable.ic_fail);
            }
            // The value is divided by 10^decimals and cut, not rounded, to 6 places. Example:
            // value 1234567890123456789 with 18 decimals shows +1.234567, and value 5 with 0
            // decimals shows +5.000000.
            row.amountText.setText(StringHelper.newBuilder("+").append(new BigDecimal(transferRecord.getValue()).divide(new BigDecimal(Math.pow(10, decimals)) , 6, RoundingMode.DOWN).toString()).toString());

            if (!CommonUtils.isEmpty(transferRecord.getFrom())) {
                // For incoming rows the sender is matched against the wallet snapshot; without a
                // match the raw from address is shown.
                String walletName = WalletHelper.getWalletNameByAddress(context, transferRecord.getFrom(), walletInfos);
                if (!CommonUtils.isEmpty(walletName)) {
                    row.addressText.setText(walletName);
                } else {
                    row.addressText.setText(transferRecord.getFrom());
                }
            } else {
                row.addressText.setText(transferRecord.getFrom());
            }

        } else {
            if (CommonUtils.isEmpty(transferRecord.getIsError()) || transferRecord.getIsError().equals("0")) {
                row.statusIcon.setImageResource(R.drawable.ic_send_record);
            } else {
                row.statusIcon.setImageResource(R.drawable.ic_fail);
            }
            // Outgoing amounts use the same scaling, with a minus sign.
            row.amountText.setText(StringHelper.newBuilder("-").append(new BigDecimal(transferRecord.getValue()).divide(new BigDecimal(Math.pow(10, decimals)) , 6, RoundingMode.DOWN).toString()).toString());

            if (!CommonUtils.isEmpty(transferRecord.getTo())) {
                // Outgoing rows look up the recipient address instead of the sender.
                String walletName = WalletHelper.getWalletNameByAddress(context, transferRecord.getTo(), walletInfos);
                if (!CommonUtils.isEmpty(walletName)) {
                    row.addressText.setText(walletName);
                } else {
                    row.addressText.setText(transferRecord.getTo());
                }
            } else {
                row.addressText.setText(transferRecord.getTo());
            }

        }
        // Multiplying by 1000L treats the timestamp as seconds and does the product in long
        // arithmetic, avoiding int overflow.
        row.timeText.setText(TimeUtils.timeStamp2Date(transferRecord.getTimestamp() * 1000L, "yyyy-MM-dd HH:mm:ss"));

        row.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childClickListener.onChildClick(v, position, transferRecord);
            }
        });

        // The last row hides its divider. Both branches are needed because recycled holders keep
        // their previous visibility.
        if (position == items.size() - 1) {
            row.divider.setVisibility(View.GONE);
        } else {
            row.divider.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Caches the row's views from common_transfer_record_item so binding avoids repeated lookups.
     */
    public class TransferHolder extends RecyclerView.ViewHolder {

        public RelativeLayout container;
        public ImageView statusIcon;
        public TextView addressText;
        public TextView timeText;
        public TextView amountText;
        public View divider;

        public TransferHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            statusIcon = itemView.findViewById(R.id.icon_status);
            addressText = itemView.findViewById(R.id.tv_address);
            timeText = itemView.findViewById(R.id.tv_time);
            amountText = itemView.findViewById(R.id.tv_amount);
            divider =  itemView.findViewById(R.id.plain_horizontal_divider);
        }
    }
}
