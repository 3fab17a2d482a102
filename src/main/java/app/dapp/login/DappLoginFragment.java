/*
 * Drives the dapp entry page: it shows the login wallet's chain and address, a search box whose
 * text is opened as a dapp URL, five fixed shortcut tiles and two lists of dapps. The login wallet
 * lives in currentWallet and is stored as JSON under the LAST_DAPP_LOGIN_WALLET_INFO preference.
 * restoreLastLogin rebuilds it at the end of initViews and again on each later onResume, and falls
 * back to loadDefaultWallet. Every dapp launch first checks currentWallet and offers wallet
 * creation when it is null; otherwise openDappUrl starts the web view activity. Hardware login is
 * split between onHardwareClick, connectHardwareWallet and DappLoginDialogCallback, which writes
 * this fragment's public fields.
 */
package app.dapp.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.createwallet.ServiceAgreementActivity;
import com.sysanor.tjwallet.fragment.search.DappWebViewActivity;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.WalletListHelper;

import app.wallet.callback.WalletManager;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.util.SpUtils;
import wallet.dialog.MessageDialog;
import wallet.dialog.PinDialog;
import wallet.dialog.WalletSelectDialog;
import wallet.dialog.WalletSelectListener;
import app.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are public because DappLoginDialogCallback reads and replaces the dialogs and
 * currentWallet directly.
 */
public class DappLoginFragment extends BaseFragment {

    public TextView chainNameText;
    public TextView addressText;
    public ImageView walletArrow;
    public EditText searchInput;
    public ImageButton clearButton;
    /**
     * Each dialog field is set when its dialog is built and set back to null when it is dismissed.
     * A non-null value therefore marks a dialog that onDestroyView may still have to dismiss.
     */
    public MessageDialog confirmDialog;
    public MessageSignDialog createWalletDialog;
    public WalletSelectDialog walletPickerDialog;
    public MessageSignDialog hardwareTipDialog;
    public PinDialog hardwareSelectDialog;
    public app.dapp.login.ItemListAdapter dappAdapter;
    public app.dapp.login.ItemListAdapter otherDappAdapter;
    /**
     * Null means there is no usable login wallet. Search, openDapp and connectHardwareWallet all
     * branch on it.
     */
    public WalletInfo currentWallet;
    /**
     * Replaced as a whole, never changed in place, by restoreLastLogin, loadDefaultWallet and
     * connectHardwareWallet.
     */
    public List<WalletInfo> walletList = new ArrayList<>();
    /** 目前仅支持BSC */
    public final ChainType[] supportedChains = new ChainType[] { ChainType.BNB };

    public RecyclerView dappList;
    public List<app.dapp.login.DappEntry> dexEntries = new ArrayList<>();

    // 快速dapp
    public List<app.dapp.login.DappEntry> quickEntries = new ArrayList<>();
    public RecyclerView otherDappList;
    public List<app.dapp.login.DappEntry> otherEntries = new ArrayList<>();

    /**
     * Becomes true only at the end of initViews. onResume re-runs restoreLastLogin only when it is
     * true, because that method writes to the views set up there.
     */
    public boolean loaded = false; // 页面是否已经初始化过

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dapp_login;
    }

    @Override
    public void initViews() {
        clearButton = findView(R.id.iv_clear);
        // The lambda reads searchInput when it is clicked, so it works even though the field is
        // assigned a few lines below.
        clearButton.setOnClickListener(v -> searchInput.setText(""));
        clearButton.setVisibility(View.INVISIBLE);
        searchInput = findView(R.id.edit_search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button whenever the box holds any text, spaces included.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        searchInput.setOnFocusChangeListener((v, hasFocus) -> {
            // On losing focus, the button hides only if the trimmed text is empty. On gaining
            // focus, it shows only if the untrimmed text is non-empty. All other cases leave it as
            // it was.
            if (!hasFocus && TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                clearButton.setVisibility(View.INVISIBLE); // 失去焦点且输入框为空，则隐藏
            } else if (hasFocus && searchInput.getText().length() > 0) {
                clearButton.setVisibility(View.VISIBLE); // 获取焦点且输入框有文本，才显示
            }
        });
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 用户点击了键盘上的"搜索"按钮
                LogUtils.i("执行搜索");
                // The wallet is checked before the query, so with no wallet the create-wallet
                // dialog appears even for an empty query.
                if (currentWallet == null) { // 如果没有钱包，显示钱包创建对话框
                    showCreateWalletDialog();
                } else {
                    String query = searchInput.getText().toString().trim();
                    if (!query.isEmpty()) {
                        LogUtils.i("开始跳转 - " + query);
                        // The trimmed query is used as the dapp URL exactly as typed; no scheme is
                        // added and nothing is validated.
                        openDappUrl(query);
                    } else {
                        Toast.makeText(getContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    }
                }
                return true; // 返回true表示事件已处理
            }
            return false; // 其他事件返回false
        });

        // 对话框
        confirmDialog = new MessageDialog(
                getContext(),
                getResources().getString(R.string.title_tips),
                "",
                getResources().getString(R.string.confirm),
                getResources().getString(R.string.cancel),
                false,
                v -> {
                    // Only dismisses the dialog. The field keeps the instance until onDestroyView
                    // clears it.
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }
        );

        // 添加点击事件
        // 链的切换
        ((RelativeLayout) findView(R.id.wallet_switch_layout)).setOnClickListener(v -> onChainSwitchClick());
        // 硬件钱包选择切换
        ((RelativeLayout) findView(R.id.hardware_connect_layout)).setOnClickListener(this::onHardwareClick);
        chainNameText = findView(R.id.tv_main_chain);
        ImageView chainLogoImage = findView(R.id.iv_chain_logo);
        addressText = findView(R.id.tv_address);
        walletArrow = findView(R.id.iv_wallet_right);
        // 加载图片和文本
        quickEntries.add(new app.dapp.login.DappEntry(R.mipmap.ic_dapp_1, "Pancake Swap", getResources().getString(R.string.dapp_quick_description_1), "https://pancakeswap.finance"));
        // The order of these adds matters: the tiles below read quickEntries by index 0 to 4, so
        // each tile opens the entry at its position.
        quickEntries.add(new app.dapp.login.DappEntry(R.mipmap.ic_dapp_unitswap, "Uniswap", getResources().getString(R.string.dapp_description_2), "https://app.uniswap.org/"));
        quickEntries.add(new app.dapp.login.DappEntry(R.mipmap.ic_dapp_4meme, "Four Meme", getResources().getString(R.string.dapp_quick_description_4), "https://four.meme"));
        quickEntries.add(new app.dapp.login.DappEntry(R.mipmap.ic_dapp_lista_dao, "Lista DAO", getResources().getString(R.string.dapp_quick_description_5), "https://lista.org"));
        quickEntries.add(new app.dapp.login.DappEntry(R.mipmap.ic_dapp_home, "Example Vault", getResources().getString(R.string.dapp_quick_description_5), "https://vault.example/home"));
        LinearLayout pancakeSwapLayout = findView(R.id.ll_pan_cake_swap);
        ImageView pancakeSwapLogo = findView(R.id.iv_pan_cake_swap);
        // Each tile loads its icon resource through Glide with a 16-pixel corner radius, and shows
        // the generic wallet drawable if loading fails.
        Glide.with(pancakeSwapLogo.getContext())
                .load(quickEntries.get(0).iconRes)
                .apply(new RequestOptions().transform(new RoundedCorners(16))
                        .error(R.drawable.ic_wallet))
                .into(pancakeSwapLogo);
        // Tile clicks go through openDapp, so they get the same wallet check as the lists.
        pancakeSwapLayout.setOnClickListener(v -> openDapp(quickEntries.get(0)));
        LinearLayout uniswapLayout = findView(R.id.ll_unit_swap);
        ImageView uniswapLogo = findView(R.id.iv_unit_swap);
        Glide.with(uniswapLogo.getContext())
                .load(quickEntries.get(1).iconRes)
                .apply(new RequestOptions().transform(new RoundedCorners(16))
                        .error(R.drawable.ic_wallet))
                .into(uniswapLogo);
        uniswapLayout.setOnClickListener(v -> openDapp(quickEntries.get(1)));
        LinearLayout fourMemeLayout = findView(R.id.ll_four_meme);
        ImageView fourMemeLogo = findView(R.id.iv_four_meme);
        Glide.with(fourMemeLogo.getContext())
                .load(quickEntries.get(2).iconRes)
                .apply(new RequestOptions().transform(new RoundedCorners(16))
                        .error(R.drawable.ic_wallet))
                .into(fourMemeLogo);
        fourMemeLayout.setOnClickListener(v -> openDapp(quickEntries.get(2)));
        LinearLayout listaDaoLayout = findView(R.id.ll_lista_dao);
        ImageView listaDaoLogo = findView(R.id.iv_lista_dao);
        Glide.with(listaDaoLogo.getContext())
                .load(quickEntries.get(3).iconRes)
                .apply(new RequestOptions().transform(new RoundedCorners(16))
                        .error(R.drawable.ic_wallet)) // 错误时显示默认钱包图标
                .into(listaDaoLogo);
        listaDaoLayout.setOnClickListener(v -> openDapp(quickEntries.get(3)));
        LinearLayout quickLayoutHome = findView(R.id.ll_home_dapp);
        ImageView quickLogoHome = findView(R.id.iv_home_dapp);
        Glide.with(quickLogoHome.getContext())
                .load(quickEntries.get(4).iconRes)
                .apply(new RequestOptions().transform(new RoundedCorners(16))
                        .error(R.drawable.ic_wallet)) // 错误时显示默认钱包图标
                .into(quickLogoHome);
        quickLayoutHome.setOnClickListener(v -> openDapp(quickEntries.get(4)));

        // 加载 dapp 列表
        dexEntries.add(new app.dapp.login.DappEntry(R.mipmap.ic_dapp_pancake_swap, "PancakeSwap", getResources().getString(R.string.dapp_description_1), "https://pancakeswap.finance/"));
        // Entries appear in the list in the order they are added.
        dexEntries.add(new app.dapp.login.DappEntry(R.mipmap.ic_dapp_unitswap, "Uniswap", getResources().getString(R.string.dapp_description_2), "https://app.uniswap.org/"));
        // Four Meme
        dexEntries.add(new app.dapp.login.DappEntry(R.mipmap.ic_dapp_four_meme, "Four Meme", getResources().getString(R.string.dapp_description_4), "https://four.meme/"));
        dexEntries.add(new app.dapp.login.DappEntry(R.mipmap.ic_dapp_lista, "Lsta DAO", getResources().getString(R.string.dapp_description_5), "https://lista.org/"));
        dexEntries.add(new app.dapp.login.DappEntry(R.mipmap.ic_dapp_venus, "Venus", getResources().getString(R.string.dapp_description_6), "https://venus.io/"));
        dexEntries.add(new app.dapp.login.DappEntry(R.mipmap.ic_dapp_apx_finance, "APX Finance", getResources().getString(R.string.dapp_description_7), "https://www.apollox.finance/en"));
        dexEntries.add(new app.dapp.login.DappEntry(R.mipmap.ic_dapp_slov_protocol, "Solv Protocol", getResources().getString(R.string.dapp_description_8), "https://app.solv.finance/solvbtc?network=ethereum"));
        // 设置 RecyclerView
        dappList = findView(R.id.rv_dex_list);
        dappList.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(getContext()));
        // With nested scrolling off, this RecyclerView does not send nested scroll events to a
        // parent, and the same holds for the second list.
        dappList.setNestedScrollingEnabled(false);
        // The adapter gets the entry list and openDapp as its click handler, so both lists share
        // the wallet check.
        dappAdapter = new app.dapp.login.ItemListAdapter(dexEntries, this::openDapp);
        dappList.setAdapter(dappAdapter);

        // 其他，设置 RecyclerView
        otherEntries.add(new app.dapp.login.DappEntry(R.mipmap.ic_dapp_48club, "48Club", getResources().getString(R.string.dapp_description_10), "https://www.48.club/"));
        otherEntries.add(new app.dapp.login.DappEntry(R.mipmap.ic_dapp_chaingpt, "ChainGPT", getResources().getString(R.string.dapp_description_11), "https://www.chaingpt.org/"));
        otherEntries.add(new app.dapp.login.DappEntry(R.mipmap.ic_gx_galxe, "Galxe", getResources().getString(R.string.dapp_description_12), "https://www.galxe.com/"));
        otherDappList = findView(R.id.rv_other_list);
        otherDappList.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(getContext()));
        otherDappList.setNestedScrollingEnabled(false);
        otherDappAdapter = new app.dapp.login.ItemListAdapter(otherEntries, this::openDapp);
        otherDappList.setAdapter(otherDappAdapter);
        // 初始化完成
        restoreLastLogin();
        // Set last, after every view and the first restore are in place.
        loaded = true;
    }

    /**
     * 恢复上一次Dapp登录
     */
    public void restoreLastLogin() {
        // State is reset first, so an earlier wallet never survives a restore that finds nothing.
        currentWallet = null;
        walletList = new ArrayList<>();
        // 检查上一次登录
        String lastWalletInfoJson = SpUtils.getString(getContext(), "LAST_DAPP_LOGIN_WALLET_INFO", "");
        // A missing key yields the given default, and isEmpty treats that the same as a cleared
        // value: no earlier login.
        if (!TextUtils.isEmpty(lastWalletInfoJson)) {
            // 如果有缓存，则检查钱包是否可用
            WalletInfo lastWalletInfo = JSON.parseObject(lastWalletInfoJson, WalletInfo.class);
            ChainType chainType = lastWalletInfo.getChain();
            WalletSourceType saveSourceType = lastWalletInfo.getStorageSaveType();
            boolean exist = true; // 不是本地钱包，直接认为存在。本地钱包需要检测
            if (saveSourceType == WalletSourceType.LOCAL) { // 如果是本地钱包，需要检测钱包是否存在
                LogUtils.d("上一次登录的是本地钱包，需要检测是否存在");
                List<WalletInfo> walletInfos = WalletListHelper.getInstance(getContext()).getWalletListByChain(chainType, true);
                if (walletInfos == null || walletInfos.isEmpty()) {
                    exist = false; // 当前链下无钱包
                } else {
                    exist = false;
                    // Matching uses the exact address string within the saved wallet's chain. For
                    // example, a saved local wallet whose address is no longer in that chain's
                    // list leaves exist false.
                    for (WalletInfo walletInfo : walletInfos) {
                        if (walletInfo.getAddress().equals(lastWalletInfo.getAddress())) {
                            exist = true; // 钱包存在，继续使用缓存
                            break;
                        }
                    }
                }
            } else {
                LogUtils.d("上一次登录的是硬件钱包，不用检测是否存在");
            }
            if (exist) { // 如果钱包存在，则显示缓存钱包信息
                // The parsed snapshot is used, not the matching list entry, so every field except
                // the address comes from the stored JSON.
                currentWallet = lastWalletInfo;
                LogUtils.i("有记录，并且钱包存在，继续使用上一个登录钱包");
                showWalletInfo(currentWallet);
                return; // 钱包存在，使用缓存
            } else {
                LogUtils.i("有记录，但是钱包不存在了，删除上一次登录钱包信息");
                // The stale record is overwritten with an empty string. If that write fails, the
                // method returns without loading a default wallet, so currentWallet stays null and
                // the views are left as they were.
                if (!SpUtils.putString(getContext(), "LAST_DAPP_LOGIN_WALLET_INFO", "")) {
                    LogUtils.e("删除Dapp钱包登录信息失败");
                    return;
                }
                LogUtils.i("成功删除Dapp钱包登录信息");
            }
        }
        // Reached when nothing was stored, or when a stored local wallet had disappeared and its
        // record was cleared.
        loadDefaultWallet();
    }

    public final void loadDefaultWallet() {
        // 如果没有缓存，或者缓存的钱包不存在，则从默认链加载钱包
        LogUtils.i("没有记录，默认使用链数组第一个链" + supportedChains[0]);
        // Only the first supported chain is read. The result is kept in walletList, and is also
        // what the wallet picker later reloads for the current chain.
        walletList = WalletListHelper.getInstance(getContext()).getWalletListByChain(supportedChains[0], true);
        if (walletList.isEmpty()) {
            // 如果第一个链没有钱包，显示未创建钱包文本
            LogUtils.i("默认Chain不存在钱包，显示创建钱包");
            // With no wallets, currentWallet stays null because restoreLastLogin already cleared
            // it. The chain name and a not-created tip are shown and the arrow is hidden.
            chainNameText.setText(supportedChains[0].getName());
            addressText.setText(getResources().getString(R.string.wallet_not_created_tip));
            walletArrow.setVisibility(View.GONE);
        } else {
            // 如果存在钱包，选择第一个钱包作为默认登录钱包
            LogUtils.i("存在钱包，选择第一个作为登录钱包");
            saveLoginWallet(walletList.get(0));
        }
    }
    /** 保存当前登录的钱包 */
    public final void saveLoginWallet(WalletInfo walletInfo) {
        // The wallet is assigned first, then persisted as JSON, then displayed. A failed write is
        // only logged: the wallet stays in use for now, but the preference keeps its previous
        // value for the next restore.
        currentWallet = walletInfo;
        if (SpUtils.putString(getContext(), "LAST_DAPP_LOGIN_WALLET_INFO", JSON.toJSONString(currentWallet))) {
            LogUtils.i("成功保存Dapp钱包登录信息");
        } else {
            LogUtils.e("保存Dapp钱包登录信息失败");
        }
        showWalletInfo(currentWallet);
    }

    @Override
    public void initData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.i("onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtils.i("onViewCreated");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtils.i("onHiddenChanged");
    }

    @Override
    public void onResume() {
        LogUtils.i("onResume");
        super.onResume();
        // Skipped until initViews has finished. After that, each resume rebuilds the login wallet
        // from preferences and the current wallet lists.
        if (loaded) {
            restoreLastLogin();
        }
    }
    @Override
    public void onStart() {
        LogUtils.i("onStart");
        super.onStart();
    }

    /**
     * This and the next helper behave the same way; both show a string resource as a toast for
     * callbacks that hold only the fragment.
     */
    public static void showNoWalletToast(DappLoginFragment fragment, int resId) {
        fragment.showToastRes(resId);
    }

    public static void showLoadFailedToast(DappLoginFragment fragment, int resId) {
        fragment.showToastRes(resId);
    }

    @Override
    public void onHandleMessage(Message msg) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each dialog still referenced is dismissed and its field cleared, so none stays tied to
        // this fragment once its view is gone.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (createWalletDialog != null) {
            createWalletDialog.dismiss();
            createWalletDialog = null;
        }
        if (walletPickerDialog != null) {
            walletPickerDialog.dismiss();
            walletPickerDialog = null;
        }
        if (hardwareTipDialog != null) {
            hardwareTipDialog.dismiss();
            hardwareTipDialog = null;
        }
        if (hardwareSelectDialog != null) {
            hardwareSelectDialog.dismiss();
            hardwareSelectDialog = null;
        }
    }

    public final void onChainSwitchClick() {
    }

    /** 硬件连接点击了 */
    public void onHardwareClick(View view) {
        WalletManager manager = WalletManager.getInstance();
        // When WalletManager.hasUsbDisk reports true, the tip dialog is shown and
        // DappLoginDialogCallback handles its buttons. Otherwise the local wallet path runs at
        // once.
        if (manager.hasUsbDisk(getContext())) {
            LogUtils.d("发现有硬件钱包已经插入");
            hardwareTipDialog = new MessageSignDialog(getContext(), getResources().getString(R.string.android_10_or_above_device), getResources().getString(R.string.android_10_or_above_tip), new DappLoginDialogCallback(this));
            hardwareTipDialog.show();
        } else {
            connectHardwareWallet();
        }
    }
    public final void showCreateWalletDialog() {
        // Both buttons dismiss the dialog and clear createWalletDialog, so the field is null again
        // once it closes.
        createWalletDialog = new MessageSignDialog(getContext(), getResources().getString(R.string.wallet_not_created_tip), getResources().getString(R.string.wallet_not_created_message), new MessageSignDialog.MessageSignListener() {
            @Override
            public void onCancel() {
                createWalletDialog.dismiss();
                createWalletDialog = null;
            }

            @Override
            public void onConfirm(String message) {
                LogUtils.i("创建钱包");
                Intent intent = new Intent(getContext(), ServiceAgreementActivity.class);
                // Same extras as in connectHardwareWallet: _source set to 5 and the first
                // supported chain.
                intent.putExtra("_source", 5);
                intent.putExtra("_chainType", supportedChains[0]); // 只支持BSC
                startActivity(intent);
                createWalletDialog.dismiss();
                createWalletDialog = null;
            }
        });
        createWalletDialog.show();
        hideKeyboard();
    }
    public final void showWalletInfo(WalletInfo walletInfo) {

        // Needs a non-null wallet whose chain is set. The arrow is made visible again because
        // loadDefaultWallet hides it when there is no wallet.
        chainNameText.setText(walletInfo.getChain().getName());
        addressText.setText(walletInfo.getAddress());
        walletArrow.setVisibility(View.VISIBLE);
    }

    /** 隐藏搜索键盘 */
    public final void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, hence the guard. HIDE_NOT_ALWAYS leaves the keyboard
        // up if it was forced open.
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    public final void openDapp(app.dapp.login.DappEntry entry) {
        if (currentWallet == null) {
            showCreateWalletDialog();
        } else {
            LogUtils.i("开始跳转 - " + entry.url);
            openDappUrl(entry.url);
        }
    }
    // 未发现硬件钱包时，创建钱包或选择已有钱包
    public final void connectHardwareWallet() {
        LogUtils.d("未发现硬件钱包");
        // Runs when onHardwareClick finds no USB device, and also when the hardware tip dialog is
        // cancelled.
        if (currentWallet == null) { // 无钱包，直接弹出创建钱包
            LogUtils.i("创建钱包");
            Intent intent = new Intent(getContext(), ServiceAgreementActivity.class);
            intent.putExtra("_source", 5);
            intent.putExtra("_chainType", supportedChains[0]); // 只支持BSC
            startActivity(intent);
        } else { // 存在钱包，弹出选择列表
            // The picker shows wallets of the current wallet's chain, under the chain name
            // currently on screen.
            walletList = WalletListHelper.getInstance(getContext()).getWalletListByChain(currentWallet.getChain(), true);
            walletPickerDialog = new WalletSelectDialog(getContext(), chainNameText.getText().toString(), walletList, new WalletSelectListener() {
                @Override
                public void onWalletSelected(WalletInfo selectedWallet, int walletIndex) {
                    LogUtils.i("选择钱包，新钱包地址 - " + selectedWallet.getAddress());
                    // 根据选择的钱包信息，变更当前登录的地址
                    LogUtils.i("当前登录地址 - " + currentWallet.getAddress());
                    // Same address comparison as in DappLoginDialogCallback: only a different
                    // address is saved and displayed.
                    if (selectedWallet.getAddress().equals(currentWallet.getAddress())) {
                        LogUtils.i("选择的钱包与当前登录地址相同");
                    } else {
                        LogUtils.i("选择的钱包与当前登录地址不同，变更登陆地址");
                        saveLoginWallet(selectedWallet);
                    }
                    if (walletPickerDialog != null) {
                        walletPickerDialog.dismiss();
                        walletPickerDialog = null;
                    }
                }

                @Override
                public void onCancel() {
                    // The picker's cancel action starts wallet creation for the current wallet's
                    // chain instead of only closing the picker.
                    LogUtils.i("创建钱包");
                    Intent intent = new Intent(getContext(), ServiceAgreementActivity.class);
                    intent.putExtra("_source", 5);
                    intent.putExtra("_chainType", currentWallet.getChain());
                    startActivity(intent);
                    if (walletPickerDialog != null) {
                        walletPickerDialog.dismiss();
                        walletPickerDialog = null;
                    }
                }
            });
            walletPickerDialog.show();
        }
    }
    public final void openDappUrl(String url) {
        Intent intent = new Intent(getContext(), DappWebViewActivity.class);
        // Callers check currentWallet beforehand. The wallet, the URL and fixed chain id and RPC
        // strings are all handed to the web view activity as extras.
        intent.putExtra("walletInfo", currentWallet);
        intent.putExtra("dappUrl", url);
        intent.putExtra("chainId", "56");
        intent.putExtra("rpcUrl", "https://bsc-dataseed2.binance.org");
        startActivity(intent);
        // The keyboard is hidden after the start request, whichever of the search box or a list
        // opened the dapp.
        hideKeyboard();
    }
}
