/*
 * Drives setup of an enterprise hardware wallet whose mnemonic is split across 3 or 5 USB keys.
 * initViews reads the enterprise info from the intent and lays out the piece slots. It then
 * generates the split mnemonic, its MD5 and observer address, and requests a new group id, which
 * GroupCreateCallback receives. Each attached key's serial goes to SerialNumberCallback, which
 * rejects serials seen since onStart. The dialogs then chain from first PIN to confirmation to
 * device remark, and inputConfirmListener writes piece pieceIndex to the key through
 * WalletManager. When pieceIndex reaches the piece count, a dialog leads on to the verification
 * screen.
 */
package com.sysanor.tjwallet.activity.wallet.mivelia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.entity.DialogEntity;
import com.sysanor.tjwallet.entity.EnterpriseInfoEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.NetUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.wallet.callback.WalletManager;
import app.wallet.model.AccountOwnerType;
import app.wallet.model.ResultCode;
import app.wallet.chain.callback.ResultCallback;
import app.mivelia.callback.DialogDismissClickListener;
import app.mivelia.callback.DialogDismissOnClickListener;
import app.common.api.CommonApi;
import app.common.api.UKeyApi;
import wallet.dialog.PinDialog;
import wallet.dialog.MessageDialog;
import wallet.dialog.ConfirmDialog;
import com.sysanor.tjwallet.dialog.DialogEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 企业版硬件钱包初始化钱包页面
 */
public class HardwareEnterpriseInitActivity extends BasicConnectShowActivity {

    /**
     * Must arrive in the launching intent: its split and restore counts size the layout, the
     * serial array and the mnemonic split.
     */
    public EnterpriseInfoEntity         enterpriseInfo;
    public ImageView                    pieceImage1;
    public ImageView                    pieceImage2;
    public ImageView                    pieceImage3;
    public ImageView                    pieceImage4;
    public ImageView                    pieceImage5;
    public RelativeLayout               pieceLayout4;
    public RelativeLayout               pieceLayout5;
    public TextView                     pieceLabel1;
    public TextView                     pieceLabel2;
    public TextView                     pieceLabel3;
    public TextView                     pieceLabel4;
    public TextView                     pieceLabel5;
    public TextView                     statusText;
    public TextView                     enterpriseNameView;
    public SwipeRefreshLayout           refreshLayout;
    public ConfirmDialog                completeDialog;
    public ConfirmDialog                exitDialog;
    public PinDialog                    firstPinDialog;
    public PinDialog                    confirmPinDialog;
    public DialogEditText               inputDialog;
    /**
     * Filled in initViews from generateSplitMnemonic and written unchanged into the UsbWalletInfo
     * of every piece.
     */
    public  String                      mnemonicMd5;
    public String                       observerAddress;
    /**
     * One mnemonic piece per key; inputConfirmListener reads piece n from index n - 1.
     */
    public String[]                     mnemonicSplits;
    /**
     * Sized 3 or 5 in initViews; SerialNumberCallback stores each newly accepted serial at index
     * pieceIndex.
     */
    public String[]                     deviceSerials;
    public  String                      groupUuid;
    /**
     * Serials accepted since the last onStart; SerialNumberCallback scans it to reject a key
     * plugged in twice.
     */
    public  List<String>                serialList = new ArrayList<>();
    /**
     * Holds the first PIN entry; confirmPinListener compares it with the confirmation before any
     * piece is written.
     */
    public String                       firstPin;
    /**
     * The confirmed PIN; this is the value passed to initUsbWallet.
     */
    public String                       pin;

    /**
     * Serial of the key most recently read; showErrorDialog formats it into its message.
     */
    public String                       currentSerial;
    /**
     * Kept across calls, so showErrorDialog shows whatever dialog is stored here.
     */
    public MessageDialog                errorMessageDialog;
    /**
     * Position of the key being set up. It is the array index in deviceSerials and a 1-based piece
     * number in inputConfirmListener; addPieceIndex adds to it.
     */
    public int pieceIndex;

    /**
     * Only loss of network is handled: it shows the inherited error dialog and sets the app-wide
     * netErrorShown flag, while other statuses do nothing here.
     */
    @Override
    public void onNetworkStatusChanged(NetUtils.NetworkStatus status) {
        if (status == NetUtils.NetworkStatus.NETWORK_NONE) {
            netErrorDialog.show();
            WalletApplication.instance.netErrorShown = true;
        }
    }

    /**
     * Back does not leave directly; the exit dialog's button finishes the activity.
     */
    @Override
    public void onBackPressed() {
        exitDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_hardware);
        // Removes the action icon's click listener, so tapping it does nothing on this screen.
        actionIcon.setOnClickListener(null);
    }



    @Override
    public void initViews() {

        Intent intent = getIntent();
        // Every step below dereferences this entity, so the intent must carry it under this key.
        enterpriseInfo = (EnterpriseInfoEntity) intent.getSerializableExtra("_enterpriseInfoEntity");
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(this.getResources().getString(R.string.set_user_name));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        pieceImage1 = findViewById(R.id.piece_image1);
        pieceImage2 = findViewById(R.id.piece_image2);
        pieceImage3 = findViewById(R.id.piece_image3);
        pieceImage4 = findViewById(R.id.piece_image4);
        pieceImage5 = findViewById(R.id.piece_image5);
        RelativeLayout pieceLayout1 = findViewById(R.id.piece_layout1);
        RelativeLayout pieceLayout2 = findViewById(R.id.piece_layout2);
        RelativeLayout pieceLayout3 = findViewById(R.id.piece_layout3);
        pieceLayout4 = findViewById(R.id.piece_layout4);
        pieceLayout5 = findViewById(R.id.piece_layout5);
        /** 显示标签*/
        pieceLabel1 = findViewById(R.id.piece_label1);
        pieceLabel2 = findViewById(R.id.piece_label2);
        pieceLabel3 = findViewById(R.id.piece_label3);
        pieceLabel4 = findViewById(R.id.piece_label4);
        pieceLabel5 = findViewById(R.id.piece_label5);
        /** 实时显示连接状态*/
        statusText = findViewById(R.id.usb_init_status);
        refreshLayout = findViewById(R.id.refresh_layout);
        enterpriseNameView = findViewById(R.id.enterprise_name);
        enterpriseNameView.setText(enterpriseInfo.getEnterpriseName());
        // Pull-to-refresh is disabled but the spinner is switched on, so it acts as a busy
        // indicator until GroupCreateCallback turns it off.
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(true);

        // Any count other than 3 takes the five-slot branch; a count of 4, for example, would
        // still show five slots and allocate five serial entries.
        if (enterpriseInfo.getSplitPiecesCount() == 3) {
            pieceLayout4.setVisibility(View.GONE);
            pieceLayout5.setVisibility(View.GONE);
            int connected = R.drawable.hardware_normal_3_start;
            pieceImage1.setImageResource(connected);
            connected = R.drawable.hardware_normal_3_mid;
            pieceImage2.setImageResource(connected);
            connected = R.drawable.hardware_normal_3_end;
            pieceImage3.setImageResource(connected);
            deviceSerials = new String[3];
        } else {
            pieceLayout4.setVisibility(View.VISIBLE);
            pieceLayout5.setVisibility(View.VISIBLE);
            int connected = R.drawable.hardware_normal_5_start;
            pieceImage1.setImageResource(connected);
            connected = R.drawable.hardware_normal_5_mid;
            pieceImage2.setImageResource(connected);
            connected = R.drawable.hardware_normal_5_mid;
            pieceImage3.setImageResource(connected);
            connected = R.drawable.hardware_normal_5_mid;
            pieceImage4.setImageResource(connected);
            connected = R.drawable.hardware_normal_5_end;
            pieceImage5.setImageResource(connected);
            deviceSerials = new String[5];
        }

        // Shown after the last piece is written; its button opens the verification screen with the
        // same entity and _source 0, then finishes this activity.
        DialogEntity dialogEntity = new DialogEntity(this.getResources().getString(R.string.title_prompt), this.getResources().getString(R.string.split_piece_complete), this.getResources().getString(R.string.i_known), new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(HardwareEnterpriseInitActivity.this.activity, HardwareEnterpriseVerificationActivity.class);
                intent.putExtra("_enterpriseInfoEntity", enterpriseInfo);
                intent.putExtra("_source", 0);
                startActivity(intent);
                activity.finish();
                completeDialog.dismiss();
            }
        });
        this.completeDialog = new ConfirmDialog(this, dialogEntity, false);
        // Touching outside does not close it, so the user has to press the button to move on.
        this.completeDialog.setCanceledOnTouchOutside(false);
        // Backs onBackPressed; its button closes the dialog and finishes the activity.
        dialogEntity = new DialogEntity(this.getResources().getString(R.string.title_prompt), this.getResources().getString(R.string.group_init_exit), this.getResources().getString(R.string.i_known), new View.OnClickListener() {
            public void onClick(View view) {
                exitDialog.dismiss();
                activity.finish();
            }
        });
        this.exitDialog = new ConfirmDialog(this, dialogEntity);
        // The three dialogs are chained by the listeners below: first PIN, then confirmation, then
        // device remark.
        this.firstPinDialog = new PinDialog(this, this.firstPinListener);
        this.confirmPinDialog = new PinDialog(this, true, this.confirmPinListener);
        this.inputDialog = new DialogEditText(this, R.string.set_device_remark, true, this.inputConfirmListener);
        // Passes the restore threshold and the total piece count; the map keys read below must
        // match the ones WalletManager puts in the result.
        Map<String, Object> newGroupResult = WalletManager.getInstance().generateSplitMnemonic(this, enterpriseInfo.getRestorePiecesNeed(), enterpriseInfo.getSplitPiecesCount());
        this.mnemonicMd5 = (String) newGroupResult.get("mnemonicMD5");
        this.mnemonicSplits = (String[]) newGroupResult.get("mnemonicSplitArray");
        // The observer address map is turned into JSON text, which is the form later passed to
        // initUsbWallet.
        this.observerAddress = JSON.toJSONString((Map) newGroupResult.get("observerAddress"));
        UKeyApi.getInstance();
        // creates a new UKey group on the server; the group id arrives in GroupCreateCallback
        HttpVolley.getInstance(this).HttpVolleyGet("https://api.service.example/v2/ent/ukey/new", new GroupCreateCallback(this));
    }

    /**
     * Keeps the first entry, then opens the confirmation dialog and raises the keyboard.
     */
    public View.OnClickListener firstPinListener = new View.OnClickListener() {
        public void onClick(View view) {
            firstPin = firstPinDialog.pinCode;
            confirmPinDialog.show();
            ViewCommonUtils.showKeyBorad(activity);
        }
    };
    /**
     * On a mismatch this only shows a toast; no dialog is dismissed and firstPin is kept.
     */
    public View.OnClickListener confirmPinListener = new View.OnClickListener() {
        public void onClick(View view) {
            pin = confirmPinDialog.pinCode;
            if (firstPin.equals(pin)) {
                inputDialog.show();
                ViewCommonUtils.showKeyBorad(activity);
            } else {
                Toast.makeText(HardwareEnterpriseInitActivity.this, getString(R.string.pin_not_match), 0).show();
            }
        }
    };
    public View.OnClickListener inputConfirmListener = new View.OnClickListener() {
        public void onClick(View view) {
            EditText inputEdt=inputDialog.editText;
            String nameStr;
            // A missing edit text is handled the same way as an empty remark.
            if (inputEdt != null){
                nameStr = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(inputEdt));
            } else {
                nameStr = null;
            }
            // A null or empty cleaned remark only shows a prompt, and nothing is written to the
            // key.
            if (nameStr != null && !nameStr.equals("")) {
                // Here pieceIndex counts from 1, so piece 1 writes mnemonicSplits[0].
                String mnemonic = mnemonicSplits[pieceIndex - 1];
                UsbWalletInfo walletInfo = new UsbWalletInfo();
                walletInfo.setGroupName(enterpriseInfo.getEnterpriseName());
                walletInfo.setRemarks(nameStr);
                walletInfo.setUsbWalletType(AccountOwnerType.COMPANY);
                walletInfo.setMnemonicMD5(mnemonicMd5);
                walletInfo.setGroupUUID(groupUuid);
                walletInfo.setSplitPiecesCount(enterpriseInfo.getSplitPiecesCount());
                walletInfo.setRestorePiecesNeed(enterpriseInfo.getRestorePiecesNeed());
                // The final flag is true for the full version and false when the app runs as the
                // lite version.
                WalletManager.getInstance().initUsbWallet(activity, mnemonic, observerAddress, pin, walletInfo,!WalletApplication.instance.isLiteVersion, new ResultCallback() {
                    @Override
                    public void onResult(ResultCode resultCode, Object object) {
                        Map<String, Object> createNewResult = (Map<String, Object>) object;
                        if (resultCode == ResultCode.SUCCESS) {
                            LogUtils.d("企业版硬件钱包初始化成功");
                            int connected;
                            // Marks this piece's slot as done. In the 3-slot layout, piece 2 gets
                            // the green middle icon and label 2 the remark; in the 5-slot layout,
                            // pieces 2 to 4 share the middle icon.
                            if (enterpriseInfo.getSplitPiecesCount() == 3) {
                                if (pieceIndex == 1) {
                                    connected = R.drawable.usb_icon_add_green_left;
                                    pieceImage1.setImageResource(connected);
                                    pieceLabel1.setText(nameStr);
                                } else if (pieceIndex == 2) {
                                    connected = R.drawable.usb_icon_add_green_middle;
                                    pieceImage2.setImageResource(connected);
                                    pieceLabel2.setText(nameStr);
                                } else if (pieceIndex == 3) {
                                    connected = R.drawable.usb_icon_add_green_right;
                                    pieceImage3.setImageResource(connected);
                                    pieceLabel3.setText(nameStr);
                                }
                            } else {
                                if (pieceIndex == 1) {
                                    connected = R.drawable.hardware_select_5_start;
                                    pieceImage1.setImageResource(connected);
                                    pieceLabel1.setText(nameStr);
                                } else if (pieceIndex == 2) {
                                    connected = R.drawable.hardware_select_5_mid;
                                    pieceImage2.setImageResource(connected);
                                    pieceLabel2.setText(nameStr);
                                } else if (pieceIndex == 3) {
                                    connected = R.drawable.hardware_select_5_mid;
                                    pieceImage3.setImageResource(connected);
                                    pieceLabel3.setText(nameStr);
                                } else if (pieceIndex == 4) {
                                    connected = R.drawable.hardware_select_5_mid;
                                    pieceImage4.setImageResource(connected);
                                    pieceLabel4.setText(nameStr);
                                } else if (pieceIndex == 5) {
                                    connected = R.drawable.hardware_select_5_end;
                                    pieceImage5.setImageResource(connected);
                                    pieceLabel5.setText(nameStr);
                                }
                            }
                            statusText.setText(R.string.activate_init_success);
                            // The PIN and remark dialogs are dismissed only on success; on failure
                            // none of them is closed here.
                            firstPinDialog.dismiss();
                            confirmPinDialog.dismiss();
                            inputDialog.dismiss();
                            // Completion means pieceIndex equals the count, for example piece 3 of
                            // 3; earlier pieces get a toast asking for the next key.
                            if (pieceIndex == enterpriseInfo.getSplitPiecesCount()) {
                                completeDialog.show();
                            } else {
                                Toast.makeText(HardwareEnterpriseInitActivity.this, getString(R.string.continue_connect_next_hardware), 0).show();
                            }
                        } else {
                            LogUtils.log("企业版硬件钱包初始化失败");
                            HardwareEnterpriseInitActivity.showErrorToast(HardwareEnterpriseInitActivity.this, R.string.hardware_init_failed);
                        }
                    }
                });
            } else {
                Toast.makeText(HardwareEnterpriseInitActivity.this, getString(R.string.input_device_remark), 0).show();
            }
        }
    };

    /**
     * Clearing on every start means serials recorded before the activity was stopped are no longer
     * rejected as duplicates.
     */
    @Override
    public void onStart() {
        super.onStart();
        serialList.clear();
    }

    @Override
    public void onUsbAttached() {
        ViewCommonUtils.setConnectTypeImg(this.actionIcon, 1);
        vibrator.vibrate(500L);
        usbAttached = true;
        // Any exception from fetchStartupData is swallowed, so the serial read below still runs.
        try {
            CommonApi.getInstance().fetchStartupData(this);
        } catch (Exception e) {
            // ignored
        }
        // Serials are read only while pieceIndex is below the piece count. With 3 pieces, keys
        // attached at index 0, 1 or 2 are read and a key at 3 is not, which keeps the
        // deviceSerials write in range.
        if (this.pieceIndex < this.enterpriseInfo.getSplitPiecesCount()) {
            WalletManager.getInstance().getUsbUuid(this, new SerialNumberCallback(this));
        }
    }

/**
 * This and the other activity accessors below all return the same inherited activity field to
 * callers in other classes.
 */
public static BasicConnectShowActivity getActivity(HardwareEnterpriseInitActivity activity) {
    return activity.activity;
}

/**
 * Adds p to pieceIndex and returns the new value; with pieceIndex 1 and p 1 it stores and returns
 * 2.
 */
public static int addPieceIndex(HardwareEnterpriseInitActivity activity, int p) {
    return activity.pieceIndex += p;
}

public static BasicConnectShowActivity getHostActivity(HardwareEnterpriseInitActivity activity) {
    return activity.activity;
}

public static BasicConnectShowActivity getCurrentActivity(HardwareEnterpriseInitActivity activity) {
    return activity.activity;
}

public static BasicConnectShowActivity getBaseActivity(HardwareEnterpriseInitActivity activity) {
    return activity.activity;
}

public static BasicConnectShowActivity getContextActivity(HardwareEnterpriseInitActivity activity) {
    return activity.activity;
}

public static BasicConnectShowActivity getOwnerActivity(HardwareEnterpriseInitActivity activity) {
    return activity.activity;
}

/**
 * All three toast helpers behave alike: a short toast (duration 0) of the given string resource.
 */
public static void showErrorToast(HardwareEnterpriseInitActivity activity, int id) {
    Toast.makeText(activity, activity.getString(id), 0).show();
}

public static void showInfoToast(HardwareEnterpriseInitActivity activity, int id) {
    Toast.makeText(activity, activity.getString(id), 0).show();
}

public static void showWarningToast(HardwareEnterpriseInitActivity activity, int id) {
    Toast.makeText(activity, activity.getString(id), 0).show();
}

/**
 * Codes 400 and 401 each build a dialog that formats currentSerial into the same template, with
 * different tips text and dismiss listener, and store it in errorMessageDialog. Any other code
 * builds nothing, so a dialog left there by an earlier call, if any, is shown again.
 */
public static void showErrorDialog(HardwareEnterpriseInitActivity activity, int code) {
    MessageDialog dialog;
    switch (code) {
        case 400:
            String demoSerialFormat = activity.getResources().getString(R.string.correct_usb_fix_get);
            String demoSerialMessage = String.format(demoSerialFormat, activity.currentSerial);
            dialog = new MessageDialog(activity, activity.getResources().getString(R.string.hardware_demo_error),
                    activity.getResources().getString(R.string.demo_buy_hardware_tips), demoSerialMessage, activity.getResources().getString(R.string.i_known),
                    false, new DialogDismissOnClickListener(activity));
            activity.errorMessageDialog = dialog;
            break;
        case 401:
            String unregisteredSerialFormat = activity.getResources().getString(R.string.correct_usb_fix_get);
            String unregisteredSerialMessage = String.format(unregisteredSerialFormat, activity.currentSerial);
            dialog = new MessageDialog(activity, activity.getResources().getString(R.string.hardware_demo_error),
                    activity.getResources().getString(R.string.demo_register_tips), unregisteredSerialMessage, activity.getResources().getString(R.string.i_known),
                    false, new DialogDismissClickListener(activity));
            activity.errorMessageDialog = dialog;
            break;
    }
    if (activity.errorMessageDialog != null) {
        activity.errorMessageDialog.show();
    }
}
}
