/*
 * Binds the rows of a transfer history list. For each record it picks an icon from the chain's
 * enum ordinal and the coin name, and it finds how many decimals the token uses. It then turns the
 * raw value into a signed amount by the transfer's direction and formats the seconds timestamp as
 * a date. The divider is hidden on the last row, and a tap on the row passes the view, position
 * and record to the inherited childClickListener.
 */
package app.wallet.asset.value;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BaseListAdapter;

import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.TimeUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import com.sysanor.tjwallet.R;

public class TransferRecordAdapter extends BaseListAdapter<TransferRecord> {

    public TransferRecordAdapter(Context context, List<TransferRecord> dataset) {
        this.context = context;
        // The caller's list is kept by reference, so the item count and each bind read whatever
        // that list holds at the time of the call.
        items = dataset;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching to RecyclerView.
        View view = inflater.inflate(R.layout.item_asset_transfer_record, parent, false);
        return new TransferRecordHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        TransferRecordHolder rowHolder = (TransferRecordHolder) holder;
        // The decimal count starts at 18 and is replaced by the record's token decimal string when
        // there is one. Integer.parseInt throws NumberFormatException if that string is not a
        // plain integer. Some chain branches below overwrite the value again.
        int decimal = 18;
        TransferRecord transferRecode = items.get(position);
        if (transferRecode != null && transferRecode.getTokenDecimal() != null)
        {
            decimal = Integer.parseInt(transferRecode.getTokenDecimal());
        }else{
            decimal = 18;
        }

        // A null record returns before any view is set, so a recycled holder keeps showing its
        // previous row. A null coin name clears the row before returning.
        if (transferRecode == null) {
            LogUtils.logError("transferRecode == null");
            return;
        }

        if (transferRecode.getCoinName() == null) {
            LogUtils.logError("transferRecode.getCoinName() == null");
            rowHolder.coinIcon.setImageDrawable(null);
            rowHolder.coinNameText.setText("");
            rowHolder.walletAddressText.setText("");
            rowHolder.amountText.setText("");
            rowHolder.timeText.setText("");
            rowHolder.itemLayout.setOnClickListener(null);
            return;
        }

        // icon (and for some chains the decimals) chosen by the chain's position in its enum
        switch (transferRecode.getChain().ordinal()) {
            case 1:
                int ethId = R.drawable.eth;
                // A string switch is case-sensitive, so "knc" matches only the lowercase name. Any
                // name not listed keeps the generic eth icon set just above.
                switch (transferRecode.getCoinName()) {
                    case "AE":
                        ethId = R.drawable.ae_icon;
                        break;
                    case "BAT":
                        ethId = R.drawable.bat_icon;
                        break;
                    case "BDT":
                        ethId = R.drawable.bdt_icon;
                        break;
                    case "BNB":
                        ethId = R.drawable.bnb_icon;
                        break;
                    case "BTM":
                        ethId = R.drawable.btm_icon;
                        break;
                    case "BUSD":
                        ethId = R.drawable.busd_icon;
                        break;
                    case "CPCT":
                        ethId = R.drawable.cpct_icon;
                        break;
                    case "CRO":
                        ethId = R.drawable.cro_icon;
                        break;
                    case "DAI":
                        ethId = R.drawable.dai_icon;
                        break;
                    case "ENJ":
                        ethId = R.drawable.enj_icon;
                        break;
                    case "ETH":
                        ethId = R.drawable.eth_icon_selected;
                        break;
                    case "GNT":
                        ethId = R.drawable.gnt_icon;
                        break;
                    case "HEDG":
                        ethId = R.drawable.hedg_icon;
                        break;
                    case "HT":
                        ethId = R.drawable.ht_icon;
                        break;
                    case "HUSD":
                        ethId = R.drawable.husd_icon;
                        break;
                    case "INB":
                        ethId = R.drawable.inb_icon;
                        break;
                    case "INO":
                        ethId = R.drawable.ino_icon;
                        break;
                    case "KCS":
                        ethId = R.drawable.kcs_icon;
                        break;
                    case "LEO":
                        ethId = R.drawable.leo_icon;
                        break;
                    case "LEND":
                        ethId = R.drawable.lend_icon;
                        break;
                    case "LINK":
                        ethId = R.drawable.link_icon;
                        break;
                    case "LRC":
                        ethId = R.drawable.lrc_icon;
                        break;
                    case "MKR":
                        ethId = R.drawable.mkr_icon;
                        break;
                    case "OKB":
                        ethId = R.drawable.okb_icon;
                        break;
                    case "OMG":
                        ethId = R.drawable.omg_icon;
                        break;
                    case "PAX":
                        ethId = R.drawable.pax_icon;
                        break;
                    case "REP":
                        ethId = R.drawable.rep_icon;
                        break;
                    case "SNX":
                        ethId = R.drawable.snx_icon;
                        break;
                    case "THETA":
                        ethId = R.drawable.theta_icon;
                        break;
                    case "TUSD":
                        ethId = R.drawable.tusd_icon;
                        break;
                    case "USDT":
                        ethId = R.drawable.usdt_icon;
                        break;
                    case "USDC":
                        ethId = R.drawable.usdc_icon;
                        break;
                    case "VEN":
                        ethId = R.drawable.ven_icon;
                        break;
                    case "VET":
                        ethId = R.drawable.vet_icon;
                        break;
                    case "VEST":
                        ethId = R.drawable.vest_icon;
                        break;
                    case "WTC":
                        ethId = R.drawable.wtc_icon;
                        break;
                    case "ZIL":
                        ethId = R.drawable.zil_icon;
                        break;
                    case "ZRX":
                        ethId = R.drawable.zrx_icon;
                        break;
                    case "knc":
                        ethId = R.drawable.knc_icon;
                        break;
                    case "ACL":
                        ethId = R.drawable.acl_icon_select;
                        break;
                }
                rowHolder.coinIcon.setImageResource(ethId);
                break;
            // Ordinal 4 uses one icon for every coin and leaves the decimal count unchanged.
            case 4:
                rowHolder.coinIcon.setImageResource(R.drawable.file_coin_select);

                break;
            case 9:
                int bscId;
                // equalsIgnoreCase matches "BNB", "bnb" and any other casing; every other coin on
                // this chain gets the generic bsc icon.
                if (transferRecode.getCoinName().equalsIgnoreCase("BNB"))
                    bscId = R.drawable.ic_chain_bnb;
                else {
                    bscId = R.drawable.bsc;
                }
                rowHolder.coinIcon.setImageResource(bscId);
                break;
            case 7:
                int maticId;
                if (transferRecode.getCoinName().equalsIgnoreCase("MATIC"))
                    maticId = R.drawable.matic_1;
                else {
                    maticId = R.drawable.matic;
                }
                rowHolder.coinIcon.setImageResource(maticId);
                break;

            case 2:
                rowHolder.coinIcon.setImageResource(R.drawable.btc);
                break;
            case 5:
                // Only these three exact names force 6 decimals. Any other token on this chain
                // gets the default icon and keeps the parsed token decimal, or 18.
                switch (transferRecode.getCoinName()){
                    case "TRX":
                        rowHolder.coinIcon.setImageResource(R.drawable.trx_coin_select);
                        decimal = 6;
                        break;
                    case "BTT":
                        rowHolder.coinIcon.setImageResource(R.drawable.btt_icon_trc10);
                        decimal = 6;
                        break;
                    case "USDT-TRC20":
                        rowHolder.coinIcon.setImageResource(R.drawable.usdt_icon_trc20);
                        decimal = 6;
                        break;
                    default:
                        rowHolder.coinIcon.setImageResource(R.drawable.ic_token_trc_default);
                }
                break;
            case 8:
                rowHolder.coinIcon.setImageResource(R.drawable.ic_chain_ethw);
                // This chain always uses 18, whatever decimal the record carries.
                decimal = 18;
                break;
            // This branch covers ordinals 0, 3 and 6 and any ordinal above 9, with no change to
            // the decimal count.
            default:
                rowHolder.coinIcon.setImageResource(R.drawable.eth);
                break;
        }


        rowHolder.coinNameText.setText(transferRecode.getCoinName());
        rowHolder.walletAddressText.setText(transferRecode.getWalletAddress());

        // The timestamp is in seconds, and multiplying by the long literal 1000L gives a long
        // millisecond value for the date formatter.
        rowHolder.timeText.setText(TimeUtils.timeStamp2Date(items.get(position).getTimestamp() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        if (transferRecode.isTransferInTo()) {
            // Non-BTC amounts are scaled by 10^decimal and cut to 6 places with RoundingMode.DOWN,
            // so they are truncated, never rounded up. For example, a raw value of 1999999 with 7
            // decimals gives 0.199999, and 1500000000000000000 with 18 decimals gives 1.500000.
            // BigDecimal.toString keeps the trailing zeros at scale 6.
            if (!transferRecode.getCoinName().equalsIgnoreCase("BTC")) {

                rowHolder.amountText.setText("+" + (new BigDecimal(items.get(position).getValue()).divide(BigDecimal.valueOf(Math.pow(10, decimal)), 6, RoundingMode.DOWN)).toString());
            } else {
                // The BTC branch applies no decimal scaling. It passes the value as a double to
                // the 8-place formatter, so the value is shown in the units it arrives in.
                rowHolder.amountText.setText("+" + MathUtils.formatNumberWithMarkSplit8((new BigDecimal(items.get(position).getValue())).doubleValue()));
            }
        } else {
            // Outgoing transfers use the same two conversions as incoming ones and differ only in
            // the minus sign.
            if (!transferRecode.getCoinName().equalsIgnoreCase("BTC")) {

                rowHolder.amountText.setText("-" + (new BigDecimal(items.get(position).getValue()).divide(BigDecimal.valueOf(Math.pow(10, decimal)), 6, RoundingMode.DOWN)).toString());
            } else {
                rowHolder.amountText.setText("-" + MathUtils.formatNumberWithMarkSplit8((new BigDecimal(items.get(position).getValue())).doubleValue()));
            }

        }
        // Visibility is set on both branches because holders are recycled, so a holder that once
        // showed the last row must show its divider again when reused.
        if (position == items.size() - 1) {
            rowHolder.divider.setVisibility(View.GONE);
        } else {
            rowHolder.divider.setVisibility(View.VISIBLE);
        }

        // The lambda captures the position and record at bind time, so a list change that is not
        // followed by a rebind makes a tap report the old position.
        rowHolder.itemLayout.setOnClickListener(view -> childClickListener.onChildClick(view, position, transferRecode));
    }

    /**
     * A static holder looks up each child view once per inflated row, so binding does no
     * findViewById calls.
     */
    public static class TransferRecordHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout itemLayout;
        public final ImageView coinIcon;
        public final TextView coinNameText;
        public final TextView walletAddressText;
        public final TextView amountText;
        public final TextView timeText;
        public final View divider;

        public TransferRecordHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.item_layout);
            coinIcon = view.findViewById(R.id.coin_icon);
            walletAddressText = view.findViewById(R.id.address_text);
            timeText = view.findViewById(R.id.record_time_text);
            amountText = view.findViewById(R.id.amount_text);
            divider = view.findViewById(R.id.item_divider);
            coinNameText=view.findViewById(R.id.coin_name_text);
        }
    }
}
