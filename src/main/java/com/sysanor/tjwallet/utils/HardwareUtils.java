/*
 * Checks a newly attached hardware wallet against the observer-wallet cache and reports the
 * outcome to the caller's Handler as a message code. checkUsbInit reads the device's wallet info
 * and routes company devices to checkCompanyUsb, which keys the cache by group UUID and binds new
 * devices through UKeyApi. All other devices go to checkUsb, which keys the cache by device id and
 * also compares a stored init timestamp. Both paths flatten the device's per-chain wallet map into
 * one list, reuse a cached entry when the wallet count matches, and rebuild a fixed-slot list and
 * replace the cache when the count differs. Otherwise they store the device as new and make one of
 * its wallets current, and the shared singleton's hasThisUsb flag tells the personal path whether
 * to skip that last step.
 */
package com.sysanor.tjwallet.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.AllObWalletEntity;
import com.sysanor.tjwallet.sharepreferences.CurrentWalletSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.ObserverWalletListSharedPreferences;

import app.helper.StringHelper;
import app.wallet.callback.WalletManager;
import app.wallet.model.AccountOwnerType;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinType;
import app.wallet.chain.callback.ResultCallback;
import app.common.api.UKeyApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This checks a freshly attached hardware wallet against the observer-wallet cache and reports to
 * the caller's Handler. 201 carries a cached wallet when the device is already known. 202 carries
 * the new current wallet after the device is stored. 203 means the device id could not be read
 * or the binding was refused or failed, or a new personal device's wallets could not be synced.
 * 204 means the device returned no wallets.
 */
public class HardwareUtils {


    /**
     * Set to true only on the branches that send 201 after setting it (the changed-count company
     * branch and both personal cache branches), and set to false by the constructor, by a personal
     * cache entry whose init timestamp no longer matches, or through setHasThisUsb. checkUsb reads
     * it to decide whether to store the device as new. The flag lives on the shared instance, so a
     * value left by an earlier check stays until one of these writes changes it.
     */
    public boolean hasThisUsb;

    public HardwareUtils() {
        hasThisUsb = false;
    }

    public static HardwareUtils instance;
    /**
     * Creates the instance on the first call and returns that same object afterwards. Callers must
     * use it rather than new HardwareUtils() if they want hasThisUsb to carry over between
     * checkUsbInit and setHasThisUsb.
     */
    public static HardwareUtils getInstance(){
        if (instance == null) {
            instance = new HardwareUtils();
        }
        return instance;
    }

    /**
     * Entry point for a device check. pinPwd is passed on to unlock the device's wallets,
     * className is used only to label log lines, and handler receives exactly one of the message
     * codes on every path that reaches a send. Some failed device reads send nothing, so the
     * caller should not rely on a reply arriving.
     */
    public void checkUsbInit(final Context context, final String pinPwd, final String className, final Handler handler) {
        WalletManager.getInstance().getUsbMnemonicWallet(context, new ResultCallback<UsbWalletInfo>() {
            @Override
            public void onResult(ResultCode resultCode, UsbWalletInfo usbWalletInfo) {
                // The result code is only logged. Routing depends on usbWalletInfo alone, so a
                // failed read that yields null still goes on to the personal path.
                LogUtils.d("resultCode = " + resultCode);
                // A null usbWalletInfo, or any owner type other than COMPANY, takes the personal
                // path. Only a non-null wallet marked COMPANY goes to the group-based company
                // check.
                if (usbWalletInfo != null  && usbWalletInfo.getUsbWalletType() == AccountOwnerType.COMPANY) {
                    checkCompanyUsb(context, pinPwd, className, usbWalletInfo, handler);
                } else {
                    checkUsb(context, pinPwd, className, usbWalletInfo, handler);
                }
            }
        });

    }

    /**
     * Company devices are identified by the group UUID carried in usbWalletInfo, not by a device
     * id. A cached entry with the same group UUID is answered from the cache with 201. If no such
     * entry exists, or a matching entry holds no ETH wallet to return, control falls through to
     * the binding path, which registers the device with UKeyApi before storing it.
     */
    private void checkCompanyUsb(final Context context, final String pinPwd, final String className, final UsbWalletInfo usbWalletInfo, final Handler handler) {
        // These are addresses grouped by chain; an empty map, or none when the PIN does not open
        // them, ends the check with 204.
        Map<ChainType, List<WalletInfo>> walletsByGroupUUID = usbWalletInfo.getObserverAddressMap(pinPwd);
        // The cache list is read once here and scanned below. Entries stored by the personal path
        // are in the same list and are passed over because the match is on group UUID.
        List<AllObWalletEntity> allObWalletEntityList = ObserverWalletListSharedPreferences.getInstance(context).getAllObWalletList();
        // This flat list of every device wallet, across all chains, is what the wallet counts are
        // compared against and what the binding path adds default assets for.
        List<WalletInfo> walletInfoList = new ArrayList<>();

        if (walletsByGroupUUID != null && walletsByGroupUUID.size() != 0) {
            // Each chain's wallets are appended in the map's iteration order, so the position of a
            // wallet in walletInfoList follows that order and not the slot order used further
            // down.
            Iterator<Map.Entry<ChainType, List<WalletInfo>>> it = walletsByGroupUUID.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<ChainType, List<WalletInfo>> entry = it.next();
                walletInfoList.addAll(entry.getValue());
            }
            // An empty cache only logs and skips the scan, leading straight to the binding path
            // after the else branch.
            if (allObWalletEntityList.size() > 0) {
                for (int t = 0; t < allObWalletEntityList.size(); t++) {
                    // Cached entries with a null group UUID are skipped, so equals is never called
                    // on a null value and personal entries are left out of this scan.
                    if (allObWalletEntityList.get(t).getGorupUUID() != null) {
                        if (allObWalletEntityList.get(t).getGorupUUID().equals(usbWalletInfo.getGroupUUID())) {
                            // Only the counts are compared, not the addresses. Example: a cached
                            // group with 3 wallets and a device returning 3 wallets is taken as
                            // unchanged even if one address differs.
                            if (allObWalletEntityList.get(t).getWalletInfoList().size() == walletInfoList.size()) {
                                //钱包数量相同
                                for (int l = 0; l < allObWalletEntityList.get(t).getWalletInfoList().size(); l++) {
                                    // The first cached ETH wallet is sent back as the wallet to
                                    // use. If the cached list has no ETH wallet, nothing is sent
                                    // here, the scan moves on to the next entry, and the binding
                                    // path may run afterwards.
                                    if (allObWalletEntityList.get(t).getWalletInfoList().get(l).getChain() == ChainType.ETH) {
                                        LogUtils.log("checkCompanyUsb " + "有该硬件缓存，初始化时间相同，钱包数量也相同");
                                        Message message = Message.obtain();
                                        message.what = 201;
                                        message.obj = allObWalletEntityList.get(t).getWalletInfoList().get(l);
                                        handler.sendMessage(message);
                                        return;
                                    }
                                }
                            } else if (allObWalletEntityList.get(t).getWalletInfoList().size() != walletInfoList.size()) {
                                //钱包数量不相同
                                AllObWalletEntity entity = ObserverWalletListSharedPreferences.getInstance(context).getObWallet(allObWalletEntityList.get(t).getGorupUUID());
                                // Fixed slots keep each chain at the same position in the stored
                                // list. The full version has 9 slots: 0 ETH, 1 BTC, 2 ACL, 3
                                // FIL-F1, 4 FIL-F3, 5 TRX, 6 ETHW, 7 MATIC, 8 BNB. The lite
                                // version has no FIL-F3 slot, so TRX to BNB move down to 4 to 7 in
                                // 8 slots. A slot the device returns nothing for stays a blank new
                                // WalletInfo() until the blanks are dropped below.
                                List<WalletInfo> targetWalletList = new ArrayList<>();
                                targetWalletList.add(new WalletInfo());
                                targetWalletList.add(new WalletInfo());
                                targetWalletList.add(new WalletInfo());
                                targetWalletList.add(new WalletInfo());
                                targetWalletList.add(new WalletInfo());
                                targetWalletList.add(new WalletInfo());
                                targetWalletList.add(new WalletInfo());
                                targetWalletList.add(new WalletInfo());
                                // The ninth slot exists only in the full version, so the index
                                // used for TRX and every later chain depends on isLiteVersion in
                                // the switch below.
                                if (!WalletApplication.instance.isLiteVersion) {
                                    targetWalletList.add(new WalletInfo());
                                }
                                // Each device wallet takes its chain's slot by removing the item
                                // at that index and inserting the wallet at the same index. The
                                // list length stays fixed, so the indices of the other slots never
                                // move. Example: a BTC wallet does remove(1) then add(1, btc), and
                                // the list is still 9 long with btc at index 1. When two device
                                // wallets share a slot, the later one in walletInfoList replaces
                                // the earlier. Wallets of a chain with no case here get no slot
                                // and are left out. The renaming also changes the objects held in
                                // walletInfoList.
                                for (int l = 0; l < walletInfoList.size(); l++) {
                                    switch (walletInfoList.get(l).getChain()) {
                                        case ETH:
                                            walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-ETH");
                                            targetWalletList.remove(0);
                                            targetWalletList.add(0, walletInfoList.get(l));
                                            break;
                                        case BTC:
                                            walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-BTC");
                                            targetWalletList.remove(1);
                                            targetWalletList.add(1, walletInfoList.get(l));
                                            break;
                                        case ACL:
                                            walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-ACL");
                                            targetWalletList.remove(2);
                                            targetWalletList.add(2, walletInfoList.get(l));
                                            break;
                                        case FIL:
                                            // A FIL wallet with no transfer type always goes to
                                            // the F1 slot. In the lite version every FIL wallet,
                                            // F3 included, goes to slot 3, so when the device has
                                            // both, the one later in walletInfoList is the one
                                            // kept.
                                            if (walletInfoList.get(l).getTransferType() != null) {
                                                if (!WalletApplication.instance.isLiteVersion) {
                                                    // Only FILECOIN_F3 takes slot 4 in the full version,
                                                    // and every other transfer type is treated as F1 in
                                                    // slot 3.
                                                    if (walletInfoList.get(l).getTransferType() == CoinType.FILECOIN_F3) {
                                                        walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-FIL-F3");
                                                        targetWalletList.remove(4);
                                                        targetWalletList.add(4, walletInfoList.get(l));
                                                    } else {
                                                        walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-FIL-F1");
                                                        targetWalletList.remove(3);
                                                        targetWalletList.add(3, walletInfoList.get(l));
                                                    }
                                                } else {
                                                    walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-FIL-F1");
                                                    targetWalletList.remove(3);
                                                    targetWalletList.add(3, walletInfoList.get(l));
                                                }
                                            } else {
                                                walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-FIL-F1");
                                                targetWalletList.remove(3);
                                                targetWalletList.add(3, walletInfoList.get(l));
                                            }

                                            break;
                                        case TRX:
                                            if (!WalletApplication.instance.isLiteVersion) {
                                                walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-TRX");
                                                targetWalletList.remove(5);
                                                targetWalletList.add(5, walletInfoList.get(l));
                                            } else {
                                                walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-TRX");
                                                targetWalletList.remove(4);
                                                targetWalletList.add(4, walletInfoList.get(l));
                                            }
                                            break;
                                        case ETHW:
                                            if (!WalletApplication.instance.isLiteVersion) {
                                                walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-ETHW");
                                                targetWalletList.remove(6);
                                                targetWalletList.add(6, walletInfoList.get(l));
                                            } else {
                                                walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-ETHW");
                                                targetWalletList.remove(5);
                                                targetWalletList.add(5, walletInfoList.get(l));
                                            }
                                            break;
                                        case MATIC:
                                            if (!WalletApplication.instance.isLiteVersion) {
                                                walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-MATIC");
                                                targetWalletList.remove(7);
                                                targetWalletList.add(7, walletInfoList.get(l));
                                            } else {
                                                walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-MATIC");
                                                targetWalletList.remove(6);
                                                targetWalletList.add(6, walletInfoList.get(l));
                                            }
                                            break;
                                        case BNB:
                                            if (!WalletApplication.instance.isLiteVersion) {
                                                walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-BNB");
                                                targetWalletList.remove(8);
                                                targetWalletList.add(8, walletInfoList.get(l));
                                            } else {
                                                walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-BNB");
                                                targetWalletList.remove(7);
                                                targetWalletList.add(7, walletInfoList.get(l));
                                            }
                                            break;
                                    }
                                }
                                // The blank placeholders are dropped, so the list holds only the
                                // device's wallets; each is given default assets and stored as a
                                // hardware wallet (EXTERNAL), as addObHardware stores a new group.
                                // The list then replaces the cached one for this group UUID.
                                dropBlankSlots(targetWalletList);
                                // When no device wallet landed in a slot, the list is empty after
                                // the blanks are dropped. The cached list is then left as it was,
                                // and the stored entry read next still holds the old wallets.
                                if (targetWalletList.size() > 0) {
                                    //给钱包添加默认资产
                                    for (int j = 0; j < targetWalletList.size(); j++) {
                                        LogUtils.log("checkCompanyUsb " + "钱包数量不相同，修改已有缓存 给钱包列表添加资产");
                                        // Default assets are added per address and chain before
                                        // the list is saved, so every wallet in the new list has
                                        // assets when the cache is replaced.
                                        SharePreferencesHelper.addDefaultAssets(context, targetWalletList.get(j).getAddress(), targetWalletList.get(j).getChain());
                                        targetWalletList.get(j).setStorageSaveType(WalletSourceType.EXTERNAL);
                                    }
                                    // The rebuilt list replaces the cached list of the matching
                                    // group only, found by the cached entry's group UUID.
                                    ObserverWalletListSharedPreferences.getInstance(context).changeWalletList(allObWalletEntityList.get(t).getGorupUUID(), targetWalletList);
                                }
                                // The entry is read back from storage after the change, so the 201
                                // message carries the stored ETH wallet rather than the in-memory
                                // one. If the stored list is empty or has no ETH wallet, nothing
                                // is sent, hasThisUsb is not set, and the scan continues.
                                AllObWalletEntity storedEntity = ObserverWalletListSharedPreferences.getInstance(context).getObWallet(allObWalletEntityList.get(t).getGorupUUID());
                                if (storedEntity.getWalletInfoList().size() > 0) {
                                    for (int z = 0; z < storedEntity.getWalletInfoList().size(); z++) {
                                        if (storedEntity.getWalletInfoList().get(z).getChain() == ChainType.ETH) {
                                            Message message = Message.obtain();
                                            message.what = 201;
                                            message.obj = storedEntity.getWalletInfoList().get(z);
                                            handler.sendMessage(message);
                                            hasThisUsb = true;
                                            return;
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            } else {
                // Not an error for the flow. A first-time company device always reaches the
                // binding path this way.
                LogUtils.logError("allObWalletEntityList size == 0");
            }

            //整理完钱包， 添加钱包默认资产， 添加一个缓存， 然后根据gropuUUID激活设备
            for (int i = 0; i < walletInfoList.size(); i++) {
                SharePreferencesHelper.addDefaultAssets(context, walletInfoList.get(i).getAddress(), walletInfoList.get(i).getChain());
            }
            // The device id is needed because the binding request ties the group UUID to this
            // particular device. Any code other than SUCCESS ends the check with 203, and nothing
            // is stored.
            WalletManager.getInstance().getUsbUuid(context, (code, uuid) -> {
                if (code == ResultCode.SUCCESS) {
                    //调用接口， 进行激活绑定
                    UKeyApi.getInstance().validateUKey(context, usbWalletInfo.getGroupUUID(), uuid, new HttpVolley.VolleyCallBack() {
                        @Override
                        public void onSuccess(String requestResult) {
                            try {
                                JSONObject jsonObject = new JSONObject(requestResult);
                                // Only code 0 stores the group, switches the current wallet and
                                // sends 202; any other code, like a failed request or a reply
                                // that is not JSON, sends 203 and nothing is stored.
                                int code = jsonObject.optInt("code");
                                String err = jsonObject.optString("msg");
                                if (code == 0) {
                                    // The server timestamp, not the device, supplies the init
                                    // timestamp stored with the company group.
                                    long timeStamp = jsonObject.optLong("timestamp");
                                    WalletInfo ethWallet = null;
                                    // The loop does not stop at a match, so the last ETH wallet in
                                    // walletInfoList is chosen. With no ETH wallet it stays null,
                                    // and that null is what is made current and sent with 202.
                                    for (WalletInfo walletInfo : walletInfoList) {
                                        if (walletInfo.getChain() == ChainType.ETH) {
                                            ethWallet = walletInfo;
                                        }
                                    }
                                    // The whole chain map is stored under the group UUID and group
                                    // name, so the next check of this group finds it in the cache
                                    // scan above.
                                    SharePreferencesHelper.addObHardware(context, walletsByGroupUUID, usbWalletInfo.getGroupUUID(), usbWalletInfo.getGroupName(), timeStamp);
                                    // The current wallet is set both in memory and in shared
                                    // preferences, so the running app and the next start agree on
                                    // it.
                                    WalletApplication.setCurrentWallet(ethWallet);
                                    CurrentWalletSharedPreferences.getInstance(context).changeCurrentWallet(ethWallet);
                                    final WalletInfo finalEthWallet = ethWallet;
                                    Message message = Message.obtain();
                                    message.what = 202;
                                    message.obj = finalEthWallet;
                                    handler.sendMessage(message);
                                } else {
                                    handler.sendEmptyMessage(203);
                                }
                            } catch (JSONException e) {
                                // A reply that is not valid JSON is only printed. The handler
                                // still gets 203, and nothing is stored.
                                e.printStackTrace();
                                handler.sendEmptyMessage(203);
                            }
                        }

                        @Override
                        public void onFail(VolleyError error) {
                            handler.sendEmptyMessage(203);
                        }
                    });
                } else {
                    handler.sendEmptyMessage(203);
                }
            });
        } else {
            handler.sendEmptyMessage(204);
        }
    }

    /**
     * On the personal path the cache is keyed by the device id from getUsbUuid. A cached entry is
     * reused only while its init timestamp still matches; otherwise it is deleted. A new device is
     * synced and stored with the create time of usbWalletInfo as that timestamp, and its first FIL
     * wallet (else its first wallet) is made current with 202.
     */
    private void checkUsb(final Context context, final String pinPwd, final String className, final UsbWalletInfo usbWalletInfo, final Handler handler) {
        LogUtils.i("进行个人USB插入检测...");
        // The device wallets are read as EXTERNAL with the PIN, and the flag passed is true only
        // outside the lite version. Any code other than SUCCESS ends the check with 204.
        WalletManager.getInstance().getWalletList(context, WalletSourceType.EXTERNAL, pinPwd, !WalletApplication.instance.isLiteVersion, new ResultCallback<Map<ChainType, List<WalletInfo>>>() {
            @Override
            public void onResult(ResultCode code, Map<ChainType, List<WalletInfo>> wallets) {
                LogUtils.log(className + " -- 获取钱包列表操作执行 resultCode = " + code);
                if (code == ResultCode.SUCCESS) {
                    LogUtils.log(className + " -- 获取硬件钱包列表成功");
                    List<WalletInfo> walletInfoList = new ArrayList<>();
                    // Wallets are flattened in the map's key order, so walletInfoList.get(0), used
                    // later when there is no FIL wallet, depends on that order.
                    Iterator<ChainType> it = wallets.keySet().iterator();
                    while (it.hasNext()) {
                        ChainType key = it.next();
                        walletInfoList.addAll(wallets.get(key));
                    }
                    // The device id obtained here is the key for the personal cache lookup. If it
                    // cannot be read, the check ends with 203 before the cache is touched.
                    WalletManager.getInstance().getUsbUuid(context, new ResultCallback<String>() {
                        @Override
                        public void onResult(ResultCode resultCode, String usbMacAddress) {
                            if (resultCode == ResultCode.SUCCESS) {
                                // This id is both the cache key for personal entries and the value
                                // WalletApplication.serialNumber holds for the rest of the app.
                                WalletApplication.serialNumber = usbMacAddress;
                                //保存观察者钱包 每次插上Usb设备时都检测里面地址
                                List<AllObWalletEntity> allObWalletList = ObserverWalletListSharedPreferences.getInstance(context).getAllObWalletList();
                                if (allObWalletList.size() > 0) {
                                    //有观察者钱包 查找是否有此观察者钱包
                                    for (int i = 0; i < allObWalletList.size(); i++) {
                                        // Company entries are passed over, so a personal device is
                                        // matched only against personal entries, by the stored
                                        // device id.
                                        if (allObWalletList.get(i).getUsbWalletType() != AccountOwnerType.COMPANY) {
                                            if (allObWalletList.get(i).getUsbMacAddress().equals(usbMacAddress)) {
                                                //有该硬件缓存
                                                LogUtils.log(className + " -- 观察者钱包已经有了");
                                                // The loop index is copied into a final local
                                                // because the getUsbSpace callback below uses it
                                                // after the loop variable has moved on.
                                                final int index = i;
                                                // The Long returned here is compared with the cached
                                                // entry's init timestamp. If the call does not
                                                // succeed, neither branch runs, no message is sent
                                                // from this callback, and the cached entry is kept.
                                                WalletManager.getInstance().getUsbSpace(context, new ResultCallback<Long>() {
                                                    @Override
                                                    public void onResult(ResultCode code, Long timeStamp) {
                                                        if (code == ResultCode.SUCCESS) {
                                                            // A matching timestamp means the same
                                                            // initialisation, so the cache can be reused. A
                                                            // mismatch drops the cached entry in the else branch
                                                            // below.
                                                            if (allObWalletList.get(index).getUsbInitTimeStamp() == timeStamp) {
                                                                //有该硬件缓存，初始化时间相同
                                                                if (allObWalletList.get(index).getWalletInfoList().size() == walletInfoList.size()) {
                                                                    //有该硬件缓存，初始化时间相同，钱包数量也相同
                                                                    for (int t = 0; t < allObWalletList.get(index).getWalletInfoList().size(); t++) {
                                                                        if (allObWalletList.get(index).getWalletInfoList().get(t).getChain() == ChainType.ETH) {
                                                                            LogUtils.log("checkUsb " +"有该硬件缓存，初始化时间相同，钱包数量也相同");
                                                                            WalletInfo walletInfo = allObWalletList.get(index).getWalletInfoList().get(t);
                                                                            Message message = Message.obtain();
                                                                            message.what = 201;
                                                                            message.obj = walletInfo;
                                                                            handler.sendMessage(message);
                                                                            hasThisUsb = true;
                                                                            return;
                                                                        }
                                                                    }
                                                                } else if (allObWalletList.get(index).getWalletInfoList().size() != walletInfoList.size()) {
                                                                    //有该硬件缓存，初始化时间相同，钱包数量不相同
                                                                    AllObWalletEntity entity = ObserverWalletListSharedPreferences.getInstance(context).getObWallet(usbMacAddress);
                                                                    List<WalletInfo> targetWalletList = new ArrayList<>();
                                                                    targetWalletList.add(new WalletInfo());
                                                                    targetWalletList.add(new WalletInfo());
                                                                    targetWalletList.add(new WalletInfo());
                                                                    targetWalletList.add(new WalletInfo());
                                                                    targetWalletList.add(new WalletInfo());
                                                                    targetWalletList.add(new WalletInfo());
                                                                    targetWalletList.add(new WalletInfo());
                                                                    targetWalletList.add(new WalletInfo());
                                                                    // Same slot layout as the company path: 9 slots in
                                                                    // the full version, 8 in the lite one.
                                                                    if (!WalletApplication.instance.isLiteVersion) {
                                                                        targetWalletList.add(new WalletInfo());
                                                                    }
                                                                    // Same placement rules as on the company path. Each
                                                                    // wallet replaces the blank at its chain's index, a
                                                                    // later wallet of the same slot wins, chains without
                                                                    // a case are dropped, and the renaming changes the
                                                                    // objects in walletInfoList too.
                                                                    for (int l = 0; l < walletInfoList.size(); l++) {
                                                                        switch (walletInfoList.get(l).getChain()) {
                                                                            case ETH:
                                                                                walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-ETH");
                                                                                targetWalletList.remove(0);
                                                                                targetWalletList.add(0, walletInfoList.get(l));
                                                                                break;
                                                                            case BTC:
                                                                                walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-BTC");
                                                                                targetWalletList.remove(1);
                                                                                targetWalletList.add(1, walletInfoList.get(l));
                                                                                break;
                                                                            case ACL:
                                                                                walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-ACL");
                                                                                targetWalletList.remove(2);
                                                                                targetWalletList.add(2, walletInfoList.get(l));
                                                                                break;
                                                                            case FIL:
                                                                                // A null transfer type, the lite version, or any
                                                                                // type but FILECOIN_F3 all send FIL to the F1 slot
                                                                                // 3.
                                                                                if (walletInfoList.get(l).getTransferType() != null) {
                                                                                    if (!WalletApplication.instance.isLiteVersion) {
                                                                                        if (walletInfoList.get(l).getTransferType() == CoinType.FILECOIN_F3) {
                                                                                            walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-FIL-F3");
                                                                                            targetWalletList.remove(4);
                                                                                            targetWalletList.add(4, walletInfoList.get(l));
                                                                                        } else {
                                                                                            walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-FIL-F1");
                                                                                            targetWalletList.remove(3);
                                                                                            targetWalletList.add(3, walletInfoList.get(l));
                                                                                        }
                                                                                    } else {
                                                                                        walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-FIL-F1");
                                                                                        targetWalletList.remove(3);
                                                                                        targetWalletList.add(3, walletInfoList.get(l));
                                                                                    }
                                                                                } else {
                                                                                    walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-FIL-F1");
                                                                                    targetWalletList.remove(3);
                                                                                    targetWalletList.add(3, walletInfoList.get(l));
                                                                                }

                                                                                break;
                                                                            case TRX:
                                                                                if (!WalletApplication.instance.isLiteVersion) {
                                                                                    walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-TRX");
                                                                                    targetWalletList.remove(5);
                                                                                    targetWalletList.add(5, walletInfoList.get(l));
                                                                                } else {
                                                                                    walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-TRX");
                                                                                    targetWalletList.remove(4);
                                                                                    targetWalletList.add(4, walletInfoList.get(l));
                                                                                }
                                                                                break;
                                                                            case ETHW:
                                                                                if (!WalletApplication.instance.isLiteVersion) {
                                                                                    walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-ETHW");
                                                                                    targetWalletList.remove(6);
                                                                                    targetWalletList.add(6, walletInfoList.get(l));
                                                                                } else {
                                                                                    walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-ETHW");
                                                                                    targetWalletList.remove(5);
                                                                                    targetWalletList.add(5, walletInfoList.get(l));
                                                                                }
                                                                                break;
                                                                            case MATIC:
                                                                                if (!WalletApplication.instance.isLiteVersion) {
                                                                                    walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-MATIC");
                                                                                    targetWalletList.remove(7);
                                                                                    targetWalletList.add(7, walletInfoList.get(l));
                                                                                } else {
                                                                                    walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-MATIC");
                                                                                    targetWalletList.remove(6);
                                                                                    targetWalletList.add(6, walletInfoList.get(l));
                                                                                }
                                                                                break;
                                                                            case BNB:
                                                                                if (!WalletApplication.instance.isLiteVersion) {
                                                                                    walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-BNB");
                                                                                    targetWalletList.remove(8);
                                                                                    targetWalletList.add(8, walletInfoList.get(l));
                                                                                } else {
                                                                                    walletInfoList.get(l).setWalletName(entity.getHardwareName() + "-BNB");
                                                                                    targetWalletList.remove(7);
                                                                                    targetWalletList.add(7, walletInfoList.get(l));
                                                                                }
                                                                                break;
                                                                        }
                                                                    }
                                                                    // The blank placeholders are dropped, so only the
                                                                    // device's wallets are stored.
                                                                    dropBlankSlots(targetWalletList);
                                                                    // An empty rebuilt list leaves the cache unchanged,
                                                                    // and the old stored wallets are then what the next
                                                                    // lines read.
                                                                    if (targetWalletList.size() > 0) {
                                                                        //给钱包添加默认资产
                                                                        for (int j = 0; j < targetWalletList.size(); j++) {
                                                                            LogUtils.log("checkUsb " +"钱包数量不相同，修改已有缓存 给钱包列表添加资产");
                                                                            // Default assets are added per wallet before the
                                                                            // cached list is replaced, as on the company path.
                                                                            SharePreferencesHelper.addDefaultAssets(context, targetWalletList.get(j).getAddress(), targetWalletList.get(j).getChain());
                                                                        }
                                                                        // Replaces the cached list of the entry keyed by
                                                                        // this device id only.
                                                                        ObserverWalletListSharedPreferences.getInstance(context).changeWalletList(usbMacAddress, targetWalletList);
                                                                    }
                                                                    AllObWalletEntity storedEntity = ObserverWalletListSharedPreferences.getInstance(context).getObWallet(usbMacAddress);
                                                                    if (storedEntity.getWalletInfoList().size() > 0) {
                                                                        LogUtils.log("有该硬件缓存，初始化时间相同，钱包数量不同");
                                                                        // The ETH slot comes first, so the caller gets the
                                                                        // rebuilt ETH entry, or the device's next wallet when
                                                                        // it had no ETH wallet.
                                                                        WalletInfo walletInfo = storedEntity.getWalletInfoList().get(0);
                                                                        Message message = Message.obtain();
                                                                        message.what = 201;
                                                                        message.obj = walletInfo;
                                                                        handler.sendMessage(message);
                                                                        hasThisUsb = true;
                                                                        return;
                                                                    }

                                                                }
                                                            } else {
                                                                //有该硬件缓存， 初始化时间不相同
                                                                StringHelper.appendAndLog(new StringBuilder(),className, " -- 初始化时间不同");
                                                                ObserverWalletListSharedPreferences.getInstance(context).deleteObWallet(allObWalletList.get(index).getUsbMacAddress());
                                                                hasThisUsb = false;

                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }

                                }

                                // The flag is read right after the scan has started its
                                // getUsbSpace calls. When it is true the new-device path is
                                // skipped, so the device is not stored a second time; when it is
                                // false the device is synced and stored as new.
                                if(hasThisUsb) {
                                    return;
                                }


                                LogUtils.log(className + " -- 给钱包添加默认资产");
                                LogUtils.log("checkUsb " +"hasThisUsb == true 给钱包添加默认资产");
                                // Default assets are added for every device wallet before the
                                // sync, so they are added even if the sync then fails with 203.
                                for (int i = 0; i < walletInfoList.size(); i++) {
                                    SharePreferencesHelper.addDefaultAssets(context, walletInfoList.get(i).getAddress(), walletInfoList.get(i).getChain());
                                }

                                // The first FIL wallet becomes the current wallet of a new
                                // personal device. When the chain map holds no FIL wallet, the
                                // first wallet of the device takes its place; with no wallet at
                                // all the check ends with 204.
                                final List<WalletInfo> filWallets = wallets.get(ChainType.FIL);
                                // Both lists empty means the device holds no wallet at all, so 204
                                // is sent before any sync is attempted.
                                if ((filWallets == null || filWallets.isEmpty()) && walletInfoList.isEmpty()) {
                                    handler.sendEmptyMessage(204);
                                    return;
                                }
                                // Example: if the FIL list is [f1Wallet, f3Wallet], f1Wallet is
                                // chosen. If there is no FIL entry, the first wallet of the
                                // flattened list is chosen. The choice is final here and is reused
                                // by both branches below.
                                final WalletInfo currentWalletInfo = filWallets == null || filWallets.isEmpty() ? walletInfoList.get(0) : filWallets.get(0);
                                // The device wallets are synced before anything is stored. On FAIL
                                // nothing is stored and the handler gets 203.
                                WalletManager.getInstance().syncUsbWallet(context, new ResultCallback<Boolean>() {
                                    @Override
                                    public void onResult(ResultCode code, Boolean result) {
                                        // Only SUCCESS goes on to store the device and FAIL sends
                                        // 203. Any other code sends nothing and stores nothing.
                                        if (code == ResultCode.SUCCESS) {
                                            // The device id is read again after the sync, and this
                                            // second value, not the one found before the sync,
                                            // becomes the key the device is stored under.
                                            WalletManager.getInstance().getUsbUuid(context, new ResultCallback<String>() {
                                                @Override
                                                public void onResult(ResultCode uuidCode, String macAddress) {
                                                    // Only FAIL sends 203 here. Any other non-success
                                                    // code ends the check with no message and nothing
                                                    // stored.
                                                    if (uuidCode == ResultCode.SUCCESS) {
                                                        LogUtils.log(className + " -- 获取设备序列号成功");
                                                        //获取usb uuid
                                                        WalletManager.getInstance().getUsbDeviceInfo(context, new ResultCallback<String>() {
                                                            @Override
                                                            public void onResult(ResultCode code, String uuid) {
                                                                // Both outcomes store the hardware, with the key's
                                                                // create time as the init timestamp that the next
                                                                // check compares, and send 202.
                                                                // When the device info cannot be read, an empty
                                                                // string is stored in its place.
                                                                switch (code) {
                                                                    case SUCCESS:
                                                                        // The flat wallet list is stored under the device id
                                                                        // with the key's create time, which the getUsbSpace
                                                                        // comparison checks on the next attach.
                                                                        SharePreferencesHelper.addObHardware(context, walletInfoList, macAddress, uuid, usbWalletInfo.getCreateTime());
                                                                        // The current wallet is updated in memory and in
                                                                        // shared preferences before 202 is sent, so the
                                                                        // handler sees the state already switched.
                                                                        WalletApplication.setCurrentWallet(currentWalletInfo);
                                                                        CurrentWalletSharedPreferences.getInstance(context).changeCurrentWallet(currentWalletInfo);
                                                                        Message message = Message.obtain();
                                                                        message.what = 202;
                                                                        message.obj = currentWalletInfo;
                                                                        handler.sendMessage(message);
                                                                        break;
                                                                    default:
                                                                        StringHelper.appendAndLogError(new StringBuilder(), className, " -- 获取UUID失败");
                                                                        // Same storing and switching as the SUCCESS case,
                                                                        // except that an empty string replaces the device
                                                                        // info. The handler cannot tell the two cases apart,
                                                                        // since both send 202 with the same wallet.
                                                                        SharePreferencesHelper.addObHardware(context, walletInfoList, macAddress, "", usbWalletInfo.getCreateTime());
                                                                        WalletApplication.setCurrentWallet(currentWalletInfo);
                                                                        CurrentWalletSharedPreferences.getInstance(context).changeCurrentWallet(currentWalletInfo);
                                                                        Message messageWithoutUuid = Message.obtain();
                                                                        messageWithoutUuid.what = 202;
                                                                        messageWithoutUuid.obj = currentWalletInfo;
                                                                        handler.sendMessage(messageWithoutUuid);
                                                                        break;
                                                                }
                                                            }
                                                        });

                                                    } else if (uuidCode == ResultCode.FAIL) {
                                                        StringHelper.appendAndLog(new StringBuilder(),className, " -- 获取设备序列号失败");
                                                        // The sync worked but the device id could not be
                                                        // read, so nothing is stored and the handler gets
                                                        // 203.
                                                        handler.sendEmptyMessage(203);
                                                    }
                                                }
                                            });
                                        } else if (code == ResultCode.FAIL) {
                                            // Nothing has been stored yet, so a FAIL here leaves
                                            // the cache exactly as the scan left it.
                                            StringHelper.appendAndLog(new StringBuilder(),className, " -- 该硬件钱包中的钱包未备份");
                                            handler.sendEmptyMessage(203);
                                        }
                                    }
                                });
                            } else {
                                // Reached when the first device id read fails. The cache scan
                                // never ran, so nothing was changed or deleted.
                                handler.sendEmptyMessage(203);
                            }
                        }
                    });



                } else {
                    StringHelper.appendAndLog(new StringBuilder(),className, " -- 获取钱包列表失败");
                    // A failed wallet list read ends with 204, the same code as a device with no
                    // wallets, so the caller cannot tell the two apart.
                    handler.sendEmptyMessage(204);
                }
            }
        });
    }

    /**
     * Lets a caller clear or set the flag on the shared instance between checks, since checkUsb
     * reads it before deciding whether to store a device as new.
     */
    public void setHasThisUsb(boolean hasThisUsb) {
        this.hasThisUsb = hasThisUsb;
    }

    /** Drops the blank placeholders (no chain) of a rebuilt slot list, so only the device's wallets are stored. */
    private static void dropBlankSlots(List<WalletInfo> targetWalletList) {
        // The walk runs from the end so that remove(j) only shifts items that were already
        // checked. Example: [ETH, blank, ACL] keeps index 2, removes index 1 to give [ETH, ACL],
        // then keeps index 0. Walking forward would skip the item that moves into a removed slot.
        for (int j = targetWalletList.size() - 1; j >= 0; j--) {
            if (targetWalletList.get(j).getChain() == null) {
                targetWalletList.remove(j);
            }
        }
    }
}
