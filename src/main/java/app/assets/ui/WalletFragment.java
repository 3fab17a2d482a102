package app.assets.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.MainActivity;
import com.sysanor.tjwallet.activity.me.managewallet.WalletDetailsActivity;
import com.sysanor.tjwallet.activity.me.managewallet.WalletManagerActivity;
import com.sysanor.tjwallet.activity.wallet.assets.AddAssetsActivity;
import com.sysanor.tjwallet.activity.wallet.authorization.LoginAuthorizeActivity;
import com.sysanor.tjwallet.activity.wallet.batchtransfer.BatchTransferActivity;
import com.sysanor.tjwallet.activity.wallet.collect.CollectActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.BackUpMnemonicActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.filT3.Filt3BackUpPrivateKeyActivity;
import com.sysanor.tjwallet.activity.wallet.e1box.BandE1Activity;
import com.sysanor.tjwallet.activity.wallet.hardware.HardwareCompanyManagerActivity;
import com.sysanor.tjwallet.activity.wallet.hardware.HardwareManagerActivity;
import com.sysanor.tjwallet.activity.wallet.hardware.HardwareWalletGuideActivity;
import com.sysanor.tjwallet.activity.wallet.information.InformationListActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.BscScanTransferActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.BtcTransferActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.DogeTransferActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.FilTransferActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.TransferActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.TrxTransferActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.type2.EthType2TransferActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.type2.EthwType2TransferActivity;
import com.sysanor.tjwallet.activity.wallet.transfer.type2.MaticType2TransferActivity;
import com.sysanor.tjwallet.entity.AllObWalletEntity;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.entity.DialogEntity;
import com.sysanor.tjwallet.entity.InformationEntity;
import com.sysanor.tjwallet.entity.InformationListEntity;
import com.sysanor.tjwallet.entity.WalletFragmentAssetsListEntity;
import com.sysanor.tjwallet.sharepreferences.PersonalAssetsRecordSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.CurrentWalletSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.InformationListSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.MnemonicSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.ObserverWalletListSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.DataCollection;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.ListUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.RegexUtils;
import com.sysanor.tjwallet.utils.ThreadManager;
import com.sysanor.tjwallet.utils.VerifyPwdCallbackListener;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletHelper;
import com.sysanor.tjwallet.utils.WalletListHelper;
import com.sysanor.tjwallet.view.MyRefreshLayout;

import app.adapter.AssetsValueManager;
import app.adapter.HardwareListAdapter;
import app.common.api.ApiCallback;
import app.common.api.CommonApi;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.core.AppConfig;
import app.matic.api.MaticApi;
import app.ui.adapter.OnChildClickListener;
import app.ui.base.BaseFragment;
import app.wallet.callback.WalletManager;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.AccountOwnerType;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinType;
import api.bnb.BnbApi;
import wallet.dialog.ConfirmDialog;
import wallet.dialog.PasswordInputDialog;
import wallet.dialog.PinDialog;
import wallet.hardware.SerialNumberListener;
import wallet.request.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements three listener roles at once: View.OnClickListener for both the screen and the
 * wallet-manager dialog, ResultListener for request results keyed by request code (onSuccess,
 * onError, onFailure), and the pager listener whose onPageSelected resets the tab styling.
 */
public class WalletFragment extends BaseFragment implements View.OnClickListener, ResultListener, ViewPager.OnPageChangeListener {
    private final String logTag = "WalletFragment";

    private RelativeLayout walletCardLayout;
    private RelativeLayout tokenActionLayout;
    private TextView walletNameText;
    private TextView addressText;
    /**
     * Written from three places: the what=0 load and the per-chain callbacks use totalValue, while
     * the ASSETS_VALUE_GET_FINISH broadcast writes its own sum. Text is "****" when hideAssets is
     * set, "¥ " plus the amount for currencyType 1, "$ " for 2, and any other currency type leaves
     * the previous text in place.
     */
    private TextView totalValueText;
    public ImageView eyeImage;
    private TextView companyTagText;

    /**
     * Created lazily by the first initViewPager and then reused, so every wallet load puts the
     * same AssetsFragment instance back into the pager.
     */
    private Fragment assetsFragment;

    private LinearLayout backUpTipLayout;

    /**
     * Built once in initViewPager around pageFragmentsList; later loads only call
     * notifyDataSetChanged, which works because the list object it was given is cleared and
     * refilled, never replaced.
     */
    private MainActivity.MainPagerAdapter pagerAdapter;

    /**
     * Holds exactly one entry after each initViewPager: the assets page.
     */
    private final List<Fragment> pageFragmentsList = new ArrayList<>();

    private FragmentManager fragmentManager;

    /**
     * Set by the what=0 load and by usbSerialListener. Click, receiver and dialog code dereference
     * it without a null check, so those paths assume a load has already run.
     */
    private WalletInfo currentWallet;

    /**
     * Index 0 is treated as the main coin: transfer, collect and scan-to-transfer pass
     * assetsItems.get(0), and the ETH request skips it when building the contract list. A page
     * load replaces the list object with the cached list; MATIC, BNB and request-code-6 results
     * clear and refill that object in place.
     */
    private List<AssetsDetailsItemEntity> assetsItems = new ArrayList<>();
    /**
     * Created on the first what=0 load with this fragment as listener; its context is what the
     * HttpVolley requests in the load run through.
     */
    private AssetsModel assetsModel;
    /**
     * Sum of getTotalPrice over assetsItems. The network callbacks reset it to 0 before summing. A
     * page load resets it and rebuilds it from the cache.
     */
    private double totalValue;

    /**
     * True until the end of the first onStart. It makes onStart post the initial load exactly once
     * and makes MAINACTIVITY_START_TYPE broadcasts return early until then.
     */
    private boolean firstStart = true;
    /**
     * Re-read from MnemonicSharedPreferences for the wallet address on every what=0 load. When
     * false, transfer, collect and scan-to-transfer show confirmDialog instead of opening their
     * screens.
     */
    private boolean backedUp;

    /**
     * Set by USB_CONNECT and cleared by USB_DISCONNECT and USB_NOT_CONNECTED. Device checks in
     * this class treat either this or usbAlreadyConnected being true as a present device.
     */
    private boolean usbConnected;
    /**
     * Set by USB_IS_CONNECTED and cleared by the same two broadcasts as usbConnected; USB_CONNECT
     * leaves it untouched.
     */
    private boolean usbAlreadyConnected;

    /**
     * Both banner views live in the dialog layout and stay null until showWalletManagerDialog
     * first runs, which is why the close case checks bannerImageView for null.
     */
    private ImageView bannerCloseView;
    private ImageView bannerImageView;

    /**
     * Visible only while the second page tab is styled active; a click on it broadcasts
     * NFT_REFRESH.
     */
    private RelativeLayout nftRefreshLayout;

    /**
     * 刷新布局
     */
    private MyRefreshLayout refreshLayout;
    //页面TAB按钮文本
    private TextView walletPageTabText;
    private TextView hardwarePageTabText;
    /**
     * 滑动切换页面布局
     */
    private ViewPager pageViewPager;

    /**
     * 钱包管理弹窗
     */
    private Dialog walletManagerDialog;

    /**
     * 钱包管理
     * 软件/硬件钱包，两个TAB按钮
     */
    private TextView tabWalletText;
    private TextView tabHardwareText;
    /**
     * 软件钱包
     * 说明文本
     */
    private TextView summaryText;
    /**
     * 软件钱包
     * 全部钱包，行布局Logo
     */
    private ImageView allWalletIcon;
    /**
     * 软件钱包
     * ETH钱包，行布局Logo
     */
    private ImageView ethWalletIcon;
    /**
     * 软件钱包
     * BTC钱包，行布局Logo
     */
    private ImageView btcWalletIcon;
    /**
     * 软件钱包
     * FIL钱包，行布局Logo
     */
    private ImageView filWalletIcon;
    /**
     * 软件钱包
     * TRX钱包，行布局Logo
     */
    private ImageView trxWalletIcon;
    /**
     * Reset to its plain drawable and swapped for a highlighted one by updateChainIcons, like the
     * other chain icons of the dialog.
     */
    private ImageView maticWalletIcon;

    /**
     * The *Row views are per-chain selection markers in the dialog: updateChainIcons hides all
     * nine and shows the one for the chosen chain.
     */
    private View allRow;
    private View ethRow;
    private View btcRow;
    private View filRow;
    private View trxRow;
    private View maticRow;

    /**
     * 软件钱包
     * 软件钱包列表
     */
    private RecyclerView walletListView;

    //消息图标
    private ImageView informationIcon;
    /**
     * Found in the dialog layout; its button is hidden at dialog creation, as are the MATIC and
     * ETHW buttons, although click handling for all three remains wired.
     */
    private RelativeLayout dogeButtonLayout;
    private ImageView dogeWalletIcon;
    private View dogeRow;
    private RelativeLayout ethwButtonLayout;
    private ImageView ethwWalletIcon;
    private View ethwRow;
    private RelativeLayout bnbButtonLayout;
    private ImageView bnbWalletIcon;
    private View bnbRow;

    /**
     * 硬件钱包
     * 硬件品牌列表
     */
    private RecyclerView hardwareGroupListView;
    /**
     * 硬件钱包
     * 硬件装置名
     */
    private TextView hardwareNameText;
    /**
     * 硬件钱包
     * 当前连接设备的选中标记
     */
    private ImageView hardwareIconView;
    private TextView hardwareManageText;
    /**
     * 硬件钱包
     * 硬件钱包列表
     */
    private RecyclerView hardwareWalletListView;

    /**
     * 软件/硬件，切换TAB布局
     */
    private RelativeLayout softwareListLayout;
    private LinearLayout hardwareListLayout;
    private RelativeLayout hardwareEmptyLayout;
    private RelativeLayout hardwareContentLayout;

    /**
     * Shown for external wallets with no device present and for read-only wallets, hidden for
     * local wallets at load; messages 13 and 14 hide and show it, and message 1 uses its
     * visibility to decide whether to query the USB connection again.
     */
    private TextView usbHintText;

    /**
     * 硬件品牌装置列表，适配器
     */
    private HardwareListAdapter hardwareListAdapter;
    /**
     * Hardware entries loaded from ObserverWalletListSharedPreferences and sorted with
     * ListUtils.hardwareSort. It is cleared and refilled in place on each reload, so
     * hardwareListAdapter and the selection loops always see the same list object.
     */
    private final List<AllObWalletEntity> allObWalletList = new ArrayList<>();

    /**
     * 钱包列表，适配器
     */
    private AssetsValueManager walletListAdapter;

    /**
     * 硬件钱包 Adapter
     */
    private AssetsValueManager hardwareWalletAdapter;
    /**
     * A click on a hardware entry in the dialog records it as currentHardwareEntity and redraws
     * both the entry list and that entry's wallet list.
     */
    private final OnChildClickListener hardwareItemClickListener = new OnChildClickListener() {
        @Override
        public void onChildClick(View view, int position, Object item) {
            currentHardwareEntity = (AllObWalletEntity) item;
            selectHardwareWallet(currentHardwareEntity);
        }
    };
    /**
     * The wallets of the selected hardware entry; cleared and refilled in place by
     * selectHardwareWallet, switchTab and refreshHardwareList before each adapter is built on it.
     */
    private final List<WalletInfo> hardwareWalletInfos = new ArrayList<>();
    /**
     * Set by hardware clicks, page loads of external wallets, switchTab and refreshHardwareList;
     * WalletHelper.getHardwareForObSP may return null, and readers check for that.
     */
    private AllObWalletEntity currentHardwareEntity;

    /**
     * Shown by USB_CONNECT and USB_IS_CONNECTED and hidden by the two disconnect broadcasts;
     * clicks on it compare the device serial number through usbSerialListener.
     */
    private RelativeLayout usbStatusLayout;

    /**
     * Created once in initData and registered there; onDestroy unregisters it.
     */
    private WalletReceiver walletReceiver;
    /**
     * Backup prompt shown by transfer, collect and scan when backedUp is false; its button starts
     * a PIN export for FILECOIN_F3 hardware wallets and the password dialog otherwise.
     */
    private ConfirmDialog confirmDialog;

    /**
     * 比对缓存中的设备序列号，连接的是别的设备时切换到该设备的钱包
     */
    private final SerialNumberListener usbSerialListener = new SerialNumberListener() {
        @Override
        public void onDeviceChanged(String deviceId) {
            // Entries are scanned in stored order; company entries match the reported device id
            // against the group UUID, all others against the USB MAC address. The first matching
            // entry decides the outcome: with no wallets nothing changes, otherwise its first
            // wallet is loaded.
            List<AllObWalletEntity> obWalletList = ObserverWalletListSharedPreferences.getInstance(getActivity()).getAllObWalletList();
            for (int index = 0; index < obWalletList.size(); index++) {
                AllObWalletEntity entity = obWalletList.get(index);
                if (entity.getUsbWalletType() == AccountOwnerType.COMPANY) {
                    if (entity.getGorupUUID().equals(deviceId)) {
                        if (entity.getWalletInfoList().isEmpty()) {
                            return;
                        }
                        currentWallet = entity.getWalletInfoList().get(0);
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = currentWallet;
                        handler.sendMessage(message);
                        // Posts what=1 300 ms after the load message, so the connection re-query
                        // in case 1 checks usbHintText only after the load has set it for the new
                        // wallet.
                        handler.sendEmptyMessageDelayed(1, 300L);
                        return;
                    }
                } else if (entity.getUsbMacAddress().equals(deviceId)) {
                    if (entity.getWalletInfoList().isEmpty()) {
                        return;
                    }
                    currentWallet = entity.getWalletInfoList().get(0);
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = currentWallet;
                    handler.sendMessage(message);
                    handler.sendEmptyMessageDelayed(1, 300L);
                    return;
                }
            }
            // Reached only when no cached entry matches the device id, so an unknown device opens
            // the hardware guide.
            Intent guideIntent = new Intent(getActivity(), HardwareWalletGuideActivity.class);
            startActivity(guideIntent);
        }

        @Override
        public void onDeviceMissing() {
        }

        @Override
        public void onDeviceMatched(String deviceId) {
        }
    };

    /**
     * 钱包私钥和助记词导出，软件钱包使用，输入密码点击确定使用
     */
    private PasswordInputDialog passwordDialog;

    /**
     * 钱包列表，点击切换钱包
     */
    private final OnChildClickListener walletItemClickListener = new OnChildClickListener() {
        @Override
        public void onChildClick(View view, int position, Object item) {
            // Makes the clicked wallet current globally and in preferences before the load runs,
            // closes the dialog and starts the spinner. arg1 carries the list position but case 0
            // does not read it. Example: tapping row 2 posts what=0 with that wallet and arg1=2.
            WalletInfo info = (WalletInfo) item;
            LogUtils.log("walletListIntentListener info =" + info.toString());
            WalletApplication.setCurrentWallet(info);
            CurrentWalletSharedPreferences.getInstance(getActivity()).changeCurrentWallet(info);
            walletManagerDialog.dismiss();
            refreshLayout.setRefreshing(true);
            Message message = Message.obtain();
            message.obj = info;
            message.what = 0;
            message.arg1 = position;
            handler.sendMessage(message);
            // Returns the pager to its first page and the first tab styling, so the new wallet is
            // shown on the assets page.
            pageViewPager.setCurrentItem(0);
            switchPageTab(R.id.wallet_page_tab_text);
            // Tells other components about the switch; the receiver here does not register this
            // action.
            getActivity().sendBroadcast(new Intent("com.sysanor.WALLET_CHANGE"));
        }
    };

    /**
     * 私钥导出弹窗
     * 硬件钱包，使用PIN码和确定按钮
     */
    private PinDialog exportDialog;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any page selection restores the wallet-tab styling and re-enables pull-to-refresh; the
        // pager holds only the assets page.
        switchPageTab(R.id.wallet_page_tab_text);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onHandleMessage(Message msg) {
        // Dispatches on what: 0 loads a wallet, 1 re-queries USB when the hint is visible, 136
        // refreshes the software wallet list, 13 and 14 hide and show the USB hint, 15 and 16 set
        // the hardware icon to connected or disconnected. Other values are ignored.
        switch (msg.what) {
            case 0:
                LogUtils.log("WalletFragment -- LOAD_PAGE");
                currentWallet = (WalletInfo) msg.obj;
                // A null wallet ends the load with no change to the card or lists.
                if(currentWallet == null) {
                    return;
                }
                //MATIC、ETHW、DOGE 钱包不直接展示，改为展示第一个钱包
                if(currentWallet.getChain() == ChainType.MATIC || currentWallet.getChain() == ChainType.ETHW || currentWallet.getChain() == ChainType.DOGE) {
                    // Fallback order for MATIC, ETHW and DOGE: the first software wallet of any
                    // chain, else the first wallet of the first hardware entry that has any.
                    // Example: a MATIC wallet, no software wallets, entries [empty, (w1, w2)]
                    // gives w1. With nothing found the load stops and the previous card stays.
                    List<WalletInfo> walletList = WalletListHelper.getInstance(getActivity()).getSoftwareWalletInfoListAll();
                    if(walletList.isEmpty()) {
                        List<AllObWalletEntity> obWalletList = ObserverWalletListSharedPreferences.getInstance(getActivity()).getAllObWalletList();
                        for(int i = 0; i < obWalletList.size(); i ++) {
                            if(!obWalletList.get(i).getWalletInfoList().isEmpty()) {
                                walletList = obWalletList.get(i).getWalletInfoList();
                                break;
                            }
                        }
                    }
                    if(walletList.isEmpty()) {
                        return;
                    }
                    currentWallet = walletList.get(0);
                }
                LogUtils.log("LOAD_PAGE walletInfo = " + currentWallet.toString());
                walletNameText.setText(currentWallet.getWalletName());
                addressText.setText(currentWallet.getAddress());
                // 切换钱包，全局更新
                WalletApplication.setCurrentWallet(currentWallet);
                CurrentWalletSharedPreferences.getInstance(getActivity()).changeCurrentWallet(currentWallet);
                // Imported, external and read-only local wallets are stored as backed up on every
                // load. FILECOIN_F3 wallets are skipped, so their stored flag decides and the
                // backup tip can still appear for them.
                if(currentWallet.getWalletCreatedType() == WalletCreationMode.IMPORTED_PRIVATE_KEY
                        || currentWallet.getWalletCreatedType() == WalletCreationMode.IMPORTED_KEYSTORE
                        || currentWallet.getWalletCreatedType() == WalletCreationMode.IMPORTED_MNEMONIC
                        || currentWallet.getStorageSaveType() == WalletSourceType.EXTERNAL
                        || currentWallet.getWalletCreatedType() == WalletCreationMode.LOCAL_CREATE_ONLY_READ) {
                    if(currentWallet.getTransferType() == null || currentWallet.getTransferType() != CoinType.FILECOIN_F3) {
                        MnemonicSharedPreferences.getInstance(getActivity()).saveBackUpMnemonic(currentWallet.getAddress(), true);
                    }
                }
                //每个钱包的备份状态
                backedUp = MnemonicSharedPreferences.getInstance(getActivity()).isBackUpMnemonic(currentWallet.getAddress());
                // When backed up, the tip is hidden and DataCollection logs an operation for this
                // address and chain; otherwise the tip is shown.
                if(backedUp) {
                    backUpTipLayout.setVisibility(View.GONE);
                    DataCollection.getInstance().postOpLogTwo(getActivity(), currentWallet.getAddress(), currentWallet.getChain());
                } else {
                    backUpTipLayout.setVisibility(View.VISIBLE);
                }

                // External (hardware) wallets run the device check, which may show the USB hint,
                // set the company tag from the matching hardware entry, and pick a hardware card
                // background.
                if(currentWallet.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                    checkDeviceLink();
                    currentHardwareEntity = WalletHelper.getHardwareForObSP(getActivity(), currentWallet);
                    if(currentHardwareEntity != null) {
                        if(currentHardwareEntity.getUsbWalletType() == AccountOwnerType.COMPANY) {
                            companyTagText.setVisibility(View.VISIBLE);
                        } else {
                            companyTagText.setVisibility(View.GONE);
                        }
                    }
                    // 按链在枚举中的序号选择硬件钱包卡片背景
                    switch (currentWallet.getChain().ordinal()) {
                        // Ordinals without a case here (0, 6 and any above 9) keep whatever
                        // background the card already had.
                        case 1:
                            walletCardLayout.setBackgroundResource(R.drawable.bg_wallet_card_eth_hw);
                            break;
                        case 2:
                            walletCardLayout.setBackgroundResource(R.drawable.bg_wallet_card_btc_hw);
                            break;
                        case 3:
                            walletCardLayout.setBackgroundResource(R.drawable.bg_wallet_card_acl_hw);
                            break;
                        case 4:
                            walletCardLayout.setBackgroundResource(R.drawable.bg_wallet_card_fil_hw);
                            break;
                        case 5:
                            walletCardLayout.setBackgroundResource(R.drawable.bg_wallet_card_trx_hw);
                            break;
                        case 7:
                            walletCardLayout.setBackgroundResource(R.drawable.bg_wallet_card_matic_hw);
                            break;
                        case 8:
                            walletCardLayout.setBackgroundResource(R.drawable.bg_wallet_card_ethw_hw);
                            break;
                        case 9:
                            walletCardLayout.setBackgroundResource(R.drawable.bg_wallet_card_bnb_hw);
                            break;
                        default:
                            break;
                    }
                } else if(currentWallet.getStorageSaveType() == WalletSourceType.LOCAL) {
                    // Local wallets clear the USB hint and company tag and pick the card by chain;
                    // a null or unlisted chain keeps the previous background.
                    ChainType chain = currentWallet.getChain();
                    usbHintText.setVisibility(View.GONE);
                    companyTagText.setVisibility(View.GONE);
                    if(chain != null) {
                        switch(chain) {
                            case ETH:
                                walletCardLayout.setBackgroundResource(R.drawable.bg_wallet_card_eth);
                                break;
                            case BTC:
                                walletCardLayout.setBackgroundResource(R.drawable.bg_wallet_card_btc);
                                break;
                            case FIL:
                                walletCardLayout.setBackgroundResource(R.drawable.bg_wallet_card_fil);
                                break;
                            case TRX:
                                walletCardLayout.setBackgroundResource(R.drawable.bg_wallet_card_trx);
                                break;
                            case DOGE:
                                walletCardLayout.setBackgroundResource(R.drawable.bg_wallet_card_doge);
                                break;
                            case MATIC:
                                walletCardLayout.setBackgroundResource(R.drawable.bg_wallet_card_matic);
                                break;
                            case ETHW:
                                walletCardLayout.setBackgroundResource(R.drawable.bg_wallet_card_ethw);
                                break;
                            case BNB:
                                walletCardLayout.setBackgroundResource(R.drawable.bg_wallet_card_bnb);
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Runs after the storage-type branch, so a read-only local wallet shows the hint
                // even though the local branch just hid it.
                if(currentWallet.isOnlyRead()) {
                    usbHintText.setVisibility(View.VISIBLE);
                }
                //初始化
                if(assetsModel == null) {
                    assetsModel = new AssetsModel(getActivity(), this);
                }

                // 获取系统消息
                HashMap<String, String> map = new HashMap<>();
                // The map only supplies the page and size values that are concatenated into the
                // URL: page 0 with up to 1000 messages.
                map.put("page", "0");
                map.put("pageSize", "1000");
                AssetsModel messageModel = assetsModel;
                String messageUrl;
                // An empty language sends no language parameter; any other value requests
                // language=en. onSuccess uses the same test to choose which cached list, 1 or 2,
                // to clear.
                if(WalletApplication.language.equals("")) {
                    messageUrl = "https://api.service.example/v2/system-message/?page=" + map.get("page")
                            + "&size=" + map.get("pageSize");
                } else {
                    messageUrl = "https://api.service.example/v2/system-message/?page=" + map.get("page")
                            + "&size=" + map.get("pageSize") + "&language=en";
                }
                // Issued on every load, independent of chain; the unread-icon update in onSuccess
                // case 7 reacts to the system-message list.
                HttpVolley.getInstance(messageModel.context).HttpVolleyGet(messageUrl, new InformationListCallback(messageModel));

                //判断当前钱包链类型，初始化内容布局
                if(currentWallet.getChain() == ChainType.ETH || currentWallet.getChain() == ChainType.MATIC || currentWallet.getChain() == ChainType.BNB) {
                    tokenActionLayout.setVisibility(View.VISIBLE);
                } else {
                    tokenActionLayout.setVisibility(View.GONE);
                }
                // The pager is reset before WALLET_LOAD_PAGE goes out, and showWalletManagerDialog
                // builds or refreshes the dialog on every load without showing it.
                initViewPager();
                getActivity().sendBroadcast(new Intent("com.sysanor.WALLET_LOAD_PAGE"));
                showWalletManagerDialog();
                // 切换钱包，首页资产列表初始化
                assetsItems = PersonalAssetsRecordSharedPreferences.getInstance(WalletApplication.instance).getAssetsList(CommonUtils.getWalletKey(currentWallet));
                // totalValue is reset, so the total is rebuilt from this wallet's cache. Each
                // cached row is written back under the same wallet
                // key while summing. Example: cached rows worth 10.5 and 4.5 give 15.0.
                totalValue = 0;
                if(totalValue == 0) {
                    // 缓存中的资产列表&计算资产价值
                    for (int i = 0; i < assetsItems.size(); i ++) {
                        PersonalAssetsRecordSharedPreferences.getInstance(getActivity()).addAssetes(CommonUtils.getWalletKey(currentWallet), assetsItems.get(i));
                        totalValue = totalValue + assetsItems.get(i).getTotalPrice();
                    }
                    //更新UI
                    if(WalletApplication.instance.hideAssets) {
                        totalValueText.setText("****");
                    } else {
                        if(WalletApplication.instance.currencyType == 1) {
                            totalValueText.setText("¥ " + MathUtils.formatNumberWithMarkSplit2(totalValue));
                        } else if (WalletApplication.instance.currencyType == 2) {
                            totalValueText.setText("$ " + MathUtils.formatNumberWithMarkSplit2(totalValue));
                        }
                    }
                }
                // 只请求当前钱包的资产的列表
                if(currentWallet.getChain() == ChainType.ETH) {
                    if(assetsModel == null) {
                        assetsModel = new AssetsModel(getActivity(), this);
                    }
                    AssetsModel model = assetsModel;
                    WalletInfo info = currentWallet;
                    List<AssetsDetailsItemEntity> list = assetsItems;
                    LogUtils.log("checkAssetsList walletInfo = " + info.getAddress());
                    StringBuilder contractAddresses = new StringBuilder();
                    WalletFragmentAssetsListEntity listEntity = new WalletFragmentAssetsListEntity();
                    // The key is address followed by chain, the same shape onSuccess case 6
                    // compares against currentWallet, so a reply for a wallet switched away from
                    // is dropped.
                    listEntity.setKey(info.getAddress() + info.getChain());
                    // A snapshot of the rows at request time, so later in-place clears of
                    // assetsItems cannot change the list handed to AssetsPriceCallback.
                    ArrayList<AssetsDetailsItemEntity> assetsCopy = new ArrayList<>(list);
                    // 第一项是主币，其余代币的合约地址用逗号拼接
                    for (int i = 1; i < list.size(); i ++) {
                        if(i == list.size() - 1) {
                            contractAddresses.append(list.get(i).getContractAddress());
                        } else {
                            contractAddresses.append(list.get(i).getContractAddress());
                            contractAddresses.append(",");
                        }
                    }
                    // currencyType 1 sends currencyType=0 and 2 sends currencyType=1; any other
                    // value leaves balanceUrl null.
                    String balanceUrl = null;
                    int currencyType = WalletApplication.instance.currencyType;
                    if(currencyType == 1) {
                        balanceUrl = "https://apiv2.service.example/v2/eth/account/batchBalance?address=" + info.getAddress()
                                + "&contractAddresses=" + contractAddresses + "&currencyType=0";
                    } else if(currencyType == 2) {
                        balanceUrl = "https://apiv2.service.example/v2/eth/account/batchBalance?address=" + info.getAddress()
                                + "&contractAddresses=" + contractAddresses + "&currencyType=1";
                    }
                    LogUtils.log("请求ETH/ERC20价值列表 URL = " + balanceUrl);
                    HttpVolley.getInstance(model.context).HttpVolleyGet(balanceUrl, new AssetsPriceCallback(model, assetsCopy, listEntity));
                } else if(currentWallet.getChain() == ChainType.MATIC) {
                    // MATIC balances come back as a keyed list; the key test is case-insensitive
                    // here, unlike the exact match in onSuccess case 6. The failure callbacks do
                    // nothing, so a failed request leaves the cached rows and total on screen.
                    MaticApi.getInstance(getActivity()).queryTokenBalances(currentWallet, assetsItems, new ErrorCodeCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            WalletFragmentAssetsListEntity entity = (WalletFragmentAssetsListEntity)object;
                            if (entity.getKey().equalsIgnoreCase(currentWallet.getAddress() + currentWallet.getChain())) {
                                List<AssetsDetailsItemEntity> assetsList = entity.getAssetsList();
                                // Refills the list object in place, so the ETH snapshot of an
                                // earlier request is unaffected while code holding assetsItems
                                // sees the new rows.
                                assetsItems.clear();
                                assetsItems.addAll(assetsList);
                                totalValue = 0;
                                for (int i = 0; i < assetsItems.size(); i++) {
                                    // Rows are saved under the response key and summed into a
                                    // fresh total. Example: rows worth 3.0 and 7.25 give 10.25,
                                    // shown as "$ " plus the formatted amount for currencyType 2.
                                    PersonalAssetsRecordSharedPreferences.getInstance(getActivity()).addAssetes(entity.getKey(), assetsItems.get(i));
                                    totalValue = totalValue + assetsItems.get(i).getTotalPrice();
                                }
                                //更新UI
                                if(WalletApplication.instance.hideAssets) {
                                    totalValueText.setText("****");
                                } else {
                                    if(WalletApplication.instance.currencyType == 1) {
                                        totalValueText.setText("¥ " + MathUtils.formatNumberWithMarkSplit2(totalValue));
                                    } else if (WalletApplication.instance.currencyType == 2) {
                                        totalValueText.setText("$ " + MathUtils.formatNumberWithMarkSplit2(totalValue));
                                    }
                                }
                                refreshLayout.setRefreshing(false);
                            } else {
                                LogUtils.log("WalletFragment -- 当前显示钱包是请求的钱包，不执行操作");
                            }
                        }

                        @Override
                        public void onFail(VolleyError volleyError) { }

                        @Override
                        public void onErrorCode(ErrorCode errorCode) { }

                        @Override
                        public void onServerError(int code, String message) { }
                    });
                } else if(currentWallet.getChain() == ChainType.BNB) {
                    // BNB follows the same pattern as MATIC: a key check, in-place refill, cache
                    // write and new total, while onFail does nothing.
                    BnbApi.getInstance(getActivity()).fetchAssetsBalances(currentWallet, assetsItems, new ApiCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            WalletFragmentAssetsListEntity entity = (WalletFragmentAssetsListEntity) object;
                            if (entity.getKey().equalsIgnoreCase(currentWallet.getAddress() + currentWallet.getChain())) {
                                List<AssetsDetailsItemEntity> assetsList = entity.getAssetsList();
                                assetsItems.clear();
                                assetsItems.addAll(assetsList);
                                totalValue = 0;
                                for (int i = 0; i < assetsItems.size(); i++) {
                                    PersonalAssetsRecordSharedPreferences.getInstance(getActivity()).addAssetes(entity.getKey(), assetsItems.get(i));
                                    totalValue = totalValue + assetsItems.get(i).getTotalPrice();
                                }
                                //更新UI
                                if(WalletApplication.instance.hideAssets) {
                                    totalValueText.setText("****");
                                } else {
                                    if(WalletApplication.instance.currencyType == 1) {
                                        totalValueText.setText("¥ " + MathUtils.formatNumberWithMarkSplit2(totalValue));
                                    } else if (WalletApplication.instance.currencyType == 2) {
                                        totalValueText.setText("$ " + MathUtils.formatNumberWithMarkSplit2(totalValue));
                                    }
                                }
                                refreshLayout.setRefreshing(false);
                            } else {
                                LogUtils.log("WalletFragment -- 当前显示钱包是请求的钱包，不执行操作");
                            }
                        }

                        @Override
                        public void onFail(VolleyError volleyError) { }
                    });
                }
                // Stops the spinner as soon as the requests are issued; responses arriving later
                // only call setRefreshing(false) again.
                if(refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                break;
            case 1:
                // 提示遮罩显示时，重新查询USB连接
                if(usbHintText.getVisibility() == View.VISIBLE) {
                    // Sent with AppConfig.PACKAGE_ID as the receiver permission, so only receivers
                    // holding it get the connection query.
                    getActivity().sendBroadcast(new Intent("com.sysanor.GET_USB_CONNECTED"), AppConfig.PACKAGE_ID);
                }
                break;
            case 136:
                // 钱包管理，刷新软件钱包列表
                List<WalletInfo> walletInfos = (List<WalletInfo>) msg.obj;
                walletListAdapter.refresh(walletInfos);
                break;
            case 13:
                usbHintText.setVisibility(View.GONE);
                break;
            case 14:
                usbHintText.setVisibility(View.VISIBLE);
                break;
            case 15:
                // hardwareIconView belongs to the dialog, so messages 15 and 16 need
                // showWalletManagerDialog to have run first.
                hardwareIconView.setImageResource(R.drawable.ic_hardware_connected);
                break;
            case 16:
                hardwareIconView.setImageResource(R.drawable.ic_hardware_disconnected);
                break;
            default:
                break;
        }
    }

    //USB状态、扫码结果等广播监听
    class WalletReceiver extends BroadcastReceiver {
        /**
         * Routes the broadcasts registered in initData: wallet start, scan results, four USB
         * states, asset value totals and swipe-refresh enabling. Each handler reads or sets the
         * shared fields directly, on the Handler given at registration.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored before the first onStart, because onStart posts the first load itself. With
            // assets hidden only the spinner stops; otherwise the wallet in the _walletInfo extra
            // is loaded through what=0.
            if(intent.getAction().equals("com.sysanor.MAINACTIVITY_START_TYPE")) {
                int type = intent.getIntExtra("_pageType", -1);
                if(firstStart) {
                    return;
                }
                if(WalletApplication.instance.hideAssets) {
                    if(refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    return;
                }
                WalletInfo info = (WalletInfo) intent.getSerializableExtra("_walletInfo");
                Message infoMessage = Message.obtain();
                infoMessage.what = 0;
                infoMessage.obj = info;
                handler.sendMessage(infoMessage);
            } else if(intent.getAction().equals("com.sysanor.MAIN_ACTIVITY_GET_QRCODE_RESULT")) {
                /**
                 * 扫描结果
                 * 二维码包括：批量转账、授权登录、设备绑定、钱包地址
                 */
                String qrcodeResult = intent.getStringExtra("_qrcodeResult");
                LogUtils.log("扫描到的内容是 = " + qrcodeResult);
                Intent jumpIntent;
                // Order decides the meaning, first match wins: batch-transfer link, login
                // authorization, device serial, MAC pair with auth code, and anything else is
                // taken as a recipient address.
                if(qrcodeResult.contains("app=ctbot")) {
                    LogUtils.log("跳转批量转账界面 = " + qrcodeResult);
                    jumpIntent = new Intent(getActivity(), BatchTransferActivity.class);
                    jumpIntent.putExtra("_url", qrcodeResult);
                    startActivity(jumpIntent);
                } else if(qrcodeResult.contains("authorize_tj_login")){
                    jumpIntent = new Intent(getActivity(), LoginAuthorizeActivity.class);
                    jumpIntent.putExtra("_url", qrcodeResult);
                    startActivity(jumpIntent);
                } else if(qrcodeResult.contains("_SN=")) {
                    try {
                        // Keeps the text between the first "_SN=" and any later one. Example:
                        // "X_SN=ABC" gives "ABC". "X_SN=" alone splits into one element, so [1]
                        // throws and the error toast is shown.
                        String device_sn = qrcodeResult.split("_SN=")[1];
                        jumpIntent = new Intent(getActivity(), BandE1Activity.class);
                        jumpIntent.putExtra("device_sn", device_sn);
                        startActivity(jumpIntent);
                    } catch (Exception exception) {
                        showToastRes(R.string.scan_wallet_address_error_toast_text);
                    }
                } else if(qrcodeResult.contains("|authCode:")) {
                    // 格式：MAC: mac1 mac2|authCode:xxx
                    try {
                        // Trace for "MAC: m1 m2|authCode:k": macFields is "m1 m2|authCode:k",
                        // mac_1 is "m1", the second field "m2|authCode:k" splits into mac_2 "m2"
                        // and authCode "k". Any missing part throws an index error and shows the
                        // toast.
                        String macFields = qrcodeResult.split("MAC: ")[1];
                        String mac_1 = macFields.split(" ")[0];
                        String secondMacAndAuthCode = macFields.split(" ")[1];
                        String mac_2 = secondMacAndAuthCode.split("\\|authCode:")[0];
                        String authCode = secondMacAndAuthCode.split("\\|authCode:")[1];
                        LogUtils.log(" mac1 = " + mac_1);
                        LogUtils.log(" mac2 = " + mac_2);
                        jumpIntent = new Intent(getActivity(), BandE1Activity.class);
                        jumpIntent.putExtra("mac_1", mac_1);
                        jumpIntent.putExtra("mac_2", mac_2);
                        jumpIntent.putExtra("_authCode", authCode);
                        startActivity(jumpIntent);
                    } catch (Exception exception) {
                        showToastRes(R.string.scan_wallet_address_error_toast_text);
                    }
                } else {
                    //用户还未备份助记词，不能转账
                    if(!backedUp) {
                        //弹窗确认去备份
                        confirmDialog.show();
                        return;
                    }
                    //把扫描到的内容作为收款地址打开转账页面
                    switch (currentWallet.getChain()) {
                        case ETH:
                            jumpIntent = new Intent(getActivity(), EthType2TransferActivity.class);
                            break;
                        case BTC:
                            jumpIntent = new Intent(getActivity(), BtcTransferActivity.class);
                            break;
                        case FIL:
                            jumpIntent = new Intent(getActivity(), FilTransferActivity.class);
                            break;
                        case TRX:
                            jumpIntent = new Intent(getActivity(), TrxTransferActivity.class);
                            break;
                        case DOGE:
                            // DOGE 不带收款地址
                            jumpIntent = new Intent(getActivity(), DogeTransferActivity.class);
                            jumpIntent.putExtra("_walletInfo", currentWallet);
                            jumpIntent.putExtra("_assetsDetailsItemEntity", assetsItems.get(0));
                            startActivity(jumpIntent);
                            return;
                        case MATIC:
                            jumpIntent = new Intent(getActivity(), MaticType2TransferActivity.class);
                            break;
                        case ETHW:
                            jumpIntent = new Intent(getActivity(), EthwType2TransferActivity.class);
                            break;
                        case BNB:
                            jumpIntent = new Intent(getActivity(), BscScanTransferActivity.class);
                            break;
                        default:
                            LogUtils.log("首页直接打开转账界面对象精度是= " + assetsItems.get(0).getDecimals());
                            jumpIntent = new Intent(getActivity(), TransferActivity.class);
                            break;
                    }
                    jumpIntent.putExtra("_walletInfo", currentWallet);
                    jumpIntent.putExtra("_assetsDetailsItemEntity", assetsItems.get(0));
                    // The scanned text goes unchanged into _toAddress; only the DOGE branch above
                    // returns without it.
                    jumpIntent.putExtra("_toAddress", qrcodeResult);
                    startActivity(jumpIntent);
                }
            } else if(intent.getAction().equals("com.sysanor.USB_CONNECT")) {
                LogUtils.log("WalletFragment -- USB连接成功");
                usbConnected = true;
                usbStatusLayout.setVisibility(View.VISIBLE);
            } else if(intent.getAction().equals("com.sysanor.USB_DISCONNECT")) {
                LogUtils.log("WalletFragment -- USB断开连接");
                usbConnected = false;
                // Disconnect clears both flags, greys the hardware icon if the dialog exists, runs
                // the device check (which shows the hint for an external wallet) and resets
                // CommonApi.
                usbAlreadyConnected = false;
                // Null until the dialog is built, so USB broadcasts arriving earlier skip the
                // icon.
                if(hardwareIconView != null) {
                    hardwareIconView.setImageResource(R.drawable.ic_hardware_disconnected);
                }
                usbStatusLayout.setVisibility(View.GONE);
                checkDeviceLink();
                CommonApi.getInstance().reset();
            } else if(intent.getAction().equals("com.sysanor.USB_IS_CONNECTED")) {
                LogUtils.log("WalletFragment -- USB已经连接");
                usbAlreadyConnected = true;
                usbStatusLayout.setVisibility(View.VISIBLE);
            } else if(intent.getAction().equals("com.sysanor.USB_NOT_CONNECTED")) {
                LogUtils.log("WalletFragment -- USB未连接");
                usbConnected = false;
                usbAlreadyConnected = false;
                if(hardwareIconView != null) {
                    hardwareIconView.setImageResource(R.drawable.ic_hardware_disconnected);
                }
                usbStatusLayout.setVisibility(View.GONE);
            } else if(intent.getAction().equals("com.sysanor.ASSETS_VALUE_GET_FINISH")) {
                LogUtils.log("WalletFragment -- 收到列表获取估值完成的广播 = " + WalletApplication.instance.hideAssets);
                //显示当前账户总价值
                double[] itemValues = intent.getDoubleArrayExtra("_values");
                double total = 0.0;
                for (int i = 0; i < itemValues.length; i ++) {
                    total = total + itemValues[i];
                }

                if(WalletApplication.instance.hideAssets) {
                    totalValueText.setText("****");
                } else {
                    if(WalletApplication.instance.currencyType == 1) {
                        totalValueText.setText("¥ " + MathUtils.formatNumberWithMarkSplit2(total));
                    } else if (WalletApplication.instance.currencyType == 2) {
                        totalValueText.setText("$ " + MathUtils.formatNumberWithMarkSplit2(total));
                    }
                }
                if(refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            } else if(intent.getAction().equals("com.sysanor.SWIPE_REFRESH_LAYOUT_ENABLED_TRUE")) {
                // While the assets page is current these two broadcasts are ignored and
                // pull-to-refresh stays as switchPageTab left it; on any other page they enable or
                // disable it.
                if(pageViewPager.getCurrentItem() == 0) {
                    return;
                }
                refreshLayout.setEnabled(true);
            } else if(intent.getAction().equals("com.sysanor.SWIPE_REFRESH_LAYOUT_ENABLED_FALSE")) {
                if(pageViewPager.getCurrentItem() == 0) {
                    return;
                }
                refreshLayout.setEnabled(false);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("WalletFragment -- onCreate");
    }

    @Override
    public void initData() {
        // The receiver is created only once even if initData runs again. It is registered with
        // AppConfig.PACKAGE_ID as the required sender permission, and new Handler() binds delivery
        // to the looper of the calling thread.
        if(walletReceiver == null) {
            walletReceiver = new WalletReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sysanor.RELOAD_WALLET_FRAGMENT");
        filter.addAction("com.sysanor.MAINACTIVITY_START_TYPE");
        filter.addAction("com.sysanor.MAIN_ACTIVITY_GET_QRCODE_RESULT");
        filter.addAction("com.sysanor.USB_CONNECT");
        filter.addAction("com.sysanor.USB_DISCONNECT");
        filter.addAction("com.sysanor.USB_IS_CONNECTED");
        filter.addAction("com.sysanor.USB_NOT_CONNECTED");
        filter.addAction("com.sysanor.ASSETS_VALUE_GET_FINISH");
        filter.addAction("com.sysanor.SWIPE_REFRESH_LAYOUT_ENABLED_FALSE");
        filter.addAction("com.sysanor.SWIPE_REFRESH_LAYOUT_ENABLED_TRUE");
        getActivity().registerReceiver(walletReceiver, filter, AppConfig.PACKAGE_ID, new Handler());
    }

    @Override
    public void initViews() {
        fragmentManager = getChildFragmentManager();
        RelativeLayout walletManagerLayout = (RelativeLayout) findView(R.id.wallet_manager_layout);
        walletNameText = (TextView) findView(R.id.wallet_name_text);
        informationIcon = (ImageView) findView(R.id.information_icon);
        RelativeLayout informationLayout = (RelativeLayout) findView(R.id.information_layout);
        RelativeLayout scanLayout = (RelativeLayout) findView(R.id.scan_layout);
        eyeImage = (ImageView) findView(R.id.eye_icon);
        ImageView walletDetailsImage = (ImageView) findView(R.id.wallet_details_image);
        totalValueText = (TextView) findView(R.id.total_value_text);
        addressText = (TextView) findView(R.id.address_text);
        RelativeLayout transferLayout = (RelativeLayout) findView(R.id.transfer_layout);
        companyTagText = (TextView) findView(R.id.company_tag_text);
        RelativeLayout collectLayout = (RelativeLayout) findView(R.id.collect_layout);
        tokenActionLayout = (RelativeLayout) findView(R.id.token_action_layout);
        RelativeLayout eyeLayout = (RelativeLayout) findView(R.id.eye_layout);
        backUpTipLayout = (LinearLayout) findView(R.id.back_up_tip_layout);
        refreshLayout = (MyRefreshLayout) findView(R.id.swipe_refresh_layout);
        walletCardLayout = (RelativeLayout) findView(R.id.wallet_card_layout);
        TextView marqueeText = (TextView) findView(R.id.marquee_text);
        RelativeLayout copyAddressLayout = (RelativeLayout) findView(R.id.copy_address_layout);
        usbStatusLayout = (RelativeLayout) findView(R.id.usb_status_layout);
        usbHintText = (TextView) findView(R.id.usb_hint_text);
        pageViewPager = (ViewPager) findView(R.id.page_view_pager);
        walletPageTabText = (TextView) findView(R.id.wallet_page_tab_text);
        hardwarePageTabText = (TextView) findView(R.id.hardware_page_tab_text);
        nftRefreshLayout = (RelativeLayout) findView(R.id.nft_refresh_layout);
        // 跑马灯
        marqueeText.setSelected(true);
        walletManagerLayout.setOnClickListener(this);
        informationLayout.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        eyeLayout.setOnClickListener(this);
        walletDetailsImage.setOnClickListener(this);
        copyAddressLayout.setOnClickListener(this);
        transferLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        tokenActionLayout.setOnClickListener(this);
        backUpTipLayout.setOnClickListener(this);
        addressText.setOnClickListener(this);
        usbStatusLayout.setOnClickListener(this);
        walletPageTabText.setOnClickListener(this);
        hardwarePageTabText.setOnClickListener(this);
        nftRefreshLayout.setOnClickListener(this);
        // Pull to refresh reloads WalletApplication.currentWalletInfo, not the currentWallet field.
        // When assets are hidden, it only stops the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(WalletApplication.instance.hideAssets) {
                    if(refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    WalletInfo info = WalletApplication.currentWalletInfo;
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = info;
                    handler.sendMessage(message);
                }
                // When a device is present, the stored serial number of the current wallet is
                // compared as well; a match sends the connection query if the USB hint is showing.
                if(usbConnected || usbAlreadyConnected) {
                    String serialNumber = WalletHelper.getSerialNumberForObSP(getActivity(), currentWallet);
                    WalletHelper.comparSerialNumber(getActivity(), serialNumber, new SerialNumberListener() {
                        @Override
                        public void onDeviceMatched(String deviceId) {
                            if(usbHintText.getVisibility() == View.VISIBLE) {
                                getActivity().sendBroadcast(new Intent("com.sysanor.GET_USB_CONNECTED"), AppConfig.PACKAGE_ID);
                            }
                        }

                        @Override
                        public void onDeviceChanged(String deviceId) {
                        }

                        @Override
                        public void onDeviceMissing() {
                        }
                    });
                }
            }
        });
        // The password dialog reports clicks to this fragment; onClick's confirmButton case reads
        // the password from it.
        passwordDialog = new PasswordInputDialog(getActivity(), false, this);
        // PIN export for FILECOIN_F3 hardware wallets: success opens the private-key backup screen
        // with _pageType 2, a wrong password shows a toast, any other code logs and toasts, and
        // the dialog closes in every outcome.
        exportDialog = new PinDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportWallet((resultCode, privateKey) -> {
                    if(resultCode == ResultCode.SUCCESS) {
                        Intent f3Intent = new Intent(getActivity(), Filt3BackUpPrivateKeyActivity.class);
                        f3Intent.putExtra("_t3_privatekey", privateKey);
                        f3Intent.putExtra("_pageType", 2);
                        f3Intent.putExtra("_walletInfo", currentWallet);
                        startActivity(f3Intent);
                    } else if(resultCode == ResultCode.WALLET_FILE_PASSWORD_ERROR) {
                        showToast("密码验证失败");
                    } else {
                        LogUtils.log("导出失败 = " + resultCode);
                        showToast("导出失败");
                    }
                    exportDialog.dismiss();
                });
            }
        });
        DialogEntity entity = new DialogEntity(getResources().getString(R.string.tips), getResources().getString(R.string.no_backup),
                getResources().getString(R.string.goto_backup), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same test as the backup tip: FILECOIN_F3 on external storage goes to
                // the PIN dialog, every other wallet to the password dialog.
                if(currentWallet.getTransferType() != null && currentWallet.getTransferType() == CoinType.FILECOIN_F3
                        && currentWallet.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                    exportDialog.show();
                } else {
                    showPasswordDialog();
                }
            }
        });
        confirmDialog = new ConfirmDialog(getActivity(), entity);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onSuccess (Object object, int requestCode) {
        // Request code 7 carries the system-message list and 6 the asset list; other codes are
        // ignored.
        switch (requestCode) {
            case 7:
                // 系统消息
                InformationListEntity entity = (InformationListEntity) object;
                if(entity != null) {
                    // A null entity changes nothing. The first unread message sets the unread icon
                    // and returns; all read restores the normal icon; an empty list restores it
                    // and clears cached list 1 or 2, chosen by the same empty-language test as the
                    // request.
                    if(entity.getContent().size() > 0) {
                        List<InformationEntity> informationList = entity.getContent();
                        //有未读消息时显示未读图标
                        for(int i = 0; i < informationList.size(); i ++) {
                            if(!informationList.get(i).isReaded()) {
                                informationIcon.setImageResource(R.drawable.ic_information_unread);
                                return;
                            }
                        }
                        informationIcon.setImageResource(R.drawable.ic_information);
                    } else {
                        informationIcon.setImageResource(R.drawable.ic_information);
                        //清空缓存信息
                        if(WalletApplication.language.equals("")) {
                            InformationListSharedPreferences.getInstance(getActivity()).removeInformationList(1);
                        } else {
                            InformationListSharedPreferences.getInstance(getActivity()).removeInformationList(2);
                        }
                    }
                }
                break;
            case 6:
                // 资产列表
                WalletFragmentAssetsListEntity listEntity = (WalletFragmentAssetsListEntity) object;
                // Exact, case-sensitive comparison with address plus chain; a reply for a wallet
                // that is no longer shown is logged and dropped before any list or cache write.
                if(!listEntity.getKey().equals(currentWallet.getAddress() + currentWallet.getChain())) {
                    LogUtils.log("WalletFragment -- 当前显示钱包是请求的钱包，不执行操作");
                    return;
                }
                List<AssetsDetailsItemEntity> assetesLst = listEntity.getAssetsList();
                assetsItems.clear();
                assetsItems.addAll(assetesLst);
                totalValue = 0;
                // Rebuilds the total from the new rows while saving each under the response key.
                // Example: rows worth 2.0, 0.5 and 1.5 give 4.0.
                for (int j = 0; j < assetsItems.size(); j ++) {
                    PersonalAssetsRecordSharedPreferences.getInstance(getActivity()).addAssetes(listEntity.getKey(), assetsItems.get(j));
                    totalValue = totalValue + assetsItems.get(j).getTotalPrice();
                }
                //更新UI
                if(WalletApplication.instance.hideAssets) {
                    totalValueText.setText("****");
                } else {
                    if(WalletApplication.instance.currencyType == 1) {
                        totalValueText.setText("¥ " + MathUtils.formatNumberWithMarkSplit2(totalValue));
                    } else if (WalletApplication.instance.currencyType == 2) {
                        totalValueText.setText("$ " + MathUtils.formatNumberWithMarkSplit2(totalValue));
                    }
                }
                //发送广播，通知资产页面数据更新
                getActivity().sendBroadcast(new Intent("com.sysanor.WALLET_LOAD_PAGE"));
                refreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int code, String message, int requestCode) {
    }

    @SuppressLint({"NonConstantResourceId", "SetTextI18n"})
    @Override
    public void onClick(View v) {
        ChainType chainType;
        // Serves views of both the screen and the wallet-manager dialog, since both register this
        // fragment; the dialog cases need the dialog to exist.
        switch (v.getId()) {
            case R.id.confirmButton:
                // 导出弹窗，确定按钮
                String password = passwordDialog.getPassword();
                // Checks run in order: empty password, then the password pattern, then
                // CommonUtils.verifyPassword against the wallet; only a verified password reaches
                // an export.
                if(CommonUtils.isEmpty(password)) {
                    showToastRes(R.string.enter_password);
                    return;
                }
                if(!RegexUtils.walletPassword(password)) {
                    showToastRes(R.string.password_wrong);
                    return;
                }
                CommonUtils.verifyPassword(getActivity(), currentWallet, password, new VerifyPwdCallbackListener() {
                    @Override
                    public void success() {
                        if(currentWallet.getTransferType() != null) {
                            // FILECOIN_F3 and FILECOIN_T3 export a private key through
                            // exportWallet; other transfer types and a null type export the
                            // mnemonic.
                            if(currentWallet.getTransferType() == CoinType.FILECOIN_F3 || currentWallet.getTransferType() == CoinType.FILECOIN_T3) {
                                exportWallet((type, data) -> {
                                    if(type == ResultCode.SUCCESS) {
                                        Intent f3Intent = new Intent(getActivity(), Filt3BackUpPrivateKeyActivity.class);
                                        f3Intent.putExtra("_t3_privatekey", data);
                                        f3Intent.putExtra("_pageType", 2);
                                        f3Intent.putExtra("_walletInfo", currentWallet);
                                        startActivity(f3Intent);
                                    } else if(type == ResultCode.WALLET_FILE_PASSWORD_ERROR){
                                        showToast("密码验证失败");
                                    } else {
                                        LogUtils.log("导出失败 = " + type);
                                        showToast("导出失败");
                                    }
                                    passwordDialog.dismiss();
                                });
                            } else {
                                ResultCallback<String> mnemonicCallback = (type, mnemonic) -> {
                                    if(type == ResultCode.SUCCESS) {
                                        // A successful export with a null mnemonic opens nothing
                                        // and shows no message.
                                        if(mnemonic != null) {
                                            Intent mnemonicIntent = new Intent(getActivity(), BackUpMnemonicActivity.class);
                                            mnemonicIntent.putExtra("_mnemonic", mnemonic);
                                            mnemonicIntent.putExtra("_pageType", 2);
                                            mnemonicIntent.putExtra("_walletInfo", currentWallet);
                                            startActivity(mnemonicIntent);
                                        }
                                    } else if(type == ResultCode.WALLET_FILE_PASSWORD_ERROR){
                                        showToast("密码验证失败");
                                    } else {
                                        showToast("导入失败");
                                    }
                                };
                                WalletManager.getInstance().exportMnemonic(getActivity(), currentWallet, passwordDialog.getPassword(), mnemonicCallback);
                            }
                        } else {
                            ResultCallback<String> mnemonicCallback = (type, mnemonic) -> {
                                if(type == ResultCode.SUCCESS) {
                                    if(mnemonic != null) {
                                        Intent mnemonicIntent = new Intent(getActivity(), BackUpMnemonicActivity.class);
                                        mnemonicIntent.putExtra("_mnemonic", mnemonic);
                                        mnemonicIntent.putExtra("_pageType", 2);
                                        mnemonicIntent.putExtra("_walletInfo", currentWallet);
                                        startActivity(mnemonicIntent);
                                    }
                                } else if(type == ResultCode.WALLET_FILE_PASSWORD_ERROR){
                                    showToast("密码验证失败");
                                } else {
                                    showToast("导入失败");
                                }
                            };
                            WalletManager.getInstance().exportMnemonic(getActivity(), currentWallet, passwordDialog.getPassword(), mnemonicCallback);
                        }
                        // Both dialogs are closed as soon as the export calls return, after
                        // verification succeeds.
                        passwordDialog.dismiss();
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void failed() {
                        showToastRes(R.string.password_wrong);
                    }
                });
                break;
            case R.id.banner_close_image:
                // The banner views exist only once the dialog has been built.
                if(bannerImageView != null) {
                    bannerImageView.setVisibility(View.GONE);
                    bannerCloseView.setVisibility(View.GONE);
                }
                break;
            case R.id.address_banner:
                Uri registeredWebUri = Uri.parse("https://link.example/jb6b-lN8");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, registeredWebUri);
                startActivity(browserIntent);
                break;
            case R.id.token_action_layout:
                // 添加代币
                Intent tokenIntent = new Intent(getActivity(), AddAssetsActivity.class);
                tokenIntent.putExtra("_walletInfo", currentWallet);
                startActivity(tokenIntent);
                break;
            //钱包管理弹窗，关闭按钮
            case R.id.wallet_manager_close_image:
                if(walletManagerDialog != null) {
                    walletManagerDialog.dismiss();
                }
                break;
            case R.id.wallet_details_image:
                //硬件钱包进入硬件管理，软件钱包进入钱包详情
                if(currentWallet.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                    currentHardwareEntity = WalletHelper.getHardwareForObSP(getActivity(), currentWallet);
                    if(currentHardwareEntity != null) {
                        if(currentHardwareEntity.getUsbWalletType() == AccountOwnerType.COMPANY) {
                            //跳转品牌管理界面
                            Intent companyManagerIntent = new Intent(getActivity(), HardwareCompanyManagerActivity.class);
                            companyManagerIntent.putExtra("_hardware", currentHardwareEntity);
                            startActivity(companyManagerIntent);
                        } else {
                            Intent managerIntent = new Intent(getActivity(), HardwareManagerActivity.class);
                            managerIntent.putExtra("_hardware", currentHardwareEntity);
                            startActivity(managerIntent);
                        }
                    } else {
                        LogUtils.log(localClassName + " -- currentAllObWalletEntity == null");
                    }
                } else {
                    Intent detailsIntent = new Intent(WalletApplication.instance, WalletDetailsActivity.class);
                    detailsIntent.putExtra("_walletInfo", currentWallet);
                    startActivity(detailsIntent);
                }
                break;
            case R.id.nft_refresh_layout:
                Intent refreshIntent = new Intent("com.sysanor.NFT_REFRESH");
                getActivity().sendBroadcast(refreshIntent);
                break;
            case R.id.wallet_manager_button_layout:
                /**
                 * 钱包管理
                 */
                navigateTo(WalletManagerActivity.class);
                walletManagerDialog.dismiss();
                break;
            case R.id.back_up_tip_layout:
                // 备份提示：FIL F3 硬件钱包用PIN码导出，其余输入密码
                if(currentWallet.getTransferType() != null && currentWallet.getTransferType() == CoinType.FILECOIN_F3 && currentWallet.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                    // PIN export needs a device, so without either USB flag only a toast is shown.
                    if (!usbConnected && !usbAlreadyConnected) {
                        showToastRes(R.string.no_hardware_available);
                        return;
                    }
                    exportDialog.show();
                    ViewCommonUtils.showKeyBorad(getActivity());
                    return;
                }
                showPasswordDialog();
                break;
            case R.id.hardware_wallet_guide_layout:
                navigateTo(HardwareWalletGuideActivity.class);
                break;
            // Each chain button of the dialog reloads the software list for that chain through
            // loadWalletList; the BNB button has its own layout id.
            case R.id.wallet_all_button_layout:
                //查看所有钱包，软件
                chainType = ChainType.ALL;
                loadWalletList(chainType);
                break;
            case R.id.wallet_bnbw_button_layout:
                chainType = ChainType.BNB;
                loadWalletList(chainType);
                break;
            case R.id.wallet_btc_button_layout:
                //查看比特币钱包，软件
                chainType = ChainType.BTC;
                loadWalletList(chainType);
                break;
            case R.id.collect_layout:
                //收款
                if(backedUp) {
                    Intent collectIntent = new Intent(getActivity(), CollectActivity.class);
                    collectIntent.putExtra("_walletInfo", currentWallet);
                    collectIntent.putExtra("_assetsDetailsItemEntity", assetsItems.get(0));
                    startActivity(collectIntent);
                } else {
                    //弹窗确认去备份
                    confirmDialog.show();
                }
                break;
            case R.id.usb_status_layout:
                // USB连接状态
                if(!usbAlreadyConnected && !usbConnected) {
                    return;
                }
                String serialNumber;
                // A missing stored serial becomes the empty string before comparison; the lookup
                // runs twice when a serial exists.
                if(WalletHelper.getSerialNumberForObSP(getActivity(), currentWallet) != null) {
                    serialNumber = WalletHelper.getSerialNumberForObSP(getActivity(), currentWallet);
                } else {
                    serialNumber = "";
                }
                LogUtils.log("WalletFragment获取到缓存中的 SerialNumber = " + serialNumber);
                WalletHelper.comparSerialNumber(getActivity(), serialNumber, usbSerialListener);
                break;
            case R.id.copy_address_layout:
            case R.id.address_text:
                CommonUtils.copyContent(getActivity(), currentWallet.getAddress());
                break;
            case R.id.wallet_doge_button_layout:
                //查看DOGE钱包，软件
                chainType = ChainType.DOGE;
                loadWalletList(chainType);
                break;
            case R.id.wallet_eth_button_layout:
                //查看以太坊钱包，软件
                chainType = ChainType.ETH;
                loadWalletList(chainType);
                break;
            case R.id.wallet_ethw_button_layout:
                //查看ETHW钱包，软件
                chainType = ChainType.ETHW;
                loadWalletList(chainType);
                break;
            case R.id.eye_layout:
                // Flips hideAssets and hands the new value to showPwd in one expression. Only for
                // ETH does this case rewrite the amount from totalValue; the broadcast then lets
                // other screens update their value display.
                ViewCommonUtils.showPwd(WalletApplication.instance.hideAssets = !WalletApplication.instance.hideAssets, totalValueText, eyeImage);
                if(currentWallet.getChain() == ChainType.ETH) {
                    if(WalletApplication.instance.hideAssets) {
                        totalValueText.setText("****");
                    } else {
                        if(WalletApplication.instance.currencyType == 1) {
                            totalValueText.setText("¥ " + MathUtils.formatNumberWithMarkSplit2(totalValue));
                        } else if (WalletApplication.instance.currencyType == 2) {
                            totalValueText.setText("$ " + MathUtils.formatNumberWithMarkSplit2(totalValue));
                        }
                    }
                }
                //广播，更新其他页面的价值显示
                getActivity().sendBroadcast(new Intent("com.sysanor.GET_CHANGE_EYE"));
                break;
            case R.id.wallet_fil_button_layout:
                //查看FIL钱包，软件
                chainType = ChainType.FIL;
                loadWalletList(chainType);
                break;
            case R.id.wallet_matic_button_layout:
                //查看matic钱包，软件
                chainType = ChainType.MATIC;
                loadWalletList(chainType);
                break;
            case R.id.information_layout:
                navigateTo(InformationListActivity.class);
                break;
            case R.id.scan_layout:
                // 扫码
                if(currentWallet.isOnlyRead()) {
                    showToastRes(R.string.this_wallet_is_onlyread_hint);
                    return;
                }
                CommonUtils.openScan(getActivity());
                break;
            case R.id.transfer_layout:
                // 转账
                if(currentWallet.isOnlyRead()) {
                    showToastRes(R.string.this_wallet_is_onlyread_hint);
                    return;
                }
                // Read-only is checked before backup, so a read-only wallet never sees the backup
                // prompt here.
                if(!backedUp) {
                    //弹窗确认去备份
                    confirmDialog.show();
                    return;
                }
                Intent transferIntent;
                switch (currentWallet.getChain()) {
                    case ETH:
                        transferIntent = new Intent(getActivity(), EthType2TransferActivity.class);
                        break;
                    case BTC:
                        transferIntent = new Intent(getActivity(), BtcTransferActivity.class);
                        break;
                    case FIL:
                        transferIntent = new Intent(getActivity(), FilTransferActivity.class);
                        break;
                    case TRX:
                        transferIntent = new Intent(getActivity(), TrxTransferActivity.class);
                        break;
                    case DOGE:
                        transferIntent = new Intent(getActivity(), DogeTransferActivity.class);
                        break;
                    case MATIC:
                        transferIntent = new Intent(getActivity(), MaticType2TransferActivity.class);
                        break;
                    case ETHW:
                        transferIntent = new Intent(getActivity(), EthwType2TransferActivity.class);
                        break;
                    case BNB:
                        transferIntent = new Intent(getActivity(), BscScanTransferActivity.class);
                        break;
                    default:
                        LogUtils.log("首页直接打开转账界面对象精度是= " + assetsItems.get(0).getDecimals());
                        transferIntent = new Intent(getActivity(), TransferActivity.class);
                        break;
                }
                transferIntent.putExtra("_walletInfo", currentWallet);
                transferIntent.putExtra("_assetsDetailsItemEntity", assetsItems.get(0));
                startActivity(transferIntent);
                break;
            case R.id.wallet_trx_button_layout:
                //查看TRX钱包，软件
                chainType = ChainType.TRX;
                loadWalletList(chainType);
                break;
            case R.id.wallet_manager_layout:
                // 打开钱包管理弹窗
                showWalletManagerDialog();
                walletManagerDialog.show();
                break;
            case R.id.wallet_page_tab_text:
                pageViewPager.setCurrentItem(0);
                switchPageTab(R.id.wallet_page_tab_text);
                break;
            case R.id.hardware_tab_text:
                //切换硬件钱包
                switchTab(R.id.hardware_tab_text);
                chainType = ChainType.ALL;
                loadWalletList(chainType);
                break;
            case R.id.hardware_manager_text:
                if(currentHardwareEntity != null) {
                    Intent managerIntent = new Intent(getActivity(), HardwareManagerActivity.class);
                    managerIntent.putExtra("_hardware", currentHardwareEntity);
                    startActivity(managerIntent);
                }
                break;
            case R.id.hardware_page_tab_text:
                pageViewPager.setCurrentItem(1);
                switchPageTab(R.id.hardware_page_tab_text);
                break;
            case R.id.wallet_tab_text:
                //切换软件钱包
                switchTab(R.id.wallet_tab_text);
                chainType = ChainType.ALL;
                loadWalletList(chainType);
                break;
            default:
                break;
        }
    }

    /**
     * 导出钱包私钥
     * 硬件钱包用PIN码，软件钱包用密码
     */
    private void exportWallet(ResultCallback<String> callback) {
        // External wallets use the PIN typed in exportDialog and export through the USB device;
        // all others export the private key with the password from the password dialog.
        if (currentWallet.getStorageSaveType() == WalletSourceType.EXTERNAL) {
            String pin = exportDialog.pinCode;
            LogUtils.log("是硬件，用F3硬件导出");
            WalletManager.getInstance().getUsbF3PrivateKey(getActivity(), pin, callback);
            return;
        }
        String password = passwordDialog.getPassword();
        WalletManager.getInstance().exportPrivateKey(getActivity(), currentWallet, password, callback);
    }

    /**
     * 钱包管理，选中硬件钱包
     * 同时更新左侧品牌列表和右侧钱包列表
     */
    private void selectHardwareWallet(AllObWalletEntity hardwareEntity) {
        // Only the matching entries are marked: company entries compare group UUIDs, others
        // compare USB MAC addresses. Every entry is cleared first, so a previous selection does
        // not stay marked.
        for (int i = 0; i < allObWalletList.size(); i ++) {
            AllObWalletEntity entity = allObWalletList.get(i);
            entity.setSelected(false);
            if(entity.getUsbWalletType() == AccountOwnerType.COMPANY) {
                if(entity.getGorupUUID().equals(hardwareEntity.getGorupUUID())) {
                    entity.setSelected(true);
                }
            } else {
                if(entity.getUsbMacAddress().equals(hardwareEntity.getUsbMacAddress())) {
                    entity.setSelected(true);
                }
            }
        }
        hardwareWalletInfos.clear();
        hardwareWalletInfos.addAll(hardwareEntity.getWalletInfoList());
        hardwareNameText.setText(hardwareEntity.getHardwareName());
        // The connected icon is set only when a device is present: company devices compare the
        // stored group UUID directly, others ask the device for its MAC asynchronously. A null
        // usbWalletInfo leaves the icon as it was.
        if(usbConnected || usbAlreadyConnected) {
            UsbWalletInfo usbWalletInfo = WalletApplication.usbWalletInfo;
            if(usbWalletInfo != null) {
                if (usbWalletInfo.getUsbWalletType() != AccountOwnerType.COMPANY) {
                    // 确认当前连接的设备MAC
                    WalletManager.getInstance().getUsbUuid(getActivity(), (resultCode, currentMac) -> {
                        if(resultCode == ResultCode.SUCCESS) {
                            LogUtils.log("获取到当前设备 MAC == " + currentMac);
                            hardwareIconView.setImageResource((currentMac.equals(hardwareEntity.getUsbMacAddress())) ? R.drawable.ic_hardware_connected : R.drawable.ic_hardware_disconnected);
                        }
                    });
                } else {
                    hardwareIconView.setImageResource((usbWalletInfo.getGroupUUID().equals(hardwareEntity.getGorupUUID())) ? R.drawable.ic_hardware_connected : R.drawable.ic_hardware_disconnected);
                }
            }
        } else {
            hardwareIconView.setImageResource(R.drawable.ic_hardware_disconnected);
        }
        hardwareListAdapter.refresh(allObWalletList);
        selectCurrentWallet(hardwareWalletInfos);
        // The last adapter argument is true for company entries and false otherwise; the adapter
        // is rebuilt on each selection.
        if (hardwareEntity.getUsbWalletType() == AccountOwnerType.COMPANY) {
            hardwareWalletAdapter = new AssetsValueManager(
                    getActivity(),
                    getActivity(),
                    hardwareWalletInfos,
                    true,
                    1,
                    ChainType.ALL,
                    true);
        } else {
            hardwareWalletAdapter = new AssetsValueManager(
                    getActivity(),
                    getActivity(),
                    hardwareWalletInfos,
                    true,
                    1,
                    ChainType.ALL,
                    false);
        }
        hardwareWalletAdapter.itemClickListener = walletItemClickListener;
        hardwareWalletListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        hardwareWalletListView.setAdapter(hardwareWalletAdapter);
    }

    /**
     * 钱包管理，钱包列表中，标记用户当前钱包
     */
    private void selectCurrentWallet(List<WalletInfo> walletList) {
        // Wallet identity is the address followed by the chain. A wallet is marked only when both
        // equal those of WalletApplication.currentWalletInfo, which must not be null. Example: address
        // "a1" on ETH matches another "a1" only if that one is ETH too.
        String currentWalletKey = WalletApplication.currentWalletInfo.getAddress() + WalletApplication.currentWalletInfo.getChain();
        // Marks the WalletInfo objects in place after clearing each flag, so every entry whose key
        // matches is marked and all others are not.
        for (int i = 0; i < walletList.size(); i ++) {
            WalletInfo walletInfo = walletList.get(i);
            walletInfo.setSelected(false);
            String walletKey = walletInfo.getAddress() + walletInfo.getChain();
            if(walletKey.equals(currentWalletKey)) {
                walletInfo.setSelected(true);
            }
        }
    }

    /**
     * Tab styling uses white for the active label and a grey for the inactive one; the software
     * tab also reloads all software wallets and refreshes the existing adapter.
     */
    private void switchTab(int tabType) {
        if(tabType == R.id.wallet_tab_text) {
            tabWalletText.setTextColor(getResources().getColor(R.color.white));
            tabHardwareText.setTextColor(getResources().getColor(R.color.c9C9CA5));
            softwareListLayout.setVisibility(View.VISIBLE);
            hardwareListLayout.setVisibility(View.GONE);
            /**
             * 刷新软件钱包列表
             */
            List<WalletInfo> walletInfos = WalletListHelper.getInstance(getActivity()).getSoftwareWalletInfoListAll();
            selectCurrentWallet(walletInfos);
            // Replaces the adapter's data list directly and notifies it, so walletListAdapter must
            // already exist.
            walletListAdapter.dataList = walletInfos;
            walletListAdapter.notifyDataSetChanged();
        } else {
            tabWalletText.setTextColor(getResources().getColor(R.color.c9C9CA5));
            tabHardwareText.setTextColor(getResources().getColor(R.color.white));
            softwareListLayout.setVisibility(View.GONE);
            hardwareListLayout.setVisibility(View.VISIBLE);

            //更新UI + 刷新硬件列表
            if(currentWallet.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                if(!usbAlreadyConnected && !usbConnected) {
                    refreshHardwareList();
                } else {
                    refreshHardwareList();
                    if(currentHardwareEntity != null) {
                        selectHardwareWallet(currentHardwareEntity);
                    }
                }
            } else {
                // Local wallets select the first sorted hardware entry by default. Example:
                // entries [A, B] select A, show A's name and list A's wallets. With no entries the
                // empty layout is shown.
                hardwareWalletInfos.clear();
                allObWalletList.clear();
                allObWalletList.addAll(ObserverWalletListSharedPreferences.getInstance(getActivity()).getAllObWalletList());
                ListUtils.hardwareSort(allObWalletList);
                if(allObWalletList.size() > 0) {
                    hardwareNameText.setVisibility(View.VISIBLE);
                    hardwareIconView.setVisibility(View.VISIBLE);
                    hardwareManageText.setVisibility(View.GONE);
                    hardwareEmptyLayout.setVisibility(View.GONE);
                    hardwareContentLayout.setVisibility(View.VISIBLE);
                    // 默认选中第一个硬件
                    for (int i = 0; i < allObWalletList.size(); i ++) {
                        allObWalletList.get(i).setSelected(false);
                        if(i == 0) {
                            allObWalletList.get(0).setSelected(true);
                            hardwareNameText.setText(allObWalletList.get(0).getHardwareName());
                            currentHardwareEntity = allObWalletList.get(i);
                        }
                    }
                    hardwareWalletInfos.addAll(allObWalletList.get(0).getWalletInfoList());
                } else {
                    hardwareNameText.setVisibility(View.GONE);
                    hardwareIconView.setVisibility(View.GONE);
                    hardwareManageText.setVisibility(View.GONE);
                    hardwareEmptyLayout.setVisibility(View.VISIBLE);
                    hardwareContentLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 钱包管理，按链加载软件钱包列表
     */
    private void loadWalletList(ChainType chainType) {

        // Every chain case follows one pattern: fetch the software wallets for that chain, update
        // the icons and summary, mark the current wallet and bind a new adapter tied to the
        // dialog. Other chain values change nothing.
        switch (chainType) {
            case ALL:
                List<WalletInfo> allWalletInfoList = WalletListHelper.getInstance(getActivity()).getSoftwareWalletInfoListAll();
                //更新UI
                updateChainIcons(chainType, allWalletInfoList);
                // 更改选中
                selectCurrentWallet(allWalletInfoList);
                walletListAdapter = new AssetsValueManager(getActivity(), getActivity(), allWalletInfoList, walletManagerDialog, 1, ChainType.ALL);
                walletListAdapter.itemClickListener = walletItemClickListener;
                walletListView.setAdapter(walletListAdapter);
                break;
            case ETH:
                List<WalletInfo> walletInfoListETH = WalletListHelper.getInstance(getActivity()).getSoftwareWalletInfoListEth();
                //更新UI
                updateChainIcons(chainType, walletInfoListETH);
                // 更改选中
                selectCurrentWallet(walletInfoListETH);
                walletListAdapter = new AssetsValueManager(getActivity(), getActivity(), walletInfoListETH, walletManagerDialog, 1, ChainType.ETH);
                walletListAdapter.itemClickListener = walletItemClickListener;
                walletListView.setAdapter(walletListAdapter);
                break;
            case BTC:
                List<WalletInfo> walletInfoListBTC = WalletListHelper.getInstance(getActivity()).getSoftwareWalletInfoListBTC();
                //更新UI
                updateChainIcons(chainType, walletInfoListBTC);
                // 更改选中
                selectCurrentWallet(walletInfoListBTC);
                walletListAdapter = new AssetsValueManager(getActivity(), getActivity(), walletInfoListBTC, walletManagerDialog, 1, ChainType.BTC);
                walletListAdapter.itemClickListener = walletItemClickListener;
                walletListView.setAdapter(walletListAdapter);
                break;
            case FIL:
                List<WalletInfo> walletInfoListFIL = WalletListHelper.getInstance(getActivity()).getSoftwareWalletInfoListFIL();
                //更新UI
                updateChainIcons(chainType, walletInfoListFIL);
                // 更改选中
                selectCurrentWallet(walletInfoListFIL);
                walletListAdapter = new AssetsValueManager(getActivity(), getActivity(), walletInfoListFIL, walletManagerDialog, 1, ChainType.FIL);
                walletListAdapter.itemClickListener = walletItemClickListener;
                walletListView.setAdapter(walletListAdapter);
                break;
            case TRX:
                List<WalletInfo> walletInfoListTRX = WalletListHelper.getInstance(getActivity()).getSoftwareWalletInfoListTRX();
                //更新UI
                updateChainIcons(chainType, walletInfoListTRX);
                // 更改选中
                selectCurrentWallet(walletInfoListTRX);
                walletListAdapter = new AssetsValueManager(getActivity(), getActivity(), walletInfoListTRX, walletManagerDialog, 1, ChainType.TRX);
                walletListAdapter.itemClickListener = walletItemClickListener;
                walletListView.setAdapter(walletListAdapter);
                break;
            case DOGE:
                List<WalletInfo> walletInfoListDOGE = WalletListHelper.getInstance(getActivity()).getSoftwareWalletInfoListDOGE();
                //更新UI
                updateChainIcons(chainType, walletInfoListDOGE);
                // 更改选中
                selectCurrentWallet(walletInfoListDOGE);
                walletListAdapter = new AssetsValueManager(getActivity(), getActivity(), walletInfoListDOGE, walletManagerDialog, 1, ChainType.DOGE);
                walletListAdapter.itemClickListener = walletItemClickListener;
                walletListView.setAdapter(walletListAdapter);
                break;
            case MATIC:
                List<WalletInfo> walletInfoListMATIC = WalletListHelper.getInstance(getActivity()).getSoftwareWalletInfoListMATIC();
                //更新UI
                updateChainIcons(chainType, walletInfoListMATIC);
                // 更改选中
                selectCurrentWallet(walletInfoListMATIC);
                walletListAdapter = new AssetsValueManager(getActivity(), getActivity(), walletInfoListMATIC, walletManagerDialog, 1, ChainType.MATIC);
                walletListAdapter.itemClickListener = walletItemClickListener;
                walletListView.setAdapter(walletListAdapter);
                break;
            case ETHW:
                List<WalletInfo> walletInfoListETHW = WalletListHelper.getInstance(getActivity()).getSoftwareWalletInfoListETHW();
                //更新UI
                updateChainIcons(chainType, walletInfoListETHW);
                // 更改选中
                selectCurrentWallet(walletInfoListETHW);
                walletListAdapter = new AssetsValueManager(getActivity(), getActivity(), walletInfoListETHW, walletManagerDialog, 1, ChainType.ETHW);
                walletListAdapter.itemClickListener = walletItemClickListener;
                walletListView.setAdapter(walletListAdapter);
                break;
            case BNB:
                List<WalletInfo> walletInfoListBNB= WalletListHelper.getInstance(getActivity()).getSoftwareWalletInfoListBNB();
                updateChainIcons(chainType, walletInfoListBNB);
                // 更改选中
                selectCurrentWallet(walletInfoListBNB);
                walletListAdapter = new AssetsValueManager(getActivity(), getActivity(), walletInfoListBNB, walletManagerDialog, 1, ChainType.BNB);
                walletListAdapter.itemClickListener = walletItemClickListener;
                walletListView.setAdapter(walletListAdapter);
                break;
            default:
                break;
        }
    }

    // 初始化最外层页面
    public void initViewPager() {
        // One AssetsFragment instance is reused for every wallet load.
        if(assetsFragment == null) {
            assetsFragment = new AssetsFragment();
        }
        hardwarePageTabText.setVisibility(View.GONE);
        pageFragmentsList.clear();
        pageFragmentsList.add(assetsFragment);
        if(pagerAdapter == null) {
            pagerAdapter = new MainActivity.MainPagerAdapter(fragmentManager, pageFragmentsList);
            pageViewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        pageViewPager.setCurrentItem(0);
        switchPageTab(R.id.wallet_page_tab_text);
        //页面滚动监听器
        pageViewPager.removeOnPageChangeListener(this);
        pageViewPager.addOnPageChangeListener(this);
        // Keeps up to two pages on either side alive; with a single page this has no visible
        // effect.
        pageViewPager.setOffscreenPageLimit(2);
    }

    /**
     * 检查硬件设备连接，比对设备序列号
     */
    public void checkDeviceLink(){
        // With no USB flag set, external wallets get the hint and nothing else runs. Otherwise the
        // serial comparison runs on the ThreadManager pool, off the caller's thread.
        if(!usbConnected && !usbAlreadyConnected) {
            if(currentWallet.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                usbHintText.setVisibility(View.VISIBLE);
            }
            LogUtils.logError("没有设备链接");
        } else {
            Runnable runnable = () -> {
                // With device info already known, the stored serial is compared by company or
                // personal rules; otherwise the device is asked for its wallet first. A null
                // stored serial skips the comparison.
                if(WalletApplication.getUsbWalletInfo() != null) {
                    if(WalletApplication.getUsbWalletInfo().getUsbWalletType() == AccountOwnerType.COMPANY) {
                        String serialNumber = WalletHelper.getSerialNumberForObSP(getActivity(), currentWallet);
                        if(serialNumber != null) {
                            WalletHelper.comparSerialNumberByCompany(getActivity(), serialNumber, new HomeEventRelay(this));
                        }
                    } else {
                        String serialNumber = WalletHelper.getSerialNumberForObSP(getActivity(), currentWallet);
                        if(serialNumber != null) {
                            WalletHelper.comparSerialNumber(getActivity(), serialNumber, new WalletEventRelay(this));
                        }
                    }
                } else {
                    WalletManager.getInstance().getUsbMnemonicWallet(getActivity(), (resultCode, usbWalletInfo) -> {
                        if(usbWalletInfo != null) {
                            if(usbWalletInfo.getUsbWalletType() == AccountOwnerType.COMPANY) {
                                String serialNumber = WalletHelper.getSerialNumberForObSP(getActivity(), currentWallet);
                                if(serialNumber != null) {
                                    WalletHelper.comparSerialNumberByCompany(getActivity(), serialNumber, new BalanceEventRelay(this));
                                }
                            } else {
                                String serialNumber = WalletHelper.getSerialNumberForObSP(getActivity(), currentWallet);
                                if(serialNumber != null) {
                                    WalletHelper.comparSerialNumber(getActivity(), serialNumber, new PriceEventRelay(this));
                                }
                            }
                        } else {
                            // The device reported no wallet, so an external wallet shows the hint,
                            // as in the no-device branch.
                            if(currentWallet.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                                usbHintText.setVisibility(View.VISIBLE);
                            }
                            LogUtils.logError("没有设备链接");
                        }
                    });
                }
            };
            ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);
        }
    }

    private void showPasswordDialog() {
        passwordDialog.show();
        ViewCommonUtils.showKeyBorad(getActivity());
    }

    private void updateChainIcons(ChainType chainType, List<WalletInfo> walletInfos) {
        // All nine rows and icons are reset first, so only the chosen chain ends up highlighted.
        allRow.setVisibility(View.GONE);
        ethRow.setVisibility(View.GONE);
        btcRow.setVisibility(View.GONE);
        filRow.setVisibility(View.GONE);
        trxRow.setVisibility(View.GONE);
        maticRow.setVisibility(View.GONE);
        dogeRow.setVisibility(View.GONE);
        ethwRow.setVisibility(View.GONE);
        bnbRow.setVisibility(View.GONE);

        allWalletIcon.setImageResource(R.drawable.ic_wallet_all_unselected);
        ethWalletIcon.setImageResource(R.drawable.ic_chain_eth_unselected);
        btcWalletIcon.setImageResource(R.drawable.ic_chain_btc_unselected);
        filWalletIcon.setImageResource(R.drawable.ic_chain_fil_unselected);
        trxWalletIcon.setImageResource(R.drawable.ic_chain_trx_unselected);
        maticWalletIcon.setImageResource(R.drawable.matic);
        dogeWalletIcon.setImageResource(R.drawable.ic_chain_doge_unselected);
        ethwWalletIcon.setImageResource(R.drawable.ic_chain_ethw_unselected);
        bnbWalletIcon.setImageResource(R.drawable.bsc);

        String summary;
        switch (chainType) {
            case ALL:
                allWalletIcon.setImageResource(R.drawable.ic_wallet_all_selected);
                allRow.setVisibility(View.VISIBLE);
                // The count is formatted into the localized summary as a string. Example: ALL with
                // 3 wallets passes "3".
                summary = String.format(getResources().getString(R.string.all_and_hide_wallet_summary_text), walletInfos.size() + "");
                break;
            case ETH:
                ethWalletIcon.setImageResource(R.drawable.eth_icon_selected);
                ethRow.setVisibility(View.VISIBLE);
                summary = String.format(getResources().getString(R.string.eth_checked_and_hide_wallet_summary_text), walletInfos.size() + "");
                break;
            case BTC:
                btcRow.setVisibility(View.VISIBLE);
                btcWalletIcon.setImageResource(R.drawable.btc);
                summary = String.format(getResources().getString(R.string.btc_checked_and_hide_wallet_summary_text), walletInfos.size() + "");
                break;
            case FIL:
                filWalletIcon.setImageResource(R.drawable.file_coin_select);
                filRow.setVisibility(View.VISIBLE);
                summary = String.format(getResources().getString(R.string.fil_checked_and_hide_wallet_summary_text), walletInfos.size() + "");
                break;
            case TRX:
                trxWalletIcon.setImageResource(R.drawable.trx_coin_select);
                trxRow.setVisibility(View.VISIBLE);
                summary = String.format(getResources().getString(R.string.trx_checked_and_hide_wallet_summary_text), walletInfos.size() + "");
                break;
            case DOGE:
                dogeWalletIcon.setImageResource(R.drawable.ic_chain_doge);
                dogeRow.setVisibility(View.VISIBLE);
                summary = String.format(getResources().getString(R.string.doge_checked_and_hide_wallet_summary_text), walletInfos.size() + "");
                break;
            case MATIC:
                maticWalletIcon.setImageResource(R.drawable.matic_1);
                maticRow.setVisibility(View.VISIBLE);
                summary = String.format(getResources().getString(R.string.matic_checked_and_hide_wallet_summary_text), walletInfos.size() + "");
                break;
            case ETHW:
                ethwWalletIcon.setImageResource(R.drawable.ic_chain_ethw);
                ethwRow.setVisibility(View.VISIBLE);
                summary = String.format(getResources().getString(R.string.ethw_checked_and_hide_wallet_summary_text), walletInfos.size() + "");
                break;
            case BNB:
                bnbWalletIcon.setImageResource(R.drawable.ic_chain_bnb);
                bnbRow.setVisibility(View.VISIBLE);
                summary = String.format(getResources().getString(R.string.bnb_checked_and_hide_wallet_summary_text), walletInfos.size() + "");
                break;
            default:
                // Unlisted chains return before the summary is set, leaving the previous text.
                return;
        }
        summaryText.setText(summary);
    }

    /**
     * 钱包管理弹窗
     * 首次创建布局，之后刷新硬件列表和当前TAB
     */
    private void showWalletManagerDialog() {
        // The first call inflates and wires the dialog, fills both lists, picks the tab from the
        // current wallet and sizes the window; later calls only reload the hardware entries,
        // rebuild the hardware adapters and reselect the tab. It never shows the dialog.
        if(walletManagerDialog == null) {
            walletManagerDialog = new Dialog(getActivity(), R.style.AppTheme_Dialog);
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_wallet_manager, null);

            ImageView walletManagerImage = dialogView.findViewById(R.id.wallet_manager_button_layout);
            tabWalletText = dialogView.findViewById(R.id.wallet_tab_text);
            tabHardwareText = dialogView.findViewById(R.id.hardware_tab_text);
            ImageView closeImage = dialogView.findViewById(R.id.wallet_manager_close_image);

            /**
             * 钱包管理，软件钱包
             */
            RelativeLayout walletAllButtonLayout = dialogView.findViewById(R.id.wallet_all_button_layout);
            RelativeLayout walletEthButtonLayout = dialogView.findViewById(R.id.wallet_eth_button_layout);
            summaryText = dialogView.findViewById(R.id.inside_wallet_summary_text);
            walletListView = dialogView.findViewById(R.id.wallet_wallet_list);
            allRow = dialogView.findViewById(R.id.all_coin_chain_row);
            ethRow = dialogView.findViewById(R.id.eth_coin_chain_row);
            RelativeLayout filButtonLayout = dialogView.findViewById(R.id.wallet_fil_button_layout);
            allWalletIcon = dialogView.findViewById(R.id.wallet_all_icon);
            bannerImageView = dialogView.findViewById(R.id.address_banner);
            bannerCloseView = dialogView.findViewById(R.id.banner_close_image);
            filWalletIcon = (ImageView) dialogView.findViewById(R.id.fil_wallet_icon);
            filRow = dialogView.findViewById(R.id.fil_coin_chain_row);
            RelativeLayout trxButtonLayout = dialogView.findViewById(R.id.wallet_trx_button_layout);
            trxWalletIcon = dialogView.findViewById(R.id.wallet_trx_icon);
            trxRow = dialogView.findViewById(R.id.trx_coin_chain_row);
            maticWalletIcon = dialogView.findViewById(R.id.wallet_matic_icon);
            maticRow = dialogView.findViewById(R.id.matic_coin_chain_row);
            RelativeLayout maticButtonLayout = dialogView.findViewById(R.id.wallet_matic_button_layout);
            dogeButtonLayout = dialogView.findViewById(R.id.wallet_doge_button_layout);
            dogeWalletIcon = dialogView.findViewById(R.id.wallet_doge_icon);
            dogeRow = dialogView.findViewById(R.id.doge_coin_chain_row);
            ethwButtonLayout = dialogView.findViewById(R.id.wallet_ethw_button_layout);
            ethwWalletIcon = dialogView.findViewById(R.id.wallet_ethw_icon);
            ethwRow = dialogView.findViewById(R.id.ethw_coin_chain_row);

            // MATIC, ETHW and DOGE buttons are hidden, so their chain lists are reachable only
            // through code paths that call loadWalletList directly.
            maticButtonLayout.setVisibility(View.GONE);
            ethwButtonLayout.setVisibility(View.GONE);

            bnbButtonLayout = dialogView.findViewById(R.id.wallet_bnbw_button_layout);
            bnbWalletIcon = dialogView.findViewById(R.id.wallet_bnbw_icon);
            bnbRow = dialogView.findViewById(R.id.bnb_coin_chain_row);
            dogeButtonLayout.setVisibility(View.GONE);

            // 按语言设置横幅图片
            if(WalletApplication.language.equals("")) {
                bannerImageView.setImageResource(R.drawable.buy_usb_pic1);
            } else {
                bannerImageView.setImageResource(R.drawable.buy_usb_pic1_en);
            }
            RelativeLayout btcButtonLayout = dialogView.findViewById(R.id.wallet_btc_button_layout);
            ((SwipeRefreshLayout) dialogView.findViewById(R.id.aslist)).setEnabled(false);
            ethWalletIcon = (ImageView) dialogView.findViewById(R.id.eth_wallet_icon);
            btcWalletIcon = (ImageView) dialogView.findViewById(R.id.btc_wallet_icon);
            btcRow = dialogView.findViewById(R.id.btc_row);

            /**
             * 钱包管理，硬件钱包
             */
            hardwareGroupListView = dialogView.findViewById(R.id.hardware_group_list);
            RelativeLayout hardwareGuideLayout = dialogView.findViewById(R.id.hardware_wallet_guide_layout);
            hardwareNameText = (TextView) dialogView.findViewById(R.id.hardware_name_text);
            hardwareIconView = (ImageView) dialogView.findViewById(R.id.hardware_icon_view);
            hardwareManageText = dialogView.findViewById(R.id.hardware_manager_text);
            hardwareWalletListView = dialogView.findViewById(R.id.hardware_wallet_list);

            softwareListLayout = dialogView.findViewById(R.id.software_list_layout);
            hardwareListLayout = dialogView.findViewById(R.id.hardware_list_view);
            hardwareEmptyLayout = dialogView.findViewById(R.id.hardware_wallet_empty_layout);
            hardwareContentLayout = dialogView.findViewById(R.id.hardware_wallet_content_layout);

            walletManagerImage.setOnClickListener(this);
            tabWalletText.setOnClickListener(this);
            tabHardwareText.setOnClickListener(this);
            closeImage.setOnClickListener(this);
            walletAllButtonLayout.setOnClickListener(this);
            walletEthButtonLayout.setOnClickListener(this);
            filButtonLayout.setOnClickListener(this);
            btcButtonLayout.setOnClickListener(this);
            hardwareGuideLayout.setOnClickListener(this);
            trxButtonLayout.setOnClickListener(this);
            maticButtonLayout.setOnClickListener(this);
            hardwareManageText.setOnClickListener(this);
            bannerImageView.setOnClickListener(this);
            bannerCloseView.setOnClickListener(this);
            dogeButtonLayout.setOnClickListener(this);
            ethwButtonLayout.setOnClickListener(this);
            bnbButtonLayout.setOnClickListener(this);

            //软件钱包
            List<WalletInfo> walletInfoList = WalletListHelper.getInstance(getActivity()).getSoftwareWalletInfoListAll();
            LogUtils.logError("getWalletList 软件列表数据加载 =" + walletInfoList.toString());
            // 更改选中
            selectCurrentWallet(walletInfoList);
            walletListAdapter = new AssetsValueManager(getActivity(), getActivity(), walletInfoList, walletManagerDialog, 1, ChainType.ALL);
            walletListAdapter.itemClickListener = walletItemClickListener;
            // Caches up to 200 item views off screen.
            walletListView.setItemViewCacheSize(200);
            walletListView.setLayoutManager(new LinearLayoutManager(getActivity()));
            walletListView.setAdapter(walletListAdapter);

            //硬件钱包品牌列表
            allObWalletList.clear();
            allObWalletList.addAll(ObserverWalletListSharedPreferences.getInstance(getActivity()).getAllObWalletList());
            for (AllObWalletEntity entity : allObWalletList) {
                entity.setSelected(false);
            }
            ListUtils.hardwareSort(allObWalletList);

            hardwareListAdapter = new HardwareListAdapter(getActivity(), allObWalletList);
            hardwareListAdapter.itemClickListener = hardwareItemClickListener;
            hardwareGroupListView.setLayoutManager(new LinearLayoutManager(getActivity()));
            hardwareGroupListView.setAdapter(hardwareListAdapter);

            // The hardware wallet list starts from whatever hardwareWalletInfos already holds,
            // which is empty until a selection or refresh fills it.
            selectCurrentWallet(hardwareWalletInfos);
            hardwareWalletAdapter = new AssetsValueManager(getActivity(), getActivity(), hardwareWalletInfos, true, 1, ChainType.ALL, false);
            hardwareWalletAdapter.itemClickListener = walletItemClickListener;
            hardwareWalletListView.setLayoutManager(new LinearLayoutManager(getActivity()));
            hardwareWalletListView.setAdapter(hardwareWalletAdapter);

            /**
             * 钱包管理，按当前钱包类型选择TAB
             */
            if(currentWallet.getStorageSaveType() == WalletSourceType.LOCAL) {
                switchTab(R.id.wallet_tab_text);
                loadWalletList(ChainType.ALL);
            } else {
                LogUtils.logError("WalletFragment -- walletManagerDialog == null 硬件钱包");
                switchTab(R.id.hardware_tab_text);
            }

            walletManagerDialog.setContentView(dialogView);
            Window dialogWindow = walletManagerDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // 弹窗高度为屏幕的80%
            layoutParams.height = (int)( CommonUtils.getWindowHeight(getActivity()) * 0.8);
            // With bottom gravity, y=0 puts the dialog flush with the bottom edge.
            layoutParams.y = 0;
            dialogWindow.setAttributes(layoutParams);
        } else {
            // Hardware entries are reread on every refresh, so devices added elsewhere appear the
            // next time a load runs.
            allObWalletList.clear();
            allObWalletList.addAll(ObserverWalletListSharedPreferences.getInstance(getActivity()).getAllObWalletList());
            for (AllObWalletEntity entity : allObWalletList) {
                entity.setSelected(false);
            }
            ListUtils.hardwareSort(allObWalletList);

            hardwareListAdapter = new HardwareListAdapter(getActivity(), allObWalletList);
            hardwareListAdapter.itemClickListener = hardwareItemClickListener;
            hardwareGroupListView.setLayoutManager(new LinearLayoutManager(getActivity()));
            hardwareGroupListView.setAdapter(hardwareListAdapter);

            selectCurrentWallet(hardwareWalletInfos);
            hardwareWalletAdapter = new AssetsValueManager(getActivity(), getActivity(), hardwareWalletInfos, true, 1, ChainType.ALL, false);
            hardwareWalletAdapter.itemClickListener = walletItemClickListener;
            hardwareWalletListView.setLayoutManager(new LinearLayoutManager(getActivity()));
            hardwareWalletListView.setAdapter(hardwareWalletAdapter);

            /**
             * 钱包管理，按当前钱包类型选择TAB
             */
            if(currentWallet.getStorageSaveType() == WalletSourceType.LOCAL) {
                switchTab(R.id.wallet_tab_text);
                loadWalletList(ChainType.ALL);
            } else if(currentWallet.getStorageSaveType() == WalletSourceType.EXTERNAL){
                switchTab(R.id.hardware_tab_text);
            }
        }
    }

    /**
     * 刷新硬件品牌列表，选中当前钱包所在的硬件
     */
    private void refreshHardwareList() {
        // Does nothing for non-external wallets. With entries present it shows the content layout,
        // otherwise the empty layout.
        if(currentWallet.getStorageSaveType() == WalletSourceType.EXTERNAL) {
            allObWalletList.clear();
            allObWalletList.addAll(ObserverWalletListSharedPreferences.getInstance(getActivity()).getAllObWalletList());
            ListUtils.hardwareSort(allObWalletList);
            if(allObWalletList.size() > 0) {
                hardwareNameText.setVisibility(View.VISIBLE);
                hardwareIconView.setVisibility(View.VISIBLE);
                hardwareManageText.setVisibility(View.GONE);
                hardwareEmptyLayout.setVisibility(View.GONE);
                hardwareContentLayout.setVisibility(View.VISIBLE);
                // All selection flags are cleared before the address search marks the entry
                // holding the current wallet.
                for (AllObWalletEntity walletEntity : allObWalletList) {
                    walletEntity.setSelected(false);
                }
                for (int i = 0; i < allObWalletList.size(); i ++) {
                    final AllObWalletEntity entity = allObWalletList.get(i);
                    for (int j = 0; j < entity.getWalletInfoList().size(); j ++) {
                        final WalletInfo walletInfo = entity.getWalletInfoList().get(j);
                        LogUtils.logError("getWalletNameByAddress 1");
                        // Entries are matched on the current wallet's address. When several match,
                        // the last one wins. With no match, currentHardwareEntity keeps its
                        // earlier value, which may be null.
                        if(currentWallet.getAddress().equals(walletInfo.getAddress())) {
                            entity.setSelected(true);
                            hardwareNameText.setText(entity.getHardwareName());
                            currentHardwareEntity = entity;
                            hardwareWalletInfos.clear();
                            hardwareWalletInfos.addAll(entity.getWalletInfoList());
                        }
                    }
                }

                // 更新钱包详情列表
                hardwareListAdapter.refresh(allObWalletList);
                selectCurrentWallet(hardwareWalletInfos);
                // A null currentHardwareEntity falls to the non-company adapter.
                if (currentHardwareEntity != null && currentHardwareEntity.getUsbWalletType() == AccountOwnerType.COMPANY) {
                    hardwareWalletAdapter = new AssetsValueManager(
                            getActivity(),
                            getActivity(),
                            hardwareWalletInfos,
                            true,
                            1,
                            ChainType.ALL,
                            true);
                } else {
                    hardwareWalletAdapter = new AssetsValueManager(
                            getActivity(),
                            getActivity(),
                            hardwareWalletInfos,
                            true,
                            1,
                            ChainType.ALL,
                            false);
                }
                hardwareWalletAdapter.itemClickListener = walletItemClickListener;
                hardwareWalletListView.setLayoutManager(new LinearLayoutManager(getActivity()));
                hardwareWalletListView.setAdapter(hardwareWalletAdapter);
                return;
            }
            hardwareNameText.setVisibility(View.GONE);
            hardwareIconView.setVisibility(View.GONE);
            hardwareManageText.setVisibility(View.GONE);
            hardwareEmptyLayout.setVisibility(View.VISIBLE);
            hardwareContentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Object object, int requestCode) {
        // A failed request only stops the spinner; the cached rows and total stay as shown.
        if(refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.log("WalletFragment -- onStart   =" + firstStart);
        //加载动画
        refreshLayout.setRefreshing(true);
        if(firstStart) {
            //加载数据
            WalletInfo info = WalletApplication.currentWalletInfo;
            Message message = Message.obtain();
            message.what = 0;
            message.obj = info;
            handler.sendMessage(message);
        }
        firstStart = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log("WalletFragment -- onDestroy");
        // Pairs with the registration in initData.
        getActivity().unregisterReceiver(walletReceiver);
    }

    private void switchPageTab(int tabType) {
        if(tabType == R.id.wallet_page_tab_text) {
            // The first tab hides the NFT refresh button and re-enables pull-to-refresh; the
            // second shows the button and leaves the enabled state as it was.
            nftRefreshLayout.setVisibility(View.GONE);
            walletPageTabText.setTextColor(getResources().getColor(R.color.white));
            hardwarePageTabText.setTextColor(getResources().getColor(R.color.c202136));
            refreshLayout.setEnabled(true);
        } else if(tabType == R.id.hardware_page_tab_text) {
            nftRefreshLayout.setVisibility(View.VISIBLE);
            walletPageTabText.setTextColor(getResources().getColor(R.color.c202136));
            hardwarePageTabText.setTextColor(getResources().getColor(R.color.white));
        }
    }
}
