/*
 * Gathers wallet data from several local stores and checks a USB hardware wallet against saved
 * identifiers. The list and lookup methods merge software wallets from WalletListHelper with the
 * observer wallets grouped in ObserverWalletListSharedPreferences. Address lookups also search the
 * saved address book. Some of these methods filter out certain chains or return a sublist for one
 * chain. The USB methods start from the cached WalletApplication.usbWalletInfo; when it is null
 * they first fetch the wallet through WalletManager, then compare identifiers or run
 * initialization, and they report only through the listeners passed in.
 */
package com.sysanor.tjwallet.utils;

import android.content.Context;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.AddressEntity;
import com.sysanor.tjwallet.entity.AllObWalletEntity;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.sharepreferences.AddressSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.PersonalAssetsRecordSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.MnemonicSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.ObserverWalletListSharedPreferences;

import app.wallet.callback.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.AccountOwnerType;
import app.wallet.model.WalletCreationMode;
import app.common.api.UKeyApi;
import app.callback2.ResultListener;
import app.callback2.ProgressListener;
import app.callback2.CompletionListener;
import app.callback2.VoidListener;
import app.wallet.model.coin.ChainType;
import app.wallet.chain.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so every call reads the stores fresh.
 */
public class WalletHelper {

    /**
     * 获取硬件钱包组UUID或MAC 地址，并与参数中的uuid进行对比；
     */
    public static void comparSerialNumber(Context context, String uuid, ResultListener resultListener) {
        // A non-null cached value lets the comparison start at once without asking the device for
        // its mnemonic wallet.
        UsbWalletInfo usbWalletInfo = WalletApplication.usbWalletInfo;
        //如果 usbWalletInfo！=null，可以直接比较；
        if (usbWalletInfo != null) {
            // Delegates to the four-argument overload below, which may itself answer later through
            // an async serial-number query.
            comparSerialNumber(usbWalletInfo, context, uuid, resultListener);
        }
        //如果usbWalletInfo=null，需要在线程池里面获取 usbWalletInfo，然后比较；
        else {
            // The fetch runs as a task on the shared thread pool, so this method returns before
            // any listener call. When the fetch yields null only an error is logged and the
            // listener is never called.
            Runnable comparSerialNumberRunnable = () -> {
                WalletManager.getInstance().getUsbMnemonicWallet(context, (resultCode, fetchedWalletInfo) -> {
                    if (fetchedWalletInfo != null) {
                        comparSerialNumber(fetchedWalletInfo, context, uuid, resultListener);
                    } else {
                        LogUtils.logError("comparSerialNumber usbWalletInfo == null");
                    }
                });
            };
            ThreadManager.getInstance().getThreadPoolExecutor().execute(comparSerialNumberRunnable);
        }
    }

    /**
     * 通过公司群组UUID判断
     */
    public static void comparSerialNumberByCompany(Context context, String uuid, ResultListener listener) {
        // Unlike comparSerialNumber, the fallback fetch below is issued from the calling thread,
        // not submitted to the thread pool.
        UsbWalletInfo usbWalletInfo = WalletApplication.usbWalletInfo;
        //如果 usbWalletInfo！=null，可以直接比较；
        if (usbWalletInfo != null) {
            // Devices that are not company-owned return here without calling the listener at all.
            if (usbWalletInfo.getUsbWalletType() != AccountOwnerType.COMPANY) {
                return;
            }
            // The check uses contains, not equals: with uuid "A,B" and group UUID "B" it is true.
            // A match goes to deliverError and a mismatch to deliverResult, and both pass the uuid
            // argument itself. uuid must be non-null.
            if (uuid.contains(usbWalletInfo.getGroupUUID())) {
                listener.deliverError(uuid);
            } else {
                listener.deliverResult(uuid);
            }
        }
        //如果usbWalletInfo=null，需要先获取 usbWalletInfo，然后比较；
        else {
            // When the fetched info is null the listener gets deliverResult (a different device). A fetched non-COMPANY
            // wallet still returns silently.
            WalletManager.getInstance().getUsbMnemonicWallet(context, (resultCode, fetchedWalletInfo) -> {
                if (fetchedWalletInfo != null) {
                    if (fetchedWalletInfo.getUsbWalletType() != AccountOwnerType.COMPANY) {
                        return;
                    }
                    // Same substring rule as the cached branch, applied to the freshly fetched
                    // wallet.
                    if (uuid.contains(fetchedWalletInfo.getGroupUUID())) {
                        listener.deliverError(uuid);
                    } else {
                        listener.deliverResult(uuid);
                    }
                } else {
                    listener.deliverResult(uuid);
                }
            });
        }
    }

    /*
     * 判断是否初始化；
     */
    public static void isUsbWalletInit(Context context, CompletionListener initCallbackListener, ProgressListener progressListener, VoidListener bindCallbackListener) {
        LogUtils.log(" -- isUsbWalletInit");

        // The cached info decides whether the init flow can start synchronously or has to wait for
        // a device fetch.
        UsbWalletInfo usbWalletInfo = WalletApplication.usbWalletInfo;
        //如果 usbWalletInfo！=null，可以直接初始化；
        if (usbWalletInfo != null) {
            // Listener roles change names across this call: progressListener becomes
            // initUsbWallet's isBackupCallbackListener and bindCallbackListener becomes its
            // deleteCallbackListener.
            initUsbWallet(usbWalletInfo, context, initCallbackListener, progressListener, bindCallbackListener);
        }
        //如果usbWalletInfo=null，需要在线程池里面获取 usbWalletInfo；
        else {
            LogUtils.logError("WalletApplication.getUsbWalletInfo() == null");
            Runnable getUsbWalletMnemonicRunnable = () -> {
                // An exception thrown by the fetch call is only logged, and none of the three
                // listeners is notified in that case.
                try {
                    WalletManager.getInstance().getUsbMnemonicWallet(context, (resultCode, fetchedWalletInfo) -> {
                        LogUtils.logError("resultCode == " + resultCode);

                        if (fetchedWalletInfo != null) {
                            LogUtils.log("usbWalletInfo !=null  initUsbWallet");
                            initUsbWallet(fetchedWalletInfo, context, initCallbackListener, progressListener, bindCallbackListener);
                        } else {
                            LogUtils.logError("usbWalletInfo ==null   initCallbackListener.onFailure();");
                            // A null fetched wallet reports failure through initCallbackListener,
                            // the same signal initUsbWallet sends when no wallet file exists.
                            initCallbackListener.onFailure();
                        }
                    });
                } catch (Exception e) {
                    LogUtils.logError("getUsbWalletMnemonic \u51fa\u73b0\u9519\u8bef =" + e.toString());
                }
            };
            ThreadManager.getInstance().getThreadPoolExecutor().execute(getUsbWalletMnemonicRunnable);
        }
    }

    /**
     * 判断 组UUID是否一致或MAC地址是否一致；
     */
    public static void comparSerialNumber(UsbWalletInfo usbWalletInfo, Context context, String uuid, ResultListener listener) {
        // A null uuid ends the check silently, with no listener call.
        if (uuid == null) return;

        //如果是群组
        if (usbWalletInfo.getUsbWalletType() == AccountOwnerType.COMPANY) {
            // Exact equality here, unlike the contains check in comparSerialNumberByCompany. A
            // match goes to deliverError and a mismatch to deliverResult, and both carry the
            // device's group UUID rather than the uuid argument.
            if (uuid.equals(usbWalletInfo.getGroupUUID())) {
                listener.deliverError(usbWalletInfo.getGroupUUID());
            } else {
                listener.deliverResult(usbWalletInfo.getGroupUUID());
            }
        } else {
            WalletManager.getInstance().getUsbUuid(context, (resultCode, serialNumber) -> {
                if (resultCode == ResultCode.SUCCESS) {
                    LogUtils.log("\u83b7\u53d6\u5f53\u524d\u8bbe\u5907MAC\u5730\u5740 = " + serialNumber);
                    // Same match rule as the company branch, but the listener receives the serial
                    // read from the device.
                    if (uuid.equals(serialNumber)) {
                        listener.deliverError(serialNumber);
                    } else {
                        listener.deliverResult(serialNumber);
                    }
                } else {
                    LogUtils.logError("\u83b7\u53d6\u8bbe\u5907MAC\u5730\u5740\u5931\u8d25");
                    // A failed serial read ends in cancel, a third outcome callers must handle
                    // besides a match and a mismatch.
                    listener.cancel();
                }
            });
        }
    }

    /**
     * Returns true when address equals any entry from getAllWalletAddress, so software wallets,
     * observer wallets and address-book entries all count. address must be non-null because equals
     * is called on it.
     */
    public static boolean comparWalletAddress(Context context, String address) {

        List<String> allWalletAddressList = getAllWalletAddress(context);

        for (int i = 0; i < allWalletAddressList.size(); i++) {
            if (address.equals(allWalletAddressList.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取总览下所有的资产列表。并根据赋值布尔值返回对应链不同名的资产
     */
    public static List<AssetsDetailsItemEntity> getAllAssetsName(Context context, boolean isIntegration) {
        // The returned list holds the same entity objects loaded from PersonalAssetsRecordSharedPreferences,
        // with their chain field set here.
        List<AssetsDetailsItemEntity> assetsDetailsItemEntityAllList = new ArrayList<>();
        assetsDetailsItemEntityAllList.clear();

        // Software wallets are scanned first; their assets come before observer assets in the
        // result.
        List<WalletInfo> walletInfoList = WalletListHelper.getInstance(context).getSoftwareWalletInfoListAll();

        for (int i = 0; i < walletInfoList.size(); i++) {
            WalletInfo walletInfo = walletInfoList.get(i);
            // Assets are stored per wallet under the key from CommonUtils.getWalletKey, so each
            // wallet's list is read separately.
            List<AssetsDetailsItemEntity> assetsDetailsItemEntityList = PersonalAssetsRecordSharedPreferences.getInstance(context).getAssetsList(CommonUtils.getWalletKey(walletInfo));
            for (int o = 0; o < assetsDetailsItemEntityList.size(); o++) {
                AssetsDetailsItemEntity assetsDetailsItemEntity = assetsDetailsItemEntityList.get(o);
                // setChain runs before the skip test, so skipped entities also get the chain
                // written onto them.
                assetsDetailsItemEntity.setChain(walletInfo.getChain());
                // Skipped are all assets of MATIC, ETHW and DOGE wallets, and on other chains any
                // asset named NFC, DOGE, MATIC or ETHW, compared case-insensitively.
                if (walletInfo.getChain() == ChainType.MATIC ||
                        walletInfo.getChain() == ChainType.ETHW ||
                        walletInfo.getChain() == ChainType.DOGE ||
                        assetsDetailsItemEntity.getAssetsName().equalsIgnoreCase("NFC") ||
                        assetsDetailsItemEntity.getAssetsName().equalsIgnoreCase("DOGE") ||
                        assetsDetailsItemEntity.getAssetsName().equalsIgnoreCase("MATIC") ||
                        assetsDetailsItemEntity.getAssetsName().equalsIgnoreCase("ETHW")) {
                    continue;
                }
                assetsDetailsItemEntityAllList.add(assetsDetailsItemEntity);
            }
        }
        List<AllObWalletEntity> allObWalletEntityList = ObserverWalletListSharedPreferences.getInstance(context).getAllObWalletList();
        for (int i = 0; i < allObWalletEntityList.size(); i++) {
            List<WalletInfo> observerWalletInfoList = allObWalletEntityList.get(i).getWalletInfoList();
            for (int j = 0; j < observerWalletInfoList.size(); j++) {
                WalletInfo walletInfo = observerWalletInfoList.get(j);
                List<AssetsDetailsItemEntity> assetsDetailsItemEntityList = PersonalAssetsRecordSharedPreferences.getInstance(context).getAssetsList(CommonUtils.getWalletKey(walletInfo));
                for (int o = 0; o < assetsDetailsItemEntityList.size(); o++) {
                    AssetsDetailsItemEntity assetsDetailsItemEntity = assetsDetailsItemEntityList.get(o);
                    assetsDetailsItemEntity.setChain(walletInfo.getChain());
                    // Same filter for observer wallets, except that assets named NFC are kept
                    // here.
                    if (walletInfo.getChain() == ChainType.MATIC ||
                            walletInfo.getChain() == ChainType.ETHW ||
                            walletInfo.getChain() == ChainType.DOGE ||
                            assetsDetailsItemEntity.getAssetsName().equalsIgnoreCase("MATIC") ||
                            assetsDetailsItemEntity.getAssetsName().equalsIgnoreCase("ETHW") ||
                            assetsDetailsItemEntity.getAssetsName().equalsIgnoreCase("DOGE")) {
                        continue;
                    }
                    assetsDetailsItemEntityAllList.add(assetsDetailsItemEntity);
                }
            }
        }
        /*将相同资产名去掉*/
        if (!isIntegration) {
            // For each i, j walks down from the end and removes later entries with the same name,
            // so the first occurrence survives. Walking backwards keeps the indexes still to visit
            // valid after each remove. Example: names [USDT, BTC, USDT] become [USDT, BTC]. Names
            // compare case-sensitively here.
            for (int i = 0; i < assetsDetailsItemEntityAllList.size(); i++) {
                for (int j = assetsDetailsItemEntityAllList.size() - 1; j > i; j--) {
                    if (assetsDetailsItemEntityAllList.get(i).getAssetsName().equals(assetsDetailsItemEntityAllList.get(j).getAssetsName())) {
                        assetsDetailsItemEntityAllList.remove(j);
                    }
                }
            }
        }

        return assetsDetailsItemEntityAllList;
    }

    /**
     * Collects addresses in order: software wallets, then observer wallets, then address-book
     * entries. Duplicates and null addresses from the stores are added as they are.
     */
    public static List<String> getAllWalletAddress(Context context) {
        List<String> walletAddress = new ArrayList<>();
        walletAddress.clear();
        List<WalletInfo> walletInfoList = WalletListHelper.getInstance(context).getSoftwareWalletInfoListAll();

        for (int i = 0; i < walletInfoList.size(); i++) {
            WalletInfo walletInfo = walletInfoList.get(i);
            walletAddress.add(walletInfo.getAddress());
        }

        List<AllObWalletEntity> allObWalletEntityList = ObserverWalletListSharedPreferences.getInstance(context).getAllObWalletList();
        for (int i = 0; i < allObWalletEntityList.size(); i++) {
            List<WalletInfo> observerWalletInfoList = allObWalletEntityList.get(i).getWalletInfoList();
            for (int j = 0; j < observerWalletInfoList.size(); j++) {
                WalletInfo walletInfo = observerWalletInfoList.get(j);
                walletAddress.add(walletInfo.getAddress());
            }
        }

        LogUtils.logError("\u6240\u6709\u7f13\u5b58\u7684\u5730\u5740\u7c3f\u94b1\u5305 getAddressList1");
        // Address-book entries count as known addresses for comparWalletAddress even though they
        // are not wallets.
        List<AddressEntity> addressEntities = AddressSharedPreferences.getInstance(context).getAddressList();
        for (int i = 0; i < addressEntities.size(); i++) {
            walletAddress.add(addressEntities.get(i).getAddress());
        }

        return walletAddress;
    }

    /**
     * Software wallets are taken unfiltered, while observer wallets on ACL, MATIC, ETHW or DOGE
     * are dropped. A MATIC request therefore returns only software MATIC wallets.
     */
    public static List<WalletInfo> getAllWalletInfo(Context context, ChainType chainType) {

        List<WalletInfo> ethWalletList = new ArrayList<>();
        List<WalletInfo> btcWalletList = new ArrayList<>();
        List<WalletInfo> filWalletList = new ArrayList<>();
        List<WalletInfo> tjshWalletList = new ArrayList<>();
        List<WalletInfo> maticWalletList = new ArrayList<>();
        List<WalletInfo> dogeWalletList = new ArrayList<>();
        List<WalletInfo> ethwWalletList = new ArrayList<>();
        List<WalletInfo> bnbWalletList = new ArrayList<>();

        List<WalletInfo> softwareWalletInfoList = WalletListHelper.getInstance(context).getSoftwareWalletInfoListAll();
        // Building a new list keeps the observer adds below out of the list WalletListHelper
        // returned.
        List<WalletInfo> walletInfoListAll = new ArrayList<>(softwareWalletInfoList);

        List<AllObWalletEntity> allObWalletEntityList = ObserverWalletListSharedPreferences.getInstance(context).getAllObWalletList();
        for (int i = 0; i < allObWalletEntityList.size(); i++) {
            List<WalletInfo> walletInfoList = allObWalletEntityList.get(i).getWalletInfoList();
            for (int j = 0; j < walletInfoList.size(); j++) {
                WalletInfo walletInfo = walletInfoList.get(j);
                if (walletInfo.getChain() == ChainType.ACL || walletInfo.getChain() == ChainType.MATIC || walletInfo.getChain() == ChainType.ETHW || walletInfo.getChain() == ChainType.DOGE) {
                    continue;
                }
                walletInfoListAll.add(walletInfo);
            }
        }

        // Each wallet goes into at most one chain bucket. A null chain, or a chain with no case,
        // lands in no bucket but stays in walletInfoListAll.
        for (int i = 0; i < walletInfoListAll.size(); i++) {
            WalletInfo walletInfo = walletInfoListAll.get(i);
            if (walletInfo.getChain() == null) {
                continue;
            }
            switch (walletInfo.getChain()) {
                case ETH:
                    ethWalletList.add(walletInfo);
                    break;
                case BTC:
                    btcWalletList.add(walletInfo);
                    break;
                case FIL:
                    filWalletList.add(walletInfo);
                    break;
                case TRX:
                    tjshWalletList.add(walletInfo);
                    break;
                case DOGE:
                    dogeWalletList.add(walletInfo);
                    break;
                case MATIC:
                    maticWalletList.add(walletInfo);
                    break;
                case ETHW:
                    ethwWalletList.add(walletInfo);
                    break;
                case BNB:
                    bnbWalletList.add(walletInfo);
                    break;
                default:
                    break;
            }
        }

        // A null chainType returns the merged list; switching on a null enum would throw
        // NullPointerException.
        if (chainType == null) {
            return walletInfoListAll;
        }

        switch (chainType) {
            case ETH:
                return ethWalletList;
            case BTC:
                return btcWalletList;
            case FIL:
                return filWalletList;
            case TRX:
                return tjshWalletList;
            case DOGE:
                return dogeWalletList;
            case MATIC:
                return maticWalletList;
            case ETHW:
                return ethwWalletList;
            case BNB:
                return bnbWalletList;
            // Chains without a bucket, ACL among them, get the whole merged list rather than an
            // empty one.
            default:
                return walletInfoListAll;
        }
    }

    /**
     * Same bucketing as getAllWalletInfo, but the ACL, DOGE, MATIC and ETHW filter also applies to
     * software wallets. As a result, the DOGE, MATIC and ETHW buckets always come back empty here.
     */
    public static List<WalletInfo> getAllWalletInfoForOverview(Context context, ChainType chainType) {

        List<WalletInfo> ethWalletList = new ArrayList<>();
        List<WalletInfo> btcWalletList = new ArrayList<>();
        List<WalletInfo> filWalletList = new ArrayList<>();
        List<WalletInfo> tjshWalletList = new ArrayList<>();
        List<WalletInfo> maticWalletList = new ArrayList<>();
        List<WalletInfo> dogeWalletList = new ArrayList<>();
        List<WalletInfo> ethwWalletList = new ArrayList<>();
        List<WalletInfo> bnbWalletList = new ArrayList<>();
        List<WalletInfo> walletInfoListAll = new ArrayList<>();

        List<WalletInfo> walletInfoList = WalletListHelper.getInstance(context).getSoftwareWalletInfoListAll();
        for (int j = 0; j < walletInfoList.size(); j++) {
            WalletInfo walletInfo = walletInfoList.get(j);
            // This filter is the only difference from getAllWalletInfo, which keeps software
            // wallets of these chains.
            if (walletInfo.getChain() == ChainType.ACL || walletInfo.getChain() == ChainType.DOGE || walletInfo.getChain() == ChainType.MATIC || walletInfo.getChain() == ChainType.ETHW) {
                continue;
            }
            walletInfoListAll.add(walletInfo);
        }

        List<AllObWalletEntity> allObWalletEntityList = ObserverWalletListSharedPreferences.getInstance(context).getAllObWalletList();
        for (int i = 0; i < allObWalletEntityList.size(); i++) {
            List<WalletInfo> observerWalletInfoList = allObWalletEntityList.get(i).getWalletInfoList();
            for (int j = 0; j < observerWalletInfoList.size(); j++) {
                WalletInfo walletInfo = observerWalletInfoList.get(j);
                if (walletInfo.getChain() == ChainType.ACL || walletInfo.getChain() == ChainType.DOGE || walletInfo.getChain() == ChainType.MATIC || walletInfo.getChain() == ChainType.ETHW) {
                    continue;
                }
                walletInfoListAll.add(walletInfo);
            }
        }

        for (int i = 0; i < walletInfoListAll.size(); i++) {
            WalletInfo walletInfo = walletInfoListAll.get(i);
            if (walletInfo.getChain() == null) {
                continue;
            }
            switch (walletInfo.getChain()) {
                case ETH:
                    ethWalletList.add(walletInfo);
                    break;
                case BTC:
                    btcWalletList.add(walletInfo);
                    break;
                case FIL:
                    filWalletList.add(walletInfo);
                    break;
                case TRX:
                    tjshWalletList.add(walletInfo);
                    break;
                case DOGE:
                    dogeWalletList.add(walletInfo);
                    break;
                case MATIC:
                    maticWalletList.add(walletInfo);
                    break;
                case ETHW:
                    ethwWalletList.add(walletInfo);
                    break;
                case BNB:
                    bnbWalletList.add(walletInfo);
                    break;
                default:
                    break;
            }
        }

        // As in getAllWalletInfo, a null chainType returns every kept wallet.
        if (chainType == null) {
            return walletInfoListAll;
        }

        switch (chainType) {
            case ETH:
                return ethWalletList;
            case BTC:
                return btcWalletList;
            case FIL:
                return filWalletList;
            case TRX:
                return tjshWalletList;
            case DOGE:
                return dogeWalletList;
            case MATIC:
                return maticWalletList;
            case ETHW:
                return ethwWalletList;
            case BNB:
                return bnbWalletList;
            // Unhandled chains again fall back to the full filtered list.
            default:
                return walletInfoListAll;
        }
    }

    /**
     * Only ETH and FIL are handled; any other chain returns an empty list. chainType must be
     * non-null because the switch dereferences it.
     */
    public static List<WalletInfo> getBackUpWallet(Context context, ChainType chainType) {
        List<WalletInfo> walletInfoList = new ArrayList<>();

        switch (chainType) {
            case ETH:
                walletInfoList = new ArrayList<>();
                // Works on a copy of the ETH software list.
                List<WalletInfo> ethWalletList = new ArrayList<>(WalletListHelper.getInstance(context).getSoftwareWalletInfoListEth());
                if (ethWalletList.size() > 0) {
                    for (int i = 0; i < ethWalletList.size(); i++) {
                        WalletInfo walletInfo = ethWalletList.get(i);
                        // Wallets with creation mode LOCAL_CREATE_ONLY_READ are never returned.
                        if (walletInfo.getWalletCreatedType() == WalletCreationMode.LOCAL_CREATE_ONLY_READ) {
                            continue;
                        }
                        // Imported wallets are marked as backed up in MnemonicSharedPreferences
                        // before being returned, so this read also writes stored state. Other
                        // wallets are returned only if they are already marked.
                        if (walletInfo.getWalletCreatedType() == WalletCreationMode.IMPORTED_PRIVATE_KEY || walletInfo.getWalletCreatedType() == WalletCreationMode.IMPORTED_KEYSTORE || walletInfo.getWalletCreatedType() == WalletCreationMode.IMPORTED_MNEMONIC) {
                            MnemonicSharedPreferences.getInstance(context).saveBackUpMnemonic(walletInfo.getAddress(), true);
                        } else {
                            if (!MnemonicSharedPreferences.getInstance(context).isBackUpMnemonic(walletInfo.getAddress())) {
                                continue;
                            }
                        }
                        walletInfoList.add(walletInfo);
                    }
                }
                break;
            case FIL:
                walletInfoList = new ArrayList<>();
                // FIL follows the ETH rules with one extra check on imported wallets.
                List<WalletInfo> filWalletList = new ArrayList<>(WalletListHelper.getInstance(context).getSoftwareWalletInfoListFIL());
                if (filWalletList.size() > 0) {
                    for (int i = 0; i < filWalletList.size(); i++) {
                        WalletInfo walletInfo = filWalletList.get(i);
                        if (walletInfo.getWalletCreatedType() == WalletCreationMode.LOCAL_CREATE_ONLY_READ) {
                            continue;
                        }
                        if (walletInfo.getWalletCreatedType() == WalletCreationMode.IMPORTED_PRIVATE_KEY || walletInfo.getWalletCreatedType() == WalletCreationMode.IMPORTED_KEYSTORE || walletInfo.getWalletCreatedType() == WalletCreationMode.IMPORTED_MNEMONIC) {
                            // A FIL imported wallet with a null transfer type is skipped before
                            // the backup flag is written, so it stays unmarked and is not
                            // returned.
                            if (walletInfo.getTransferType() == null) {
                                continue;
                            }
                            MnemonicSharedPreferences.getInstance(context).saveBackUpMnemonic(walletInfo.getAddress(), true);
                        } else {
                            if (!MnemonicSharedPreferences.getInstance(context).isBackUpMnemonic(walletInfo.getAddress())) {
                                continue;
                            }
                        }
                        walletInfoList.add(walletInfo);
                    }
                }
                break;
            default:
                break;
        }

        return walletInfoList;
    }

    /**
     * 获取包含该钱包地址的观察钱包实体
     */
    public static AllObWalletEntity getHardwareForObSP(Context context, WalletInfo walletInfo) {
        // Returns the first observer group that holds a wallet with the same address, or null when
        // none does. walletInfo's address must be non-null.
        List<AllObWalletEntity> allObWalletEntityList = ObserverWalletListSharedPreferences.getInstance(context).getAllObWalletList();
        for (int i = 0; i < allObWalletEntityList.size(); i++) {
            AllObWalletEntity allObWalletEntity = allObWalletEntityList.get(i);
            for (int j = 0; j < allObWalletEntity.getWalletInfoList().size(); j++) {
                WalletInfo observerWalletInfo = allObWalletEntity.getWalletInfoList().get(j);
                if (walletInfo.getAddress().equals(observerWalletInfo.getAddress())) {
                    return allObWalletEntity;
                }
            }
        }

        return null;
    }



    /**
     * Searches the observer groups in order and stops at the first wallet with the same address. A
     * company group returns its group UUID, and any other group returns its USB MAC address; null
     * means no group matched.
     */
    public static String getSerialNumberForObSP(Context context, WalletInfo walletInfo) {
        List<AllObWalletEntity> allObWalletEntityList = ObserverWalletListSharedPreferences.getInstance(context).getAllObWalletList();
        for (int i = 0; i < allObWalletEntityList.size(); i++) {
            AllObWalletEntity allObWalletEntity = allObWalletEntityList.get(i);

            if (allObWalletEntity.getUsbWalletType() == AccountOwnerType.COMPANY) {
                for (int j = 0; j < allObWalletEntity.getWalletInfoList().size(); j++) {
                    WalletInfo observerWalletInfo = allObWalletEntity.getWalletInfoList().get(j);
                    // Observer wallets with a null address are skipped in both branches before the
                    // comparison.
                    if (observerWalletInfo.getAddress() == null) {
                        continue;
                    }
                    if (walletInfo.getAddress().equals(observerWalletInfo.getAddress())) {
                        return allObWalletEntity.getGorupUUID();
                    }
                }
            } else {
                for (int j = 0; j < allObWalletEntity.getWalletInfoList().size(); j++) {
                    WalletInfo observerWalletInfo = allObWalletEntity.getWalletInfoList().get(j);
                    if (observerWalletInfo.getAddress() == null) {
                        continue;
                    }
                    if (walletInfo.getAddress().equals(observerWalletInfo.getAddress())) {
                        return allObWalletEntity.getUsbMacAddress();
                    }
                }
            }
        }

        return null;
    }

    /**
     * 获取钱包名称
     * 若获取到即返回钱包名称
     */
    public static String getWalletNameByAddress(Context context, String address) {
        // Search order sets priority for the same address: a software wallet name wins over an
        // observer wallet name, which wins over an address-book name.
        if (address == null) return null;

        List<WalletInfo> walletInfoList = WalletListHelper.getInstance(context).getSoftwareWalletInfoListAll();
        for (int i = 0; i < walletInfoList.size(); i++) {
            if (walletInfoList.get(i).getAddress() == null) {
                continue;
            }
            // The first software wallet with this address supplies the name, even if a later store
            // also holds the address.
            if (address.equals(walletInfoList.get(i).getAddress())) {
                return walletInfoList.get(i).getWalletName();
            }
        }
        List<AllObWalletEntity> allObWalletEntityList = ObserverWalletListSharedPreferences.getInstance(context).getAllObWalletList();
        for (int i = 0; i < allObWalletEntityList.size(); i++) {
            List<WalletInfo> observerWalletInfoList = allObWalletEntityList.get(i).getWalletInfoList();
            for (int j = 0; j < observerWalletInfoList.size(); j++) {
                if (address.equals(observerWalletInfoList.get(j).getAddress())) {
                    return observerWalletInfoList.get(j).getWalletName();
                }
            }
        }
        List<AddressEntity> addressEntities = AddressSharedPreferences.getInstance(context).getAddressList();
        for (int i = 0; i < addressEntities.size(); i++) {
            if (address.equals(addressEntities.get(i).getAddress())) {
                // Address-book entries supply getAddressName rather than a wallet name.
                return addressEntities.get(i).getAddressName();
            }
        }
        return null;
    }

    /**
     * 获取钱包名称
     * 若获取到即返回钱包名称
     */
    public static String getWalletNameByAddress(Context context, String address, List<WalletInfo> infoList) {
        // Same lookup as the two-argument version, with infoList in place of the software wallet
        // list; infoList must be non-null.
        if (address == null) return null;

        for (int i = 0; i < infoList.size(); i++) {
            if (infoList.get(i).getAddress() == null) {
                continue;
            }
            if (address.equals(infoList.get(i).getAddress())) {
                return infoList.get(i).getWalletName();
            }
        }
        List<AllObWalletEntity> allObWalletEntityList = ObserverWalletListSharedPreferences.getInstance(context).getAllObWalletList();
        for (int i = 0; i < allObWalletEntityList.size(); i++) {
            List<WalletInfo> observerWalletInfoList = allObWalletEntityList.get(i).getWalletInfoList();
            for (int j = 0; j < observerWalletInfoList.size(); j++) {
                if (address.equals(observerWalletInfoList.get(j).getAddress())) {
                    return observerWalletInfoList.get(j).getWalletName();
                }
            }
        }
        List<AddressEntity> addressEntities = AddressSharedPreferences.getInstance(context).getAddressList();
        for (int i = 0; i < addressEntities.size(); i++) {
            if (address.equals(addressEntities.get(i).getAddress())) {
                return addressEntities.get(i).getAddressName();
            }
        }
        return null;
    }


    /**
     * Company devices are validated on the server using the group UUID and the device serial.
     * Other devices check for a local wallet file and then sync. initCallbackListener reports
     * whether a wallet file exists, isBackupCallbackListener reports backup state or the server
     * timestamp, and deleteCallbackListener reports the result of clearing wallets.
     */
    public static void initUsbWallet(UsbWalletInfo usbWalletInfo, Context context, CompletionListener initCallbackListener, ProgressListener isBackupCallbackListener, VoidListener deleteCallbackListener) {
        LogUtils.log(" -- initUsbWallet getUsbWalletType==" + usbWalletInfo.getUsbWalletType());

        // The company path never calls initCallbackListener; only the personal path below reports
        // through it.
        if (usbWalletInfo.getUsbWalletType() == AccountOwnerType.COMPANY) {
            LogUtils.log("isUsbWalletInit -- getUsbWalletMnemonic  COMPANY");
            //先获取设备序列号，然后校验绑定；
            WalletManager.getInstance().getUsbUuid(context, (resultCode, serialNumber) -> {
                if (resultCode == ResultCode.SUCCESS) {
                    LogUtils.log("isUsbWalletInit -- getSerialNumber  SUCCESS");
                    // Sends the group UUID with the serial just read, so the serial query must
                    // succeed before validation.
                    UKeyApi.getInstance().validateUKey(context, usbWalletInfo.getGroupUUID(), serialNumber, new HttpVolley.VolleyCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            LogUtils.log("isUsbWalletInit -- validationUkeyGroup  SUCCESS");
                            try {
                                JSONObject response = new JSONObject(result);
                                // Code 0 reports the binding. Any other code is a rejected binding
                                // and takes the onFail path below. A JSON parse error ends the
                                // call with no listener notified.
                                int code = response.optInt("code");
                                String msg = response.optString("msg");
                                // Code 0 reports the binding. Any other code is a rejected binding
                                // and takes the onFail path below. A JSON parse error ends the call
                                // with no listener notified.
                                if (code == 0) {
                                    // optLong gives 0 when the response has no timestamp, and that
                                    // 0 is then passed to onProgress.
                                    long serverTimestamp = response.optLong("timestamp");
                                    //绑定成功
                                    LogUtils.log("bindUKeyGroup success =" + msg);
                                    isBackupCallbackListener.onProgress(serverTimestamp);
                                } else {
                                    // Calling onFail here sends a server-rejected binding into the
                                    // same wallet wipe as a network error.
                                    onFail(new VolleyError(msg));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(VolleyError error) {
                            //绑定失败，清空钱包
                            WalletManager.getInstance().clearAllWallets(context, new ResultCallback<Boolean>() {
                                @Override
                                public void onResult(ResultCode resultCode, Boolean isSucceeded) {
                                    // SUCCESS maps to deleteCallbackListener.onStart and FAIL to
                                    // onFinish; any other result code notifies no one.
                                    switch (resultCode) {
                                        case SUCCESS:
                                            //删除所有已绑定钱包成功
                                            deleteCallbackListener.onStart();

                                            break;
                                        case FAIL:
                                            //删除所有已绑定钱包失败
                                            deleteCallbackListener.onFinish();
                                            break;
                                    }
                                }
                            });
                        }
                    });
                } else {
                    LogUtils.logError("isUsbWalletInit \u83b7\u53d6\u8bbe\u5907\u5e8f\u5217\u53f7\u5931\u8d25");
                    // A failed serial read sends onFinish, the same signal as a failed wipe,
                    // without clearing any wallet.
                    deleteCallbackListener.onFinish();
                }
            });
        } else {
            //判断钱包是否已经初始化；
            WalletManager.getInstance().hasWalletFile(context, (resultCode, isHasWalletFile) -> {
                // Only SUCCESS and FAIL are handled; any other result code leaves every listener
                // uncalled.
                switch (resultCode) {
                    case SUCCESS:
                        //已初始化
                        initCallbackListener.onSuccess();
                        // onSuccess fires before the sync starts, so callers see initialization
                        // first and the backup outcome later.
                        WalletManager.getInstance().syncUsbWallet(context, (syncResultCode, syncResult) -> {
                            switch (syncResultCode) {
                                case SUCCESS:
                                    //已备份
                                    isBackupCallbackListener.onFinish();
                                    break;
                                // A failed sync is treated as not backed up:
                                // isBackupCallbackListener.onStart is sent, then all wallets are
                                // cleared and the wipe result goes to deleteCallbackListener.
                                case FAIL:
                                    LogUtils.log("\u672a\u5907\u4efd");
                                    //未备份
                                    isBackupCallbackListener.onStart();
                                    //清空钱包
                                    WalletManager.getInstance().clearAllWallets(context, (clearResultCode, isSucceeded) -> {
                                        switch (clearResultCode) {
                                            case SUCCESS:
                                                //删除所有已绑定钱包成功
                                                deleteCallbackListener.onStart();
                                                break;
                                            case FAIL:
                                                //删除所有已绑定钱包失败
                                                deleteCallbackListener.onFinish();
                                                break;
                                        }
                                    });
                                    break;
                            }
                        });
                        break;
                    case FAIL:
                        // Without a wallet file, no sync or wipe is attempted; only
                        // initCallbackListener.onFailure is sent.
                        LogUtils.log("\u672a\u521d\u59cb\u5316");
                        //未初始化
                        initCallbackListener.onFailure();
                        break;
                }
            });
        }
    }
}
