/*
 * Shows one wallet asset: its amounts and its transfer records, filtered by tab. initData reads
 * the wallet and the asset from the intent. It seeds the fetched list from the record cache, and
 * the waiting list from this coin's pending transfers, minus those the cache already holds.
 * initViews binds the views, shows the cached amounts and draws tab 0. Then loadAssetsInfo picks a
 * request by chain and by whether the asset has a contract address: ETH and BNB page through
 * syncRecords, while other chains hand this activity to separate callback classes. Every list
 * change ends in loadRecordsByType, which rebuilds shownRecords with the waiting records first.
 */
package com.sysanor.tjwallet.activity.wallet.assets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.entity.TransferWaitEntity;
import com.sysanor.tjwallet.sharepreferences.AssetsDetailsSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.TransferWaitSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import java.util.ArrayList;
import java.util.List;

import org.web3j.utils.Numeric;

import api.btc.BtcApi;
import app.adapter.TransferRecordAdapter;
import app.doge.api.DogeApi;
import app.matic.api.MaticApi;
import app.quavevel.api.EthwApi;
import app.ui.adapter.OnChildClickListener;
import app.wallet.assets.callback.AssetsBalanceCallback;
import app.wallet.assets.callback.AssetsRecordsCallback;
import app.wallet.assets.callback.AssetsPageLoader;
import app.wallet.assets.callback.Erc20TxPageLoader;
import app.wallet.assets.callback.EthTxPageLoader;
import app.wallet.assets.callback.TxHistoryLoader;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.TxHistorySync;
import app.wallet.assets.callback.AssetsRepository;
import app.wallet.assets.callback.AssetsTransferRecordCallback;
import app.wallet.assets.callback.MainCoinBalanceCallback;
import app.wallet.callback.WalletManager;
import app.wallet.chain.callback.ResultCallback;
import com.sysanor.tjwallet.entity.TransferRecord;
import app.wallet.model.coin.ChainType;
import wallet.dialog.PasswordInputDialog;
import wallet.dialog.ProgressDialog;
import wallet.tron.TronApi;

/**
 * Asset detail page: balance, unit price and fiat value of one asset of a wallet, and its
 * transfer records with the tabs all (0), out (1) and in (2). Records not yet on chain (the
 * waiting ones the transfer screens keep) stay at the top until the chain lists their hash. A
 * record opens the transfer details; the statements button opens the statement query.
 */
public class AssetsDetailsActivity extends BasicConnectShowActivity implements View.OnClickListener {
    /**
     * me, activity and context all point to this activity; they are alternate names the callbacks
     * use.
     */
    public AssetsDetailsActivity me = this;
    public AssetsDetailsActivity activity = this;
    public Context context = this;
    public WalletInfo walletInfo;
    /**
     * Same object as walletInfo, assigned in initData.
     */
    public WalletInfo wallet;
    /** The shown asset, under each name the callbacks read it by. */
    public AssetsDetailsItemEntity assetInfo;
    public AssetsDetailsItemEntity tokenInfo;
    public AssetsDetailsItemEntity assetsEntity;
    public AssetsDetailsItemEntity coinInfo;
    public AssetsDetailsItemEntity token;
    /**
     * Spun on in onCreate and stopped by whichever load path finishes, or at once in
     * loadAssetsInfo when a chain has no completion callback.
     */
    public SwipeRefreshLayout refreshLayout;
    public View emptyView;
    public RelativeLayout recordsLayout;
    public RecyclerView recordRecyclerView;
    public RecyclerView listView;
    /** Fetched records, under the names the record callbacks use. */
    public List<TransferRecord> transferRecords = new ArrayList<>();
    /**
     * Same list object as transferRecords, not a copy; refreshRecords clears and refills it in
     * place so both names stay in step, and reassigning either would split them.
     */
    public List<TransferRecord> recordList = transferRecords;
    /** Records sent from this phone that the chain does not list yet. */
    public List<TransferRecord> waitingRecords = new ArrayList<>();
    /**
     * Aliases waitingRecords; checkWaitingRecords removes from it in place, so both names see the
     * pruning.
     */
    public List<TransferRecord> recordsList = waitingRecords;
    /**
     * recordType, tabIndex and selectedTab are always set together by loadRecordsByType (0 all, 1
     * out, 2 in); refreshRecords is passed recordType so a reload keeps the open tab.
     */
    public int recordType;
    public int tabIndex;
    public int selectedTab;
    public TextView balanceText;
    /**
     * balanceView and the three names after fiatText alias the views found in initViews.
     */
    public TextView balanceView;
    public TextView priceText;
    public TextView fiatText;
    public TextView fiatValueView;
    public TextView valueText;
    public TextView valuationText;
    /**
     * Taken from the intent's asset in initData and shown by showAmounts.
     */
    public double balance;
    public double price;
    public PasswordInputDialog passwordDialog;
    public Dialog loadingDialog;
    public TransferRecordAdapter recordAdapter;
    public AssetsRepository assetsRepository;
    /**
     * Final and handed to the adapter, so loadRecordsByType clears and refills it rather than
     * replacing it.
     */
    public final List<TransferRecord> shownRecords = new ArrayList<>();
    private TextView allTab;
    private TextView outTab;
    private TextView inTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_details);
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(assetInfo.getAssetsName());
        // Needs assetInfo and refreshLayout to be set by this point; the spinner stays on until a
        // load path in loadAssetsInfo turns it off.
        refreshLayout.setRefreshing(true);
        loadAssetsInfo();
    }

    @Override
    public void initData() {
        // The "_walletInfo" and "_assetsDetails" extras must be present: walletInfo and assetInfo
        // are dereferenced below without a null check.
        walletInfo = (WalletInfo) getIntent().getSerializableExtra("_walletInfo");
        wallet = walletInfo;
        assetsRepository = new AssetsRepository(this, null);
        assetInfo = (AssetsDetailsItemEntity) getIntent().getSerializableExtra("_assetsDetails");
        tokenInfo = assetInfo;
        assetsEntity = assetInfo;
        coinInfo = assetInfo;
        token = assetInfo;
        balance = assetInfo.getBalance();
        price = assetInfo.getUnitPrice();
        // The cache is keyed by wallet key and asset name, the same key syncRecords writes under;
        // a null result just leaves the list empty.
        List<TransferRecord> cached = AssetsDetailsSharedPreferences.getInstance(this)
                .getCoinRecords(CommonUtils.getWalletKey(walletInfo), assetInfo.getAssetsName());
        if (cached != null) {
            transferRecords.addAll(cached);
        }
        // Pending transfers are stored per address, so only those whose coin name equals this
        // asset's name and that carry a record are kept.
        for (TransferWaitEntity wait : TransferWaitSharedPreferences.getInstance(this).getTransferWaitList(walletInfo.getAddress())) {
            if (assetInfo.getAssetsName().equals(wait.getCoinName()) && wait.getTransferRecode() != null) {
                waitingRecords.add(wait.getTransferRecode());
            }
        }
        // Drops waiting records the cache already lists. Example: waiting hashes A and B, cache
        // holds b in another case; only A stays waiting.
        checkWaitingRecords(waitingRecords, transferRecords);
    }

    @Override
    public void initViews() {
        refreshLayout = findViewById(R.id.refresh_records);
        balanceText = findViewById(R.id.tv_coin_amount);
        balanceView = balanceText;
        priceText = findViewById(R.id.tv_coin_value);
        fiatText = findViewById(R.id.tv_currency_value);
        fiatValueView = fiatText;
        valueText = fiatText;
        valuationText = fiatText;
        emptyView = findViewById(R.id.tv_transfer_records_empty);
        recordsLayout = findViewById(R.id.rlayout_records);
        recordRecyclerView = findViewById(R.id.list_records);
        listView = recordRecyclerView;
        allTab = findViewById(R.id.tv_type_all);
        outTab = findViewById(R.id.tv_type_expend);
        inTab = findViewById(R.id.tv_type_income);
        recordRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter sees only shownRecords, the filtered merge of waiting and fetched records.
        recordAdapter = new TransferRecordAdapter(this, shownRecords, walletInfo.getChain());
        recordAdapter.childClickListener = new OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, Object item) {
                Intent intent = new Intent(AssetsDetailsActivity.this, TransferDetailsActivity.class);
                TransferRecord record = (TransferRecord) item;
                intent.putExtra("_transferRecode", record);
                // The status the details screen reads: a waiting record's own (3 waiting, 4 stuck), else 1, or 2 on an error.
                intent.putExtra("_transferType", record.isWait() ? record.getTransferType()
                        : (CommonUtils.isEmpty(record.getIsError()) || record.getIsError().equals("0") ? 1 : 2));
                intent.putExtra("_transferCoinName", assetInfo.getAssetsName());
                intent.putExtra("_walletInfo", walletInfo);
                startActivity(intent);
            }
        };
        recordRecyclerView.setAdapter(recordAdapter);
        // exportFilecoinPrivateKey reads the password typed into this dialog.
        passwordDialog = new PasswordInputDialog(this, false, this);
        loadingDialog = new ProgressDialog(this, false);
        // Shows the cached values at once, before any network reply.
        showAmounts();
        // Draws tab 0 from the cache and the waiting list before any request returns.
        loadRecordsByType(0);
    }

    @Override
    public void initListener() {
        allTab.setOnClickListener(this);
        outTab.setOnClickListener(this);
        inTab.setOnClickListener(this);
        findViewById(R.id.tv_statements).setOnClickListener(this);
        // Pull to refresh reruns the chain requests without clearing the lists, so current rows
        // stay until results replace them.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAssetsInfo();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_type_all) {
            showTab(0);
        } else if (id == R.id.tv_type_expend) {
            showTab(1);
        } else if (id == R.id.tv_type_income) {
            showTab(2);
        } else if (id == R.id.tv_statements) {
            // The statement query gets the same asset and wallet extras this screen received.
            Intent intent = new Intent(this, StatementsActivity.class);
            intent.putExtra("_assetsDetails", assetInfo);
            intent.putExtra("_walletInfo", walletInfo);
            startActivity(intent);
        }
    }

    /**
     * Shows the cached balance, unit price and value; the chain requests below refresh them.
     */
    private void showAmounts() {
        balanceText.setText(MathUtils.formatNumberWithMarkSplit6(balance));
        priceText.setText(MathUtils.formatNumberWithMarkSplit6(price));
        // The fiat value comes from the intent entity's total price; it is not computed here from
        // balance and price.
        CommonUtils.setCurrency(fiatText, MathUtils.formatNumberWithMarkSplit2(assetInfo.getTotalPrice()), true);
    }

    /**
     * Asks the chain for the balance and the record list of the asset.
     */
    public void loadAssetsInfo() {
        String address = walletInfo.getAddress();
        // An asset with no contract address is the chain's main coin; tokens carry one.
        boolean mainCoin = CommonUtils.isEmpty(assetInfo.getContractAddress());
        ChainType chain = walletInfo.getChain();
        // BTC and DOGE ignore mainCoin and fetch only records; AssetsRecordsCallback gets this
        // activity to deliver them.
        if (chain == ChainType.BTC) {
            BtcApi.getInstance().getTransactionRecords(this, address, 0, new AssetsRecordsCallback(this));
        } else if (chain == ChainType.DOGE) {
            DogeApi.getInstance(this).getTransactionRecords(address, new AssetsRecordsCallback(this));
        } else if (chain == ChainType.MATIC) {
            if (mainCoin) {
                MaticApi.getInstance(this).getTransferRecords(address, new AssetsRecordsCallback(this));
            } else {
                MaticApi.getInstance(this).getErc20TransferRecords(address, assetInfo.getContractAddress(),
                        assetInfo.getAssetsName(), new AssetsRecordsCallback(this));
            }
        } else if (chain == ChainType.ETHW && mainCoin) {
            EthwApi.getInstance(this).getBalance(address, new AssetsBalanceCallback(this));
            EthwApi.getInstance(this).getTransferRecords(address, new AssetsTransferRecordCallback(this));
        } else if (chain == ChainType.ETH || chain == ChainType.BNB) {
            // ETH uses EthTxPageLoader or Erc20TxPageLoader, and BNB uses AssetsPageLoader or
            // TxHistoryLoader; both chains are paged by syncRecords.
            TxHistorySync.PageLoader loader;
            if (chain == ChainType.ETH) {
                loader = mainCoin ? new EthTxPageLoader(this) : new Erc20TxPageLoader(this);
            } else {
                loader = mainCoin ? new AssetsPageLoader(this) : new TxHistoryLoader(this);
            }
            syncRecords(loader);
        } else if (chain == ChainType.TRX && mainCoin) {
            // For the TRX main coin only the balance is requested, and the spinner stops right
            // away instead of waiting for that reply; TRX tokens reach the last branch.
            TronApi.getInstance(this).getTrxBalance(address, new MainCoinBalanceCallback(this));
            refreshLayout.setRefreshing(false);
        } else {
            // Any other chain, or token, sends no request; this only stops the spinner that
            // onCreate started.
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Pages the asset's records into the record cache through TxHistorySync and lists them as
     * they arrive; a record is incoming when it is not sent from this wallet.
     */
    public void syncRecords(TxHistorySync.PageLoader loader) {
        // Uses the same wallet key and asset name as the cache read in initData.
        TxHistorySync.start(this, CommonUtils.getWalletKey(walletInfo), assetInfo.getAssetsName(), new TxHistorySync.Prepare() {
            @Override
            public void prepare(TransferRecord record) {
                // The record's from carries 0x; the wallet keeps its EVM address without it.
                record.setTransferInTo(record.getFrom() == null || !Numeric.cleanHexPrefix(record.getFrom()).equalsIgnoreCase(Numeric.cleanHexPrefix(walletInfo.getAddress())));
                // Every record takes the asset's decimals as a string.
                record.setTokenDecimal(assetInfo.getDecimals() + "");
            }
        }, loader, new TxHistorySync.Ui() {
            @Override
            public void onUpdate(List<TransferRecord> records, boolean completed) {
                // Each update prunes the waiting records whose hash now appears in the records
                // this update holds.
                bindRecords(waitingRecords, records);
                // Replaces the fetched list and redraws with the currently open tab.
                refreshRecords(recordType, records);
                // Spinner stops only on the completing update; intermediate pages leave it
                // running.
                if (completed) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                // On failure the records already shown remain; only a toast and the spinner stop
                // follow.
                ErrorUtils.commonNetWorkErrorToast(AssetsDetailsActivity.this, error);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Keeps in target only the waiting records whose hash the fetched list does not hold yet.
     */
    public void bindRecords(List<TransferRecord> target, List<TransferRecord> fetched) {
        checkWaitingRecords(target, fetched);
    }

    /**
     * Collects the matches first, then calls removeAll, because removing from waiting while
     * looping over it would throw ConcurrentModificationException. Hashes are compared ignoring
     * case, and a waiting record with a null hash is never removed.
     */
    public void checkWaitingRecords(List<TransferRecord> waiting, List<TransferRecord> fetched) {
        List<TransferRecord> done = new ArrayList<>();
        for (TransferRecord record : waiting) {
            for (TransferRecord chainRecord : fetched) {
                if (record.getHash() != null && record.getHash().equalsIgnoreCase(chainRecord.getHash())) {
                    done.add(record);
                    break;
                }
            }
        }
        waiting.removeAll(done);
    }

    public void refreshRecords(int type, List<TransferRecord> records) {
        // Replaces rather than merges: records missing from the new list disappear from this
        // screen.
        transferRecords.clear();
        transferRecords.addAll(records);
        loadRecordsByType(type);
    }

    /**
     * showTab and showRecordsByType both just redraw for the given tab.
     */
    public void showTab(int type) {
        loadRecordsByType(type);
    }

    public void showRecordsByType(int type) {
        loadRecordsByType(type);
    }

    /**
     * Lists the waiting records, then the fetched ones: all (0), sent (1) or received (2).
     */
    public void loadRecordsByType(int type) {
        recordType = type;
        tabIndex = type;
        selectedTab = type;
        shownRecords.clear();
        // A copy with the waiting records first, so pending transfers head every tab; they are
        // filtered by their own transferInTo flag like the rest.
        List<TransferRecord> all = new ArrayList<>(waitingRecords);
        all.addAll(transferRecords);
        for (TransferRecord record : all) {
            // Example: an incoming record shows under tabs 0 and 2 but not 1. Any other type value
            // shows nothing and leaves every tab deselected.
            if (type == 0 || (type == 1 && !record.isTransferInTo()) || (type == 2 && record.isTransferInTo())) {
                shownRecords.add(record);
            }
        }
        recordAdapter.notifyDataSetChanged();
        emptyView.setVisibility(shownRecords.isEmpty() ? View.VISIBLE : View.GONE);
        // The empty text and the record layout are always shown opposite to each other.
        recordsLayout.setVisibility(shownRecords.isEmpty() ? View.GONE : View.VISIBLE);
        allTab.setSelected(type == 0);
        outTab.setSelected(type == 1);
        inTab.setSelected(type == 2);
    }

    public void exportFilecoinPrivateKey(ResultCallback<String> callback) {
        // The password is read from the dialog at call time; the result or error arrives through
        // callback.
        WalletManager.getInstance().exportPrivateKey(this, walletInfo, passwordDialog.getPassword(), callback);
    }

    /**
     * These static helpers let callbacks show a toast through the activity; they differ only by
     * name.
     */
    public static void showVerifyError(AssetsDetailsActivity activity, int resId) {
        activity.showResToast(resId);
    }

    public static void showPasswordError(AssetsDetailsActivity activity, String msg) {
        activity.showTextToast(msg);
    }

    public static void showPasswordErrorAlt(AssetsDetailsActivity activity, String msg) {
        activity.showTextToast(msg);
    }

    public static void showPasswordErrorPlain(AssetsDetailsActivity activity, String msg) {
        activity.showTextToast(msg);
    }

    public static void showImportError(AssetsDetailsActivity activity, String msg) {
        activity.showTextToast(msg);
    }

    public static void showImportErrorPlain(AssetsDetailsActivity activity, String msg) {
        activity.showTextToast(msg);
    }

    public static void showExportError(AssetsDetailsActivity activity, String msg) {
        activity.showTextToast(msg);
    }

    /**
     * Each of these static getters returns the activity itself as a Context; only the names differ
     * for their callers.
     */
    public static Context getAssetsContextExternal(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getAssetsContextInner(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getAssetsContextNetwork(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getBalanceContext(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getBalanceErrorContext(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getBtcContext(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getExternalToastContext(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getFeeExternalErrorContext(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getFeeInnerErrorContext(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getFeeNetworkErrorContext(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getFilt3Context(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getHistoryContext(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getInnerToastContext(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getLoaderContext(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getMaticExternalErrorContext(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getMaticInnerErrorContext(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getMaticNetworkErrorContext(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getMnemonicContext(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getMnemonicContextAlt(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getNetworkToastContext(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getPreferencesContext(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getPriceContext(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getPriceErrorContext(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getPriceExternalErrorContext(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getPriceInnerErrorContext(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getPriceNetworkErrorContext(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getRecordsContext(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getRecordsContextExternal(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getRecordsContextInner(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getRecordsContextNetwork(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getValueContextExternal(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getValueContextInner(AssetsDetailsActivity activity) {
        return activity;
    }

    public static Context getValueContextNetwork(AssetsDetailsActivity activity) {
        return activity;
    }
}
