/*
 * Acts on the result of a USB hardware-wallet connection by the MAC address it reports. For result
 * ordinal 0 it looks through the stored observer-wallet groups for one bound to that address. If
 * that group holds the current wallet, MainActivity opens on it; otherwise the group's first
 * wallet becomes current in memory and in preferences before MainActivity opens. With no matching
 * group, the hardware-wallet guide screen opens instead.
 */
package app.ui.handler;

import android.content.Intent;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.MainActivity;
import com.sysanor.tjwallet.activity.basic.BasicActionBarActivity;
import com.sysanor.tjwallet.activity.wallet.hardware.HardwareWalletGuideActivity;
import com.sysanor.tjwallet.entity.AllObWalletEntity;
import com.sysanor.tjwallet.sharepreferences.CurrentWalletSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.ObserverWalletListSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import app.wallet.model.ResultCode;
import app.wallet.chain.callback.ResultCallback;

import java.util.List;

public class UsbWalletResultHandler implements ResultCallback {

    public final BasicActionBarActivity activity;

    public UsbWalletResultHandler(BasicActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ResultCode resultCode, Object o) {
        // The payload must be a String MAC address; any other type throws ClassCastException here.
        final String macAddress = (String) o;

        // Only the constant with ordinal 0 is handled; every other result code leaves the screen
        // unchanged.
        switch (resultCode.ordinal()) {
            case 0:


                Intent jumpIntent;
                List<AllObWalletEntity> allObWalletList = ObserverWalletListSharedPreferences.getInstance(activity).getAllObWalletList();
                for (int i = 0; i < allObWalletList.size(); i++) {
                    // The first group whose stored USB MAC equals the reported one wins; groups
                    // with no MAC are skipped.
                    if (allObWalletList.get(i).getUsbMacAddress() != null && allObWalletList.get(i).getUsbMacAddress().equals(macAddress)) {
                        List<WalletInfo> walletList = allObWalletList.get(i).getWalletInfoList();

                        if (walletList != null && walletList.size() > 0) {//此用户名下的钱包列表不为空
                            for (int ii = 0; ii < walletList.size(); ii++) {
                                WalletInfo walletInfo = walletList.get(ii);
                                WalletInfo currentWalletInfo = WalletApplication.currentWalletInfo;
                                // With no current wallet, the loop ends early and control falls
                                // through to switching to the group's first wallet.
                                if (currentWalletInfo == null) {
                                    LogUtils.log("当前钱包对象为空");
                                    break;
                                }
                                // Address followed by chain forms the key that getWalletKey must
                                // reproduce for a match.
                                String currentWallet = currentWalletInfo.getAddress() + currentWalletInfo.getChain();

                                // Example: the group holds w1 and w2 and the current wallet is w2,
                                // so MainActivity opens on w2 with no change to storage.
                                if (CommonUtils.getWalletKey(walletInfo).equals(currentWallet)) { //和当前钱包一致

                                    jumpIntent = new Intent(activity, MainActivity.class);
                                    jumpIntent.putExtra("_walletInfo", currentWalletInfo);
                                    jumpIntent.putExtra("_isNewsShow", WalletApplication.instance.newsEnabled);
                                    jumpIntent.putExtra("_isDiscoverShow", WalletApplication.instance.discoverEnabled);
                                    jumpIntent.putExtra("_source", 2);//直接跳到MainActivity
                                    jumpIntent.putExtra("_pageType", 1);//冷钱包跳转
                                    // NEW_TASK with CLEAR_TASK empties the back stack, so
                                    // MainActivity becomes the only activity in the task.
                                    jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    activity.startActivity(jumpIntent);
                                    return;
                                }
                            }

                            //和当前钱包不一致
                            WalletApplication.setCurrentWallet(walletList.get(0));//修改内存里面的钱包
                            // Memory and preferences are both set to the first wallet before the
                            // intent is built, so the restarted screen and later launches agree;
                            // with current w3 outside the group, w1 becomes current.
                            CurrentWalletSharedPreferences.getInstance(activity).changeCurrentWallet(walletList.get(0));//修改sp的钱包
                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.putExtra("_walletInfo", walletList.get(0));
                            intent.putExtra("_isNewsShow", WalletApplication.instance.newsEnabled);
                            intent.putExtra("_isDiscoverShow", WalletApplication.instance.discoverEnabled);
                            intent.putExtra("_source", 2);//直接跳到MainActivity
                            intent.putExtra("_pageType", 1);//冷钱包跳转
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(intent);
                        }
                        // A matching group with no wallets ends here without opening any screen.
                        return;
                    }

                }


                // Reached only when no stored group carries the reported MAC address.
                jumpIntent = new Intent(activity, HardwareWalletGuideActivity.class);
                activity.startActivity(jumpIntent);


                break;
        }
    }
}
