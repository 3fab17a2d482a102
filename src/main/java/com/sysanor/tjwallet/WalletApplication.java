package com.sysanor.tjwallet;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.danikula.videocache.HttpProxyCacheServer;
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.sharepreferences.CommonSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.CurrentWalletSharedPreferences;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.NetUtils;
import com.sysanor.tjwallet.utils.PreferencesUtils;

import org.bitcoinj.core.UTXO;

import java.util.List;
import java.util.Locale;

import app.core.AppConfig;
import app.core.UsbListener;
import app.ui.handler.UiEventListener;
import app.wallet.callback.WalletManager;

/**
 * The application: process-wide state of the wallet app (current wallet, connected USB key,
 * language, fiat currency, network state, version flags).
 */
public class WalletApplication extends Application {

    public static WalletApplication instance;

    /** The wallet the screens show and act on. */
    public static WalletInfo currentWalletInfo;
    /** The USB key's wallet information while a key is connected. */
    public static UsbWalletInfo usbWalletInfo;
    /** The UUID of the connected USB key ("" when none was read). */
    public static String serialNumber = "";
    /** "" for Chinese, "en-US" for English. */
    public static String language = "";
    /** The update check ran in this process. */
    public static boolean updateChecked;
    /** The update dialog was shown in this process. */
    public static boolean updateShown;

    /** Fiat currency of values: 1 CNY, 2 USD. */
    public int currencyType = 1;
    /** The device has a network connection. */
    public boolean networkAvailable = true;
    /** The no-network notice was shown once. */
    public boolean netErrorShown;
    /** The simplified build: no Filecoin F3 signing, no automatic backup of a key. */
    public boolean isLiteVersion = false;
    /** The developer build: flagged update channel. */
    public boolean testMode = BuildConfig.DEBUG;
    /** Enterprise key groups can be set up. */
    public boolean enterpriseEnabled = true;
    /** A newer version is announced with a toast instead of the update dialog. */
    public boolean isDebugMode = false;
    public boolean newsEnabled;
    public boolean discoverEnabled;
    public boolean hideAssets;
    public boolean eyeOpen;
    public boolean refreshRows;
    public boolean firstUsbConnect = true;
    public boolean needCloseApp;
    public boolean skipFilCreateType;
    public boolean softwareConfirm;
    public boolean configLoaded;
    public boolean homeAdLoaded;
    public boolean cleanCache;
    public int assetsShowMode;
    public int valueDisplayMode;
    public int walletMode;
    public int showType;
    public Activity currentActivity;
    public String deviceUid;
    public List<UTXO> utxoList;
    public UiEventListener uiEventListener;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        getLocaleContext(this);
        currencyType = CommonSharedPreferences.getInstance(this).getCurrency();
        networkAvailable = NetUtils.getNetworkStatus(this) != NetUtils.NetworkStatus.NETWORK_NONE;
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            connectivity.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    networkAvailable = true;
                }

                @Override
                public void onLost(Network network) {
                    networkAvailable = false;
                }
            });
        }
        WalletManager.getInstance().addListener(this, new UsbListener(this));
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
        LogUtils.log("WalletApplication", "onCreate, language = " + language + ", currency = " + currencyType);
    }

    public static WalletApplication getApp() {
        return instance;
    }

    public static void setCurrentWallet(WalletInfo walletInfo) {
        currentWalletInfo = walletInfo;
    }

    /** The current wallet, or after a cold start (a tapped notification) the stored choice. */
    public static WalletInfo getCurrentWallet() {
        return currentWalletInfo != null || instance == null ? currentWalletInfo
                : CurrentWalletSharedPreferences.getInstance(instance).getCurrentWallet();
    }

    public static UsbWalletInfo getUsbWalletInfo() {
        return usbWalletInfo;
    }

    public static HttpProxyCacheServer proxyServer;

    /**
     * The one video caching proxy of the app, made on first use.
     */
    public static HttpProxyCacheServer getProxyServer(Context context) {
        if (proxyServer == null) {
            proxyServer = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return proxyServer;
    }

    /**
     * The locale of the language chosen in the settings ("appLanguage": AppConfig.LANGUAGES), or
     * of the system when none was chosen; sets language to match.
     */
    public static Locale getLocaleContext(Context context) {
        String chosen = PreferencesUtils.getString(context, "appLanguage", "");
        boolean chinese;
        if (AppConfig.LANGUAGES[0].equals(chosen)) {
            chinese = true;
        } else if (AppConfig.LANGUAGES[1].equals(chosen)) {
            chinese = false;
        } else {
            chinese = Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
        }
        language = chinese ? "" : "en-US";
        return chinese ? Locale.SIMPLIFIED_CHINESE : Locale.US;
    }

    /** USB key events go to activity while it is shown. */
    public void setUsbListener(Activity activity) {
        uiEventListener = activity instanceof UiEventListener ? (UiEventListener) activity : null;
    }

    public int getCurrentCurrency() {
        return currencyType;
    }

    public boolean isNetWork() {
        return networkAvailable;
    }

    public boolean isSimplifyVersion() {
        return isLiteVersion;
    }

    public boolean isDeveloperVersion() {
        return testMode;
    }

    public boolean isUpdate() {
        return isDebugMode;
    }

    public boolean isNetWorkFirstShowed() {
        return netErrorShown;
    }

    public void setNetWorkFirstShowed(boolean shown) {
        netErrorShown = shown;
    }

    public boolean isCleanCache() {
        return cleanCache;
    }

    public void setCleanCache(boolean cleanCache) {
        this.cleanCache = cleanCache;
    }

    public List<UTXO> getUtxoList() {
        return utxoList;
    }

    public void setUtxoList(List<UTXO> utxoList) {
        this.utxoList = utxoList;
    }
}
