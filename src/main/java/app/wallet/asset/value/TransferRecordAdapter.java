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

/**
 * Binds transfer history rows. It keeps the caller's list itself, not a copy, so outside changes
 * show up on the next bind.
 */
public class TransferRecordAdapter extends BaseListAdapter<TransferRecord> {

    public TransferRecordAdapter(Context context, List<TransferRecord> dataset) {
        this.context = context;
        items = dataset;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(2131493086, parent, false);
        return new TransferRecordHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        TransferRecordHolder rowHolder = (TransferRecordHolder) holder;
        // Amounts are raw integer strings scaled by 10^decimal. Without a token decimal this
        // defaults to 18. A non-numeric token decimal makes parseInt throw.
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
                int ethId = 2131231023;
                // Matching here is case-sensitive, so "knc" matches only lowercase. Unlisted names
                // keep the initial icon.
                switch (transferRecode.getCoinName()) {
                    case "AE":
                        ethId = 2131230843;
                        break;
                    case "BAT":
                        ethId = 2131230869;
                        break;
                    case "BDT":
                        ethId = 2131230870;
                        break;
                    case "BNB":
                        ethId = 2131230879;
                        break;
                    case "BTM":
                        ethId = 2131230907;
                        break;
                    case "BUSD":
                        ethId = 2131230918;
                        break;
                    case "CPCT":
                        ethId = 2131230962;
                        break;
                    case "CRO":
                        ethId = 2131230964;
                        break;
                    case "DAI":
                        ethId = 2131230969;
                        break;
                    case "ENJ":
                        ethId = 2131231010;
                        break;
                    case "ETH":
                        ethId = 2131231029;
                        break;
                    case "GNT":
                        ethId = 2131231084;
                        break;
                    case "HEDG":
                        ethId = 2131231118;
                        break;
                    case "HT":
                        ethId = 2131231131;
                        break;
                    case "HUSD":
                        ethId = 2131231132;
                        break;
                    case "INB":
                        ethId = 2131231190;
                        break;
                    case "INO":
                        ethId = 2131231192;
                        break;
                    case "KCS":
                        ethId = 2131231203;
                        break;
                    case "LEO":
                        ethId = 2131231210;
                        break;
                    case "LEND":
                        ethId = 2131231209;
                        break;
                    case "LINK":
                        ethId = 2131231213;
                        break;
                    case "LRC":
                        ethId = 2131231215;
                        break;
                    case "MKR":
                        ethId = 2131231237;
                        break;
                    case "OKB":
                        ethId = 2131231282;
                        break;
                    case "OMG":
                        ethId = 2131231283;
                        break;
                    case "PAX":
                        ethId = 2131231285;
                        break;
                    case "REP":
                        ethId = 2131231328;
                        break;
                    case "SNX":
                        ethId = 2131231358;
                        break;
                    case "THETA":
                        ethId = 2131231370;
                        break;
                    case "TUSD":
                        ethId = 2131231400;
                        break;
                    case "USDT":
                        ethId = 2131231412;
                        break;
                    case "USDC":
                        ethId = 2131231411;
                        break;
                    case "VEN":
                        ethId = 2131231414;
                        break;
                    case "VET":
                        ethId = 2131231417;
                        break;
                    case "VEST":
                        ethId = 2131231416;
                        break;
                    case "WTC":
                        ethId = 2131231426;
                        break;
                    case "ZIL":
                        ethId = 2131231428;
                        break;
                    case "ZRX":
                        ethId = 2131231429;
                        break;
                    case "knc":
                        ethId = 2131231204;
                        break;
                    case "ACL":
                        ethId = 2131230829;
                        break;
                }
                rowHolder.coinIcon.setImageResource(ethId);
                break;
            case 4:
                rowHolder.coinIcon.setImageResource(2131231059);

                break;
            case 9:
                int bscId;
                // Case-insensitive; any other token on this chain gets the second icon.
                if (transferRecode.getCoinName().equalsIgnoreCase("BNB"))
                    bscId = 2131230881;
                else {
                    bscId = 2131230880;
                }
                rowHolder.coinIcon.setImageResource(bscId);
                break;
            case 7:
                int maticId;
                if (transferRecode.getCoinName().equalsIgnoreCase("MATIC"))
                    maticId = 2131231227;
                else {
                    maticId = 2131231226;
                }
                rowHolder.coinIcon.setImageResource(maticId);
                break;

            case 2:
                rowHolder.coinIcon.setImageResource(2131230887);
                break;
            case 5:
                // These three names force 6 decimals, overriding the record's token decimal. Other
                // names keep the decimal parsed above.
                switch (transferRecode.getCoinName()){
                    case "TRX":
                        rowHolder.coinIcon.setImageResource(2131231390);
                        decimal = 6;
                        break;
                    case "BTT":
                        rowHolder.coinIcon.setImageResource(2131230917);
                        decimal = 6;
                        break;
                    case "USDT-TRC20":
                        rowHolder.coinIcon.setImageResource(2131231413);
                        decimal = 6;
                        break;
                    default:
                        rowHolder.coinIcon.setImageResource(2131231392);
                }
                break;
            case 8:
                rowHolder.coinIcon.setImageResource(2131231045);
                // Forces 18 regardless of the record's token decimal.
                decimal = 18;
                break;
            default:
                rowHolder.coinIcon.setImageResource(2131231023);
                break;
        }


        rowHolder.coinNameText.setText(transferRecode.getCoinName());
        rowHolder.walletAddressText.setText(transferRecode.getWalletAddress());

        // Timestamps are in seconds. The long literal keeps the multiply in long, e.g. 1600000000
        // becomes 1600000000000 ms.
        rowHolder.timeText.setText(TimeUtils.timeStamp2Date(items.get(position).getTimestamp() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        if (transferRecode.isTransferInTo()) {
            // Coin names are compared case-insensitively. BTC skips decimal scaling; its value
            // goes to the 8-digit formatter unscaled, as a double.
            if (!transferRecode.getCoinName().equalsIgnoreCase("BTC")) {

                // Truncates to 6 places, never rounds up. For example, "1234567890000000000" with
                // decimal 18 shows "+1.234567", and "1500000" with decimal 6 shows "+1.500000".
                rowHolder.amountText.setText("+" + (new BigDecimal(items.get(position).getValue()).divide(BigDecimal.valueOf(Math.pow(10, decimal)), 6, RoundingMode.DOWN)).toString());
            } else {
                rowHolder.amountText.setText("+" + MathUtils.formatNumberWithMarkSplit8((new BigDecimal(items.get(position).getValue())).doubleValue()));
            }
        } else {
            if (!transferRecode.getCoinName().equalsIgnoreCase("BTC")) {

                rowHolder.amountText.setText("-" + (new BigDecimal(items.get(position).getValue()).divide(BigDecimal.valueOf(Math.pow(10, decimal)), 6, RoundingMode.DOWN)).toString());
            } else {
                rowHolder.amountText.setText("-" + MathUtils.formatNumberWithMarkSplit8((new BigDecimal(items.get(position).getValue())).doubleValue()));
            }

        }
        // Set in both branches because holders are recycled; the last row has no divider.
        if (position == items.size() - 1) {
            rowHolder.divider.setVisibility(View.GONE);
        } else {
            rowHolder.divider.setVisibility(View.VISIBLE);
        }

        // The listener captures the position and record as they were when this row was bound.
        rowHolder.itemLayout.setOnClickListener(view -> childClickListener.onChildClick(view, position, transferRecode));
    }

    public static class TransferRecordHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout itemLayout;
        public final ImageView coinIcon;
        public final TextView coinNameText;
        public final TextView walletAddressText;
        public final TextView amountText;
        public final TextView timeText;
        public final View divider;

        /**
         * View lookups happen once per holder, not on every bind. A missing id leaves that field
         * null.
         */
        public TransferRecordHolder(View view) {
            super(view);
            itemLayout = view.findViewById(2131297097);
            coinIcon = view.findViewById(2131296606);
            walletAddressText = view.findViewById(2131297278);
            timeText = view.findViewById(2131297465);
            amountText = view.findViewById(2131297284);
            divider = view.findViewById(2131297535);
            coinNameText=view.findViewById(2131297316);
        }
    }
}
