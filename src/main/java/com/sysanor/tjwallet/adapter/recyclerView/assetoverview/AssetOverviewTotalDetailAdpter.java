/*
 * Binds transfer records into rows of a transfer list. Each bind picks a coin icon, fills in the
 * coin name, wallet address, formatted time and a signed amount, and hides the divider on the
 * final row. The constructor stores the context and list in fields declared by the base adapter.
 * getTypeContentViewHolder inflates a row and caches its views in a TransferDetailsViewHolder, and
 * onBindContentViewHolder fills that holder for one position. The decimal field is scratch state
 * that is reset at the start of every bind, so no row inherits another row's scale; row clicks go
 * to the base adapter's listener together with the clicked record.
 */
package com.sysanor.tjwallet.adapter.recyclerView.assetoverview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.adapter.basic.BasicItemClickRecyclerViewAdapter;
import com.sysanor.tjwallet.entity.TransferRecode;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.TimeUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 交易详情适配器
 */
public class AssetOverviewTotalDetailAdpter extends BasicItemClickRecyclerViewAdapter<TransferRecode> {

    /**
     * Number of decimal places used to scale the current row's raw amount. It comes from the
     * record's token decimal, defaults to 18, and is forced to 6 for TRX, BTT and USDT-TRC20.
     */
    private int decimal;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param data    数据源
     */
    public AssetOverviewTotalDetailAdpter(Context context, List<TransferRecode> data) {
        // The list is kept by reference, not copied, so binding and getItemCount read the caller's
        // list directly.
        this.context = context;
        this.data = data;
    }

    @Override
    protected void onBindContentViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // getTypeContentViewHolder creates TransferDetailsViewHolder rows, which is the type this
        // cast expects.
        TransferDetailsViewHolder itemHolder = (TransferDetailsViewHolder) holder;
        final TransferRecode transferRecode = data.get(position);

        // The token decimal arrives as a string, so a non-numeric value makes Integer.parseInt
        // throw NumberFormatException. A null record or a null decimal falls back to 18.
        if (transferRecode != null && data.get(position).getTokenDecimal() != null) {
            decimal = Integer.parseInt(data.get(position).getTokenDecimal());
        } else {
            decimal = 18;
        }
        // A null record or null coin name is logged and the method returns before any view is set
        // or any click listener attached.
        if (transferRecode == null) {
            LogUtils.logError("transferRecode == null");
            return;
        }
        if (transferRecode.getCoinName() == null) {
            LogUtils.logError("transferRecode.getCoinName() == null");
            return;
        }
        // Coin names map first to an index, and the switch below maps the index to a drawable.
        // Matching is exact and case-sensitive, so a name not listed here gets -1; for example,
        // "KNC" does not match the lowercase "knc" case.
        int iconId;
        switch (transferRecode.getCoinName()) {
            case "CPCT":
                iconId = 0;
                break;
            case "USDT":
                iconId = 1;
                break;
            case "AE":
                iconId = 2;
                break;
            case "BAT":
                iconId = 3;
                break;
            case "BDT":
                iconId = 4;
                break;
            case "BNB":
                iconId = 5;
                break;
            case "BTM":
                iconId = 6;
                break;
            case "BUSD":
                iconId = 7;
                break;
            case "CRO":
                iconId = 8;
                break;
            case "DAI":
                iconId = 9;
                break;
            case "ENJ":
                iconId = 10;
                break;
            case "GNT":
                iconId = 11;
                break;
            case "HEDG":
                iconId = 12;
                break;
            case "HT":
                iconId = 13;
                break;
            case "HUSD":
                iconId = 14;
                break;
            case "INB":
                iconId = 15;
                break;
            case "INO":
                iconId = 16;
                break;
            case "KCS":
                iconId = 17;
                break;
            case "knc":
                iconId = 18;
                break;
            case "LEND":
                iconId = 19;
                break;
            case "LEO":
                iconId = 20;
                break;
            case "LINK":
                iconId = 21;
                break;
            case "LRC":
                iconId = 22;
                break;
            case "MKR":
                iconId = 23;
                break;
            case "OKB":
                iconId = 24;
                break;
            case "OMG":
                iconId = 25;
                break;
            case "PAX":
                iconId = 26;
                break;
            case "REP":
                iconId = 27;
                break;
            case "SNX":
                iconId = 28;
                break;
            case "THETA":
                iconId = 29;
                break;
            case "TUSD":
                iconId = 30;
                break;
            case "USDC":
                iconId = 31;
                break;
            case "VEN":
                iconId = 32;
                break;
            case "VEST":
                iconId = 33;
                break;
            case "VET":
                iconId = 34;
                break;
            case "WTC":
                iconId = 35;
                break;
            case "ZIL":
                iconId = 36;
                break;
            case "ZRX":
                iconId = 37;
                break;
            case "ETH":
                iconId = 38;
                break;
            case "BTC":
                iconId = 39;
                break;
            case "ACL":
                iconId = 40;
                break;
            case "FIL":
                iconId = 41;
                break;
            case "TRX":
                iconId = 42;
                break;
            case "NFC":
                iconId = 43;
                break;
            case "BTT":
                iconId = 44;
                break;
            case "USDT-TRC20":
                iconId = 45;
                break;
            default:
                iconId = -1;
        }
        // Each index selects its drawable, and -1 falls through to the launcher icon. The three
        // cases that set decimal to 6 replace any token decimal parsed above, so this switch must
        // run before the amount is computed.
        switch (iconId) {
            case 0:
                itemHolder.img_icon.setImageResource(R.drawable.cpct_icon);
                break;
            case 1:
                itemHolder.img_icon.setImageResource(R.drawable.usdt_icon);
                break;
            case 2:
                itemHolder.img_icon.setImageResource(R.drawable.ae_icon);
                break;
            case 3:
                itemHolder.img_icon.setImageResource(R.drawable.bat_icon);
                break;
            case 4:
                itemHolder.img_icon.setImageResource(R.drawable.bdt_icon);
                break;
            case 5:
                itemHolder.img_icon.setImageResource(R.drawable.bnb_icon);
                break;
            case 6:
                itemHolder.img_icon.setImageResource(R.drawable.btm_icon);
                break;
            case 7:
                itemHolder.img_icon.setImageResource(R.drawable.busd_icon);
                break;
            case 8:
                itemHolder.img_icon.setImageResource(R.drawable.cro_icon);
                break;
            case 9:
                itemHolder.img_icon.setImageResource(R.drawable.dai_icon);
                break;
            case 10:
                itemHolder.img_icon.setImageResource(R.drawable.enj_icon);
                break;
            case 11:
                itemHolder.img_icon.setImageResource(R.drawable.gnt_icon);
                break;
            case 12:
                itemHolder.img_icon.setImageResource(R.drawable.hedg_icon);
                break;
            case 13:
                itemHolder.img_icon.setImageResource(R.drawable.ht_icon);
                break;
            case 14:
                itemHolder.img_icon.setImageResource(R.drawable.husd_icon);
                break;
            case 15:
                itemHolder.img_icon.setImageResource(R.drawable.inb_icon);
                break;
            case 16:
                itemHolder.img_icon.setImageResource(R.drawable.ino_icon);
                break;
            case 17:
                itemHolder.img_icon.setImageResource(R.drawable.kcs_icon);
                break;
            case 18:
                itemHolder.img_icon.setImageResource(R.drawable.knc_icon);
                break;
            case 19:
                itemHolder.img_icon.setImageResource(R.drawable.lend_icon);
                break;
            case 20:
                itemHolder.img_icon.setImageResource(R.drawable.leo_icon);
                break;
            case 21:
                itemHolder.img_icon.setImageResource(R.drawable.link_icon);
                break;
            case 22:
                itemHolder.img_icon.setImageResource(R.drawable.lrc_icon);
                break;
            case 23:
                itemHolder.img_icon.setImageResource(R.drawable.mkr_icon);
                break;
            case 24:
                itemHolder.img_icon.setImageResource(R.drawable.okb_icon);
                break;
            case 25:
                itemHolder.img_icon.setImageResource(R.drawable.omg_icon);
                break;
            case 26:
                itemHolder.img_icon.setImageResource(R.drawable.pax_icon);
                break;
            case 27:
                itemHolder.img_icon.setImageResource(R.drawable.rep_icon);
                break;
            case 28:
                itemHolder.img_icon.setImageResource(R.drawable.snx_icon);
                break;
            case 29:
                itemHolder.img_icon.setImageResource(R.drawable.theta_icon);
                break;
            case 30:
                itemHolder.img_icon.setImageResource(R.drawable.tusd_icon);
                break;
            case 31:
                itemHolder.img_icon.setImageResource(R.drawable.usdc_icon);
                break;
            case 32:
                itemHolder.img_icon.setImageResource(R.drawable.ven_icon);
                break;
            case 33:
                itemHolder.img_icon.setImageResource(R.drawable.vest_icon);
                break;
            case 34:
                itemHolder.img_icon.setImageResource(R.drawable.vet_icon);
                break;
            case 35:
                itemHolder.img_icon.setImageResource(R.drawable.wtc_icon);
                break;
            case 36:
                itemHolder.img_icon.setImageResource(R.drawable.zil_icon);
                break;
            case 37:
                itemHolder.img_icon.setImageResource(R.drawable.zrx_icon);
                break;
            case 38:
                itemHolder.img_icon.setImageResource(R.drawable.eth_icon_selected);
                break;
            case 39:
                itemHolder.img_icon.setImageResource(R.drawable.btc);
                break;
            case 40:
                itemHolder.img_icon.setImageResource(R.drawable.acl_icon_select);
                break;
            case 41:
                itemHolder.img_icon.setImageResource(R.drawable.file_coin_select);
                break;
            case 42:
                itemHolder.img_icon.setImageResource(R.drawable.trx_coin_select);
                decimal = 6;
                break;
            case 43:
                itemHolder.img_icon.setImageResource(R.drawable.nfc_icon_select);
                break;
            case 44:
                itemHolder.img_icon.setImageResource(R.drawable.btt_icon_trc10);
                decimal = 6;
                break;
            case 45:
                itemHolder.img_icon.setImageResource(R.drawable.usdt_icon_trc20);
                decimal = 6;
                break;
            default:
                itemHolder.img_icon.setImageResource(R.mipmap.ic_launcher_round);
                break;
        }
        itemHolder.tv_coin_name.setText(transferRecode.getCoinName());
        itemHolder.tv_address.setText(transferRecode.getWalletAddress());
        // The timestamp is multiplied by 1000L, so the product is computed as a long. It is then
        // formatted as year-month-day hours:minutes:seconds.
        itemHolder.tv_time.setText(TimeUtils.timeStamp2Date(data.get(position).getTimestamp() * 1000L, "yyyy-MM-dd HH:mm:ss"));

        // isTransferInTo chooses the sign: "+" for an incoming transfer, "-" otherwise. The number
        // itself is built the same way in both branches.
        if (transferRecode.isTransferInTo()) {
            if ("BTC".equals(transferRecode.getCoinName())) {
                // BTC skips decimal scaling: its raw value string is parsed to a BigDecimal,
                // turned into a double and handed to MathUtils.formatNumberWithMarkSplit8. A value
                // that is not a number string makes new BigDecimal throw NumberFormatException.
                itemHolder.tv_amount.setText("+" + MathUtils.formatNumberWithMarkSplit8(new BigDecimal(data.get(position).getValue()).doubleValue()));
            } else {
                // Other coins divide the raw integer value by 10 to the power decimal, keeping 6
                // places and truncating toward zero. For example, 1234567890123456789 with decimal
                // 18 gives 1.234567, and 2500000 with decimal 6 gives 2.500000.
                itemHolder.tv_amount.setText("+" + (new BigDecimal(data.get(position).getValue()).divide(new BigDecimal(Math.pow(10, decimal)), 6, RoundingMode.DOWN)).toString());
            }
        } else {
            if ("BTC".equals(transferRecode.getCoinName())) {
                itemHolder.tv_amount.setText("-" + MathUtils.formatNumberWithMarkSplit8(new BigDecimal(data.get(position).getValue()).doubleValue()));
            } else {
                // Same scaling and truncation as the incoming branch; only the sign prefix
                // differs.
                itemHolder.tv_amount.setText("-" + (new BigDecimal(data.get(position).getValue()).divide(new BigDecimal(Math.pow(10, decimal)), 6, RoundingMode.DOWN)).toString());
            }
        }

        // The divider is hidden only under the final item. Visibility is set in both branches
        // because holders are recycled, and a holder would otherwise keep the GONE state left by a
        // previous last row.
        if (position == data.size() - 1) {
            itemHolder.view_line.setVisibility(View.GONE);
        } else {
            itemHolder.view_line.setVisibility(View.VISIBLE);
        }
        // A new listener replaces the previous one on every bind. position and transferRecode are
        // captured as finals, so a click reports the values from this row's most recent bind, even
        // if the list has since changed without a rebind.
        itemHolder.root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, position, transferRecode);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder getTypeContentViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the parent's layout params apply but the
        // RecyclerView does the attaching itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_transfer_details_all, parent, false);
        return new TransferDetailsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Each list entry counts as one row, including null records, which still reach
        // onBindContentViewHolder and return early there.
        return data.size();
    }

    /**
     * Holds the row's views, looked up once by id so that each bind reuses them instead of
     * searching the layout again.
     */
    class TransferDetailsViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout root_view;
        private TextView tv_coin_name, tv_address,
                tv_time, tv_amount;
        private View view_line;
        private ImageView img_icon;

        public TransferDetailsViewHolder(View view) {
            super(view);
            root_view = view.findViewById(R.id.root_view);
            img_icon = view.findViewById(R.id.img_icon);
            tv_address = view.findViewById(R.id.tv_address);
            tv_time = view.findViewById(R.id.tv_time);
            tv_amount = view.findViewById(R.id.tv_amount);
            view_line = view.findViewById(R.id.view_line);
            tv_coin_name = view.findViewById(R.id.tv_coin_name);
        }
    }

}
