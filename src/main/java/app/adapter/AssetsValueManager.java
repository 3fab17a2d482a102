/*
 * Lists wallets and, on each bind that is not masked, clears the amount and asks the API of the
 * wallet's chain for its balance. Each callback gets this adapter and the row holder and writes
 * into the row's single amount view. items, inherited from LoadMoreAdapter, is kept pointing at
 * the same list as dataList, and refresh replaces both before redrawing. The first constructor
 * keeps a dialog. The second passes a null dialog and sets the hardware and company flags.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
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
import com.sysanor.tjwallet.WalletApplication;

import java.util.List;

import api.bnb.BnbApi;
import api.btc.BtcApi;
import app.doge.api.DogeApi;
import app.eth.api.EthApi;
import app.fil.api.FilecoinApi;
import app.matic.api.MaticApi;
import app.quavevel.api.EthwApi;
import app.ui.adapter.LoadMoreAdapter;
import app.ui.adapter.LoadMoreListener;
import app.ui.adapter.OnChildClickListener;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import wallet.tron.TronApi;

/**
 * Wallet list of the wallet manager dialog (software tab, or the wallets of one hardware entry):
 * name, address, selected and hardware marks, and the main-coin amount of each wallet, asked of
 * its chain's API when the row is bound. A click hands the wallet to itemClickListener.
 */
public class AssetsValueManager extends LoadMoreAdapter<WalletInfo> implements LoadMoreListener {
    public final Activity activity;
    public List<WalletInfo> dataList;
    public OnChildClickListener itemClickListener;
    public boolean noMoreData = true;
    public final int showType;
    public final ChainType chainType;
    public Dialog walletManagerDialog;
    public boolean hardware;
    public boolean company;

    public AssetsValueManager(Context context, Activity activity, List<WalletInfo> dataList, Dialog walletManagerDialog, int showType, ChainType chainType) {
        // context and items are fields inherited from LoadMoreAdapter and are set here rather than
        // declared.
        this.context = context;
        this.activity = activity;
        this.dataList = dataList;
        this.items = dataList;
        this.walletManagerDialog = walletManagerDialog;
        this.showType = showType;
        this.chainType = chainType;
    }

    public AssetsValueManager(Context context, Activity activity, List<WalletInfo> dataList, boolean hardware, int showType, ChainType chainType, boolean company) {
        // Delegates with a null dialog, then sets the two extra flags, which start false in the
        // other constructor.
        this(context, activity, dataList, (Dialog) null, showType, chainType);
        this.hardware = hardware;
        this.company = company;
    }

    public void refresh(List<WalletInfo> list) {
        // Both references are swapped together, so the base class and getItemCount see the same
        // list.
        this.dataList = list;
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wallet_account, parent, false);
        return new TransferTarget(view);
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every row built by createItemHolder is a TransferTarget, so this cast holds for rows
        // made here.
        TransferTarget target = (TransferTarget) holder;
        final WalletInfo walletInfo = dataList.get(position);
        target.nameText.setText(walletInfo.getWalletName());
        target.addressText.setText(walletInfo.getAddress());
        // The selected mark follows isSelected, and the storage mark shows only for wallets saved
        // as WalletSourceType.EXTERNAL.
        target.selectedIcon.setVisibility(walletInfo.isSelected() ? View.VISIBLE : View.GONE);
        target.storageIcon.setVisibility(walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL ? View.VISIBLE : View.GONE);
        // The click reports the position and the wallet captured at bind time.
        target.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onChildClick(v, position, walletInfo);
                }
            }
        });
        // With amounts hidden, no balance request is made. Clicks still work because the listener
        // was set above this return.
        if (WalletApplication.instance.hideAssets) {
            target.amountText.setText("****");
            return;
        }
        // Cleared first so a recycled row does not show another wallet's amount while the request
        // runs.
        target.amountText.setText("");
        loadAmount(target, walletInfo);
    }

    /**
     * Asks the main-coin balance of one wallet; the callbacks write it into the row.
     */
    private void loadAmount(TransferTarget target, WalletInfo walletInfo) {
        String address = walletInfo.getAddress();
        // A wallet with no chain makes no request and its amount stays empty.
        if (walletInfo.getChain() == null) {
            return;
        }
        // FIL and MATIC share TotalValueCallback. Any chain not listed reaches default and keeps
        // the empty amount.
        switch (walletInfo.getChain()) {
            case ETH:
                EthApi.getInstance(context).getEthBalance(address, new AmountViewCallback(this, target));
                break;
            case BTC:
                // BtcApi's instance takes no context, so the context is passed with the call.
                BtcApi.getInstance().getBalance(context, address, new BtcBalanceCallback(this, target));
                break;
            case FIL:
                FilecoinApi.getInstance(context).getBalance(address, new TotalValueCallback(this, target));
                break;
            case TRX:
                TronApi.getInstance(context).getTrxBalance(address, new DoubleTextCallback(this, target));
                break;
            case DOGE:
                DogeApi.getInstance(context).getBalance(address, new AmountDispatchCallback(this, target));
                break;
            case MATIC:
                MaticApi.getInstance(context).getBalance(address, new TotalValueCallback(this, target));
                break;
            case ETHW:
                EthwApi.getInstance(context).getBalance(address, new BalanceCallback(this, target));
                break;
            case BNB:
                BnbApi.getInstance(context).getBalance(address, new DecimalTextCallback(this, target));
                break;
            default:
                break;
        }
    }

    /**
     * One wallet row. The balance callbacks write into amountText under the names they use.
     */
    public class TransferTarget extends RecyclerView.ViewHolder {
        public final RelativeLayout itemLayout;
        public final TextView nameText;
        public final TextView addressText;
        public final ImageView selectedIcon;
        public final ImageView storageIcon;
        public final TextView amountText;
        public final TextView amountView;
        public final TextView valueText;
        public final TextView balanceView;
        public final TextView totalBalanceView;

        public TransferTarget(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.itemLayout);
            nameText = view.findViewById(R.id.walletNameText);
            addressText = view.findViewById(R.id.addressText);
            selectedIcon = view.findViewById(R.id.selectedIcon);
            storageIcon = view.findViewById(R.id.storageIcon);
            amountText = view.findViewById(R.id.tv_address_amount);
            // amountView, valueText, balanceView and totalBalanceView all refer to the one amount
            // TextView, so writing any of them changes the same text.
            amountView = amountText;
            valueText = amountText;
            balanceView = amountText;
            totalBalanceView = amountText;
        }
    }

    /**
     * The load-more footer row.
     */
    public static class FooterHolder extends RecyclerView.ViewHolder {
        public final View footerLayout;

        public FooterHolder(View view) {
            super(view);
            // footerLayout is the inflated view itself.
            footerLayout = view;
        }
    }
}
