/*
 * Binds the transfer history rows for one chain. For each record it picks a status icon, the other
 * party's address, a signed amount formatted for the chain and the local wallet name for that
 * address, if one exists. It then shows either a timestamp or a pending state with a fee progress
 * bar and an action bar. Wallet names come from a snapshot of all software wallets taken in the
 * constructor. Wallets added later are therefore not named until a new adapter is created. Row
 * taps go to the inherited child click listener with the position and the record.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.TimeUtils;
import com.sysanor.tjwallet.utils.WalletHelper;
import com.sysanor.tjwallet.utils.WalletListHelper;

import app.ui.adapter.BaseListAdapter;
import app.wallet.model.coin.ChainType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class TransferRecordAdapter extends BaseListAdapter<TransferRecord> {

    /**
     * Filled once in the constructor, then used on each bind to map addresses to wallet names.
     */
    public List<WalletInfo>  walletInfos = new ArrayList<>();
    /**
     * Fixed at construction. It decides the amount formatting and whether pending fee rows show
     * the action bar.
     */
    public ChainType coinType;
    /**
     * Reset on every bind from the record being bound, so its value applies only to the most
     * recently bound row.
     */
    public int decimals;
    public TransferRecordAdapter(Context context, List<TransferRecord> items, ChainType mainCoinType) {
        this.context = context;
        this.items = items;
        this.coinType = mainCoinType;
        walletInfos.clear();
        walletInfos.addAll(WalletListHelper.getInstance(context).getSoftwareWalletInfoListAll());
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_transfer_record, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindItemHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        RecordViewHolder holder = (RecordViewHolder) viewHolder;
        final TransferRecord transferRecode = items.get(position);
        LogUtils.i("订单状态" + " - " + transferRecode.isWait());
        // Decimals default to 18 when the record has none; a non-numeric value makes parseInt
        // throw NumberFormatException.
        if (!CommonUtils.isEmpty(transferRecode.getTokenDecimal())) {
            decimals = Integer.parseInt(transferRecode.getTokenDecimal());
        }else{
            decimals = 18;
        }
        // Incoming records show the sender with a plus sign. The else branch handles outgoing
        // records, showing the recipient with a send icon and a minus sign.
        if (transferRecode.isTransferInTo()) { //收益
            // For a settled record, a non-empty ethwState picks the icon case-insensitively among
            // success, fail and pending; any other value sets no icon. Without ethwState, isError
            // "0" means success, any other non-empty value means failure, and an empty value means
            // pending.
            if (!transferRecode.isWait()) {
                if (!CommonUtils.isEmpty(transferRecode.getEthwState())){
                    if(transferRecode.getEthwState().equalsIgnoreCase("success")){
                        holder.icon.setImageResource(R.drawable.icon_record_success);
                    }else if(transferRecode.getEthwState().equalsIgnoreCase("fail")){
                        holder.icon.setImageResource(R.drawable.icon_reocrd_fail);
                    }else if(transferRecode.getEthwState().equalsIgnoreCase("pending")){
                        holder.icon.setImageResource(R.drawable.icon_record_pending);
                    }
                }else {
                    LogUtils.log("transferRecode.getIsError() == " + transferRecode.getIsError());
                    if (!CommonUtils.isEmpty(transferRecode.getIsError())) {
                        if (transferRecode.getIsError().equals("0")) {
                            holder.icon.setImageResource(R.drawable.icon_record_success);
                        } else {
                            holder.icon.setImageResource(R.drawable.icon_reocrd_fail);
                        }
                    } else {
                        holder.icon.setImageResource(R.drawable.icon_record_pending);
                    }
                }
            }  else {
                // While waiting, type 3 shows the fee icon and every other type shows the success
                // icon.
                if (transferRecode.getTransferType() == 3) {
                    holder.icon.setImageResource(R.drawable.icon_meeting_fee);
                } else {
                    holder.icon.setImageResource(R.drawable.icon_record_success);
                }
            }
            // A middle ellipsis inside a fixed 80dp width keeps both ends of a long address
            // visible.
            holder.address.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            holder.address.getLayoutParams().width = CommonUtils.dp2px(context, 80);
            holder.address.setText(items.get(position).getFrom());

            // BTC values go through the 8-place formatter as a double. DOGE values are shown as
            // given, with "+" added only when they are not negative. Other chains treat the value
            // as an integer count of the smallest unit, e.g. 1500000000000000000 with 18 decimals
            // is divided by 10^18 and shows +1.500000. A non-numeric value makes the BigDecimal
            // constructor throw.
            if (coinType == ChainType.BTC) {
                holder.amount.setText("+" + MathUtils.formatNumberWithMarkSplit8(new BigDecimal(transferRecode.getValue()).doubleValue()));
            } else if (coinType == ChainType.DOGE) {
                if (new BigDecimal(transferRecode.getValue()).compareTo(new BigDecimal(0)) < 0) {
                    holder.amount.setText(transferRecode.getValue());
                } else
                    holder.amount.setText("+" + transferRecode.getValue());
            } else {
                // Rounds down to six places, so any amount under 0.000001 shows as +0.000000.
                holder.amount.setText("+" + new BigDecimal(transferRecode.getValue()).divide(new BigDecimal(Math.pow(10, decimals)),6,RoundingMode.DOWN).toString());
            }
            // The name is hidden for an empty address or for one that matches no local wallet; a
            // match is shown in parentheses.
            if(CommonUtils.isEmpty(transferRecode.getFrom())){
                holder.walletName.setVisibility(View.GONE);
                holder.walletName.setText("");
            }else {
                String walletName = WalletHelper.getWalletNameByAddress(context,transferRecode.getFrom(),walletInfos);
                if(CommonUtils.isEmpty(walletName)){
                    holder.walletName.setVisibility(View.GONE);
                    holder.walletName.setText("");
                }else {
                    holder.walletName.setVisibility(View.VISIBLE);
                    holder.walletName.setText("("+walletName+")");
                }
            }
        } else {//支出
            // Uses the same status rules as the incoming branch, but with the send-success icon in
            // place of the record-success icon.
            if (!transferRecode.isWait()) {
                if (!CommonUtils.isEmpty(transferRecode.getEthwState())){
                    if(transferRecode.getEthwState().equalsIgnoreCase("success")){
                        holder.icon.setImageResource(R.drawable.icon_send_success);
                    }else if(transferRecode.getEthwState().equalsIgnoreCase("fail")){
                        holder.icon.setImageResource(R.drawable.icon_reocrd_fail);
                    }else if(transferRecode.getEthwState().equalsIgnoreCase("pending")){
                        holder.icon.setImageResource(R.drawable.icon_record_pending);
                    }
                }else {
                    if (!CommonUtils.isEmpty(transferRecode.getIsError())) {
                        if (transferRecode.getIsError().equals("0")) {
                            holder.icon.setImageResource(R.drawable.icon_send_success);
                        } else {
                            holder.icon.setImageResource(R.drawable.icon_reocrd_fail);
                        }
                    } else {
                        holder.icon.setImageResource(R.drawable.icon_record_pending);
                    }
                }

            } else {
                if (transferRecode.getTransferType() == 3) {
                    holder.icon.setImageResource(R.drawable.icon_meeting_fee);
                } else {
                    holder.icon.setImageResource(R.drawable.icon_send_success);
                }
            }
            holder.address.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            holder.address.getLayoutParams().width = CommonUtils.dp2px(context, 80);
            holder.address.setText(items.get(position).getTo());
            if (coinType == ChainType.BTC) {
                holder.amount.setText("-" + MathUtils.formatNumberWithMarkSplit8(new BigDecimal(transferRecode.getValue()).doubleValue()));
            } else if(coinType == ChainType.DOGE) {
                if (new BigDecimal(transferRecode.getValue()).compareTo(new BigDecimal(0)) < 0) {
                    holder.amount.setText(transferRecode.getValue());
                } else {
                    holder.amount.setText("-" + transferRecode.getValue());
                }
            } else {
                holder.amount.setText("-" + new BigDecimal(transferRecode.getValue()).divide(new BigDecimal(Math.pow(10, decimals)), 6, RoundingMode.DOWN).toString());
            }

            if(CommonUtils.isEmpty(transferRecode.getTo())){
                holder.walletName.setVisibility(View.GONE);
                holder.walletName.setText("");
            }else {
                String walletName = WalletHelper.getWalletNameByAddress(context,transferRecode.getTo(),walletInfos);
                if(CommonUtils.isEmpty(walletName)){
                    holder.walletName.setVisibility(View.GONE);
                    holder.walletName.setText("");
                }else {
                    holder.walletName.setVisibility(View.VISIBLE);
                    holder.walletName.setText("("+walletName+")");
                }
            }
        }
        // For pending type 3 records, the bar shows seconds elapsed since the record's timestamp,
        // capped at 1800. A record sent 600 seconds ago sets progress 600; one 1800 seconds old or
        // more sets 1800.
        if (transferRecode.isWait()) {
            if (transferRecode.getTransferType() == 3) { // 进度条最多显示1800秒
                holder.time.setText(context.getResources().getString(R.string.record_fee_time));
                holder.time.setTextColor(context.getResources().getColor(R.color.date_color));
                holder.progress.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.GONE);
                // Both sides are in seconds, the same unit the settled branch multiplies by 1000
                // before formatting a date.
                if (System.currentTimeMillis() / 1000 - transferRecode.getTimestamp() < 1800) {
                    holder.progress.setProgress((int)(System.currentTimeMillis() / 1000 - transferRecode.getTimestamp()));
                } else {
                    holder.progress.setProgress(1800);
                }

                // On BTC, FIL and TRX a pending fee record hides the action bar; every other chain
                // shows it.
                if (coinType == ChainType.BTC || coinType == ChainType.FIL || coinType == ChainType.TRX) {
                    holder.actions.setVisibility(View.GONE);
                } else {
                    holder.actions.setVisibility(View.VISIBLE);
                }
            } else if (transferRecode.getTransferType() == 4) {
                holder.progress.setVisibility(View.GONE);
                holder.actions.setVisibility(View.GONE);
                holder.time.setTextColor(context.getResources().getColor(R.color.pending_text_color));
                holder.time.setText(context.getResources().getString(R.string.str_contract_pending));
            } else if (transferRecode.getTransferType() == 5) {
                holder.time.setText("");
                holder.progress.setVisibility(View.GONE);
                holder.actions.setVisibility(View.GONE);
                holder.time.setTextColor(context.getResources().getColor(R.color.date_color));
                holder.walletName.setVisibility(View.VISIBLE);
            }
            // Runs after the type checks, so every pending row ends with the wallet name hidden,
            // including type 5, which made it visible just above.
            holder.walletName.setVisibility(View.GONE);
        } else {
            // Settled rows format the timestamp after converting seconds to milliseconds; a zero
            // or negative timestamp shows empty text.
            if (transferRecode.getTimestamp() > 0) {
                holder.time.setText(TimeUtils.timeStamp2Date(transferRecode.getTimestamp() * 1000,
                        "yyyy-MM-dd HH:mm:ss"));
            } else {
                holder.time.setText("");
            }
            holder.progress.setVisibility(View.GONE);
            holder.actions.setVisibility(View.GONE);
            holder.time.setTextColor(context.getResources().getColor(R.color.date_color));
            holder.walletName.setVisibility(View.VISIBLE);
        }
        // Captures the position and record bound here; the next bind of this view replaces the
        // listener.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childClickListener.onChildClick(v, position, transferRecode);
            }
        });

        // Runs for every row and sets the divider last, so only the final row ends up without one.
        if (position == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public RelativeLayout container;
        public TextView address;
        public TextView time;
        public TextView amount;
        public TextView walletName;
        public View divider;
        public ProgressBar progress;
        public LinearLayout actions;


        /**
         * The views are looked up once per inflated row and then reused on every bind of that row.
         */
        public RecordViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            icon = itemView.findViewById(R.id.iv_item_record_icon);
            address = itemView.findViewById(R.id.tv_item_record_address);
            time = itemView.findViewById(R.id.tv_record_time);
            amount = itemView.findViewById(R.id.tv_item_record_amount);
            divider = itemView.findViewById(R.id.item_record_divider);
            progress = itemView.findViewById(R.id.record_progress);
            actions = itemView.findViewById(R.id.layout_cancel_speedup);
            walletName = itemView.findViewById(R.id.tv_wallet_name);
        }
    }
}
