/*
 * Handles the rename dialog's confirm. It applies the typed name to the key and to each of its
 * chain wallets, keeps the stored current wallet in step, and saves the key's observer entry. It
 * then reads the key's UUID so that UuidCheckCallback can offer a remarks update. It works through
 * the activity's public fields renameDialog, walletEntity and hardwareNameText, so the activity
 * must have built them first.
 */
package com.sysanor.tjwallet.activity.wallet.hardware;

import android.view.View;
import android.widget.Toast;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.sharepreferences.CurrentWalletSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.ObserverWalletListSharedPreferences;

import app.wallet.model.coin.CoinType;
import usb.wallet.UsbWalletManager;

public class HardwareRenameListener implements View.OnClickListener {

    public final HardwareManagerActivity activity;

    public HardwareRenameListener(HardwareManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the exact empty string is refused; a name made of spaces passes.
        if (activity.renameDialog.getInputText().equals("")) {
            Toast.makeText(activity, activity.getString(R.string.hardware_name_limit), Toast.LENGTH_SHORT).show();
        } else {
            String hardwareName = activity.renameDialog.getInputText();
            activity.walletEntity.setHardwareName(hardwareName);
            activity.hardwareNameText.setText(activity.walletEntity.getHardwareName());
            WalletInfo updateWallet= null;
            WalletInfo current = WalletApplication.getCurrentWallet();
            // Each wallet gets the name plus a chain suffix: name "Key" on ordinal 2 becomes
            // "Key-BTC". Ordinals with no case, such as 0 or 6, keep their old wallet names.
            for (int i = 0; i < activity.walletEntity.getWalletInfoList().size(); i++) {
                // cases are the ordinals of the wallet's chain
                switch (activity.walletEntity.getWalletInfoList().get(i).getChain().ordinal()) {

                    case 2:

                        activity.walletEntity.getWalletInfoList().get(i).setWalletName(hardwareName + "-BTC");

                        break;
                    case 1:

                        activity.walletEntity.getWalletInfoList().get(i).setWalletName(hardwareName + "-ETH");

                        break;
                    case 3:

                        activity.walletEntity.getWalletInfoList().get(i).setWalletName(hardwareName + "-ACL");

                        break;
                    case 9:
                        activity.walletEntity.getWalletInfoList().get(i).setWalletName(hardwareName + "-BNB");

                        break;
                    case 7:
                        activity.walletEntity.getWalletInfoList().get(i).setWalletName(hardwareName + "-MATIC");

                        break;
                    case 8:

                        activity.walletEntity.getWalletInfoList().get(i).setWalletName(hardwareName + "-ETHW");

                        break;
                    // F3 is chosen only for the FILECOIN_F3 transfer type; a null or any other
                    // type gets F1.
                    case 4:
                        if(activity.walletEntity.getWalletInfoList().get(i).getTransferType()!=null){
                            if(activity.walletEntity.getWalletInfoList().get(i).getTransferType() == CoinType.FILECOIN_F3){
                                activity.walletEntity.getWalletInfoList().get(i).setWalletName(hardwareName + "-FIL-F3");
                            }else{
                                activity.walletEntity.getWalletInfoList().get(i).setWalletName(hardwareName + "-FIL-F1");
                            }
                        }else{
                            activity.walletEntity.getWalletInfoList().get(i).setWalletName(hardwareName + "-FIL-F1");

                        }

                        break;
                    case 5:
                        activity.walletEntity.getWalletInfoList().get(i).setWalletName(hardwareName + "-TRX");
                        break;
                }
                // Only the wallet of this key that is already current is written back under its
                // new name; the rename does not change which wallet is current.
                if (current != null && current.getChain() == activity.walletEntity.getWalletInfoList().get(i).getChain()
                        && current.getAddress().equalsIgnoreCase(activity.walletEntity.getWalletInfoList().get(i).getAddress())) {
                    // If several entries match, the last one found wins.
                    updateWallet = activity.walletEntity.getWalletInfoList().get(i);
                }
            }
            if( updateWallet!=null){
                WalletApplication.setCurrentWallet(updateWallet);
                CurrentWalletSharedPreferences.getInstance(activity).changeCurrentWallet(updateWallet);
            }
            // Saves the edited entity under its MAC address, the same key the reset paths delete
            // by.
            ObserverWalletListSharedPreferences.getInstance(activity).addObWallet(activity.walletEntity.getUsbMacAddress(), activity.walletEntity);
            // Runs after the local save, so the new name stays whatever the UUID read returns.
            UsbWalletManager.getInstance(activity).readUuid(new UuidCheckCallback(this, hardwareName));

            activity.renameDialog.dismiss();
        }
    }
}
