/*
 * Walks the user through plugging in USB hardware devices one at a time, confirming a PIN on each,
 * and then uses the collected device/PIN pairs for one of three jobs chosen by the "_source"
 * extra. With source 1 it signs a transfer built from intent extras once restorePiecesNeed devices
 * are in, and returns the signed result to the caller. With source 0 it verifies every piece,
 * binds the device serials to a group on the server, then stores watch-only addresses and opens
 * the main screen. With source 2 it only verifies every piece and reports the outcome. Control
 * runs from a USB connect callback through verificathonUsb (serial read, activation check, device
 * info read, PIN dialog) into pinClickListener, which records the PIN, updates the slot images and
 * starts signing or verification when the count is reached. nowPiecesCount is the shared cursor:
 * it indexes snCodes and pairs usbWalletInfoList with pinList, so devices must be confirmed in the
 * order they were read.
 */
package com.sysanor.tjwallet.activity.mivelia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinType;
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import app.wallet.chain.callback.ResultCallback;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.MainActivity;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.hardware.HardwareWalletGuideActivity;
import com.sysanor.tjwallet.api.CommonApi;
import com.sysanor.tjwallet.api.EnterpriseUKeyApi;
import com.sysanor.tjwallet.api.HardwareActivateApi;
import com.sysanor.tjwallet.dialog.PinDialog;
import com.sysanor.tjwallet.dialog.ShowContentDialog;
import com.sysanor.tjwallet.dialog.TipsDialog;
import com.sysanor.tjwallet.entity.DialogEntity;
import com.sysanor.tjwallet.entity.EnterpriseInfoEntity;
import com.sysanor.tjwallet.sharepreferences.CurrentWalletSharedPreferences;
import com.sysanor.tjwallet.usbInterfack.RecordingUsbCallbackListener;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.SharePreferencesHelper;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bitcoinj.core.UTXO;
import org.json.JSONException;

/**
 * Relies on members inherited from its base activity (mActionBar, connectImageView, vibrator,
 * usbConnect, getSnFailDialog, mThis, className, showToast) together with the USB connection
 * callbacks it overrides below.
 */
public class HardwareEnterpriseVerificationActivity extends BasicConnectShowActivity {
    /**
     * One PinDialog is reused for every device. Its confirm button runs pinClickListener, and each
     * branch of that listener dismisses it or leaves the activity.
     */
    PinDialog pinDialog;
    /**
     * Read from the "_enterpriseInfoEntity" extra. It supplies the split and restore counts and
     * the company name shown at the top.
     */
    private EnterpriseInfoEntity entity;
    //总分片数
    int splitPiecesCount;
    //授权分片数目
    int restorePiecesNeed;
    /**
     * Number of PINs confirmed so far, starting at 0. It picks which slot image changes, is the
     * next free index into snCodes when a serial is stored, and is compared with the target count
     * to decide when to sign or verify.
     */
    int nowPiecesCount;


    /**
     * Wallet the transfer is signed for. It is only read from the intent when source is 1.
     */
    WalletInfo walletInfo;
    private String assetsName;
    /**
     * Value of the "_source" extra, or -1 when it is absent. 1 signs a transfer, 0 verifies and
     * binds the group, 2 only verifies.
     */
    int source;
    private String to;
    private CoinType transferType;
    private BigInteger nonce;
    private BigDecimal gasPrice;
    private BigDecimal gasLimit;
    private BigInteger value;
    private String contractAddress;
    /**
     * Filled from the "timestamp" field of a successful bindUKeyGroup reply and passed to
     * addObHardware when the watch-only wallet is saved.
     */
    long timestamp;
    private long btcValue;
    private long btcFee;
    private List<UTXO> utxoList;
    private long filGasLimitParams;
    private BigInteger filGasFeeCap;
    private BigInteger filGasPremium;
    /**
     * Transaction fields keyed by name. Only the source 1 branch of initView builds it, and
     * signTransactionCompany receives it unchanged.
     */
    Map<String, Object> params;
    /**
     * Device whose PIN dialog is open. It is set in showPinDialog and read both by
     * pinClickListener and by the initTipsDialog button, which therefore works with the last
     * device entered.
     */
    UsbWalletInfo nowUsbWalletInfo;
    /**
     * Most recent confirmed PIN. Besides being appended to pinList, it is used with
     * nowUsbWalletInfo to derive the observer addresses when initTipsDialog is confirmed.
     */
    String pin;

    /**
     * Used only as a busy spinner. initView disables the pull gesture, and the code turns the
     * spinner on and off around device reads and server calls.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shown after bindUKeyGroup succeeds in source 0. Its button saves the watch-only addresses
     * and moves to MainActivity.
     */
    TipsDialog initTipsDialog;
    /**
     * Shown when source 2 verification succeeds. Its button closes this screen.
     */
    TipsDialog verificationSuccessDialog;
    /**
     * Shown when source 2 verification fails. Its button also closes this screen.
     */
    TipsDialog verificationFailDialog;
    /**
     * Opened in place of normal back navigation. Confirming it restarts at
     * HardwareWalletGuideActivity with the task cleared.
     */
    private TipsDialog backDialog;
    /**
     * Built again on each 400 or 401 status in showIllegalSerialDialog, so the click listener
     * always dismisses the current instance.
     */
    private ShowContentDialog illegalSerialDialog;
    /**
     * Serial read most recently from a device. It is kept before the activation check so the
     * illegal-serial text can include it.
     */
    private String serialNumberRecord;

    /**
     * Rows for up to five devices. setImg never hides rows 1 and 2 and hides rows 3 to 5 as the
     * count requires.
     */
    private RelativeLayout rl_hardware_1;
    private RelativeLayout rl_hardware_2;
    private RelativeLayout rl_hardware_3;
    private RelativeLayout rl_hardware_4;
    private RelativeLayout rl_hardware_5;
    /**
     * Switched to the "next device" prompt after each confirmed PIN that leaves the count short of
     * its target.
     */
    TextView tv_title;
    ImageView img_hardware_1;
    ImageView img_hardware_2;
    ImageView img_hardware_3;
    ImageView img_hardware_4;
    ImageView img_hardware_5;
    TextView tv_hardware_1;
    TextView tv_hardware_2;
    TextView tv_hardware_3;
    TextView tv_hardware_4;
    TextView tv_hardware_5;

    private TextView tv_company_name;
    /**
     * Serials of devices that passed the activation check, stored at index nowPiecesCount and
     * later sent to bindUKeyGroup. setImg allocates it with a length equal to the slot count, and
     * only for counts 2 to 5.
     */
    String[] snCodes;
    /**
     * One entry per device read: true when validationUkeyGroup succeeds, false when it fails.
     * Entries are appended as the server replies arrive, so their order follows the replies rather
     * than the devices.
     */
    List<Boolean> isAllBindList = new ArrayList<>();
    /**
     * Built only once enough pieces are in. Each entry pairs a device with the PIN confirmed for it.
     */
    List<JSONObject> jsonObjectList = new ArrayList<>();
    /**
     * PINs in the order they were confirmed.
     */
    List<String> pinList = new ArrayList<>();
    /**
     * Mnemonic piece read from each device with its confirmed PIN. It is appended in the same
     * order as pinList.
     */
    List<String> mnemonicPieceList = new ArrayList<>();
    /**
     * Devices in the order their wallet info was read. Index i is paired with pinList index i when
     * jsonObjectList is built, so the i-th device read must also be the i-th one confirmed.
     */
    List<UsbWalletInfo> usbWalletInfoList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_verification);
        connectImageView.setOnClickListener(null);
    }


    @Override
    protected void initView() {
        super.initView();

        entity = (EnterpriseInfoEntity) getIntent().getSerializableExtra("_enterpriseInfoEntity");
        source = getIntent().getIntExtra("_source", -1);
        splitPiecesCount = entity.getSplitPiecesCount();
        restorePiecesNeed = entity.getRestorePiecesNeed();
        mActionBar.setVisibility(View.VISIBLE);

        LogUtils.log(className + " -- 页面跳转来源是 = " + source);
        LogUtils.log(className + " -- 总分片数 = " + splitPiecesCount);
        LogUtils.log(className + " -- 授权需要分片数 = " + restorePiecesNeed);
        // Transfer signing: shows a back arrow and a transfer title, then collects the fields the
        // signer needs for the given asset.
        if (source == 1) {
            ViewCommonUtils.buildBackImageView(this, mActionBar);
            mActionBar.setActionTitle(getResources().getString(R.string.enterprise_transfer_verification));
            params = new HashMap<>();
            params.clear();
            walletInfo = (WalletInfo) getIntent().getSerializableExtra("_walletInfo");
            assetsName = getIntent().getStringExtra("_assetsName");
            transferType = (CoinType) getIntent().getSerializableExtra("_transferType");
            to = getIntent().getStringExtra("_to");

            // The recipient, the coin type and an empty "data" entry are put in for every asset.
            // The remaining keys depend on the asset name.
            params.put("transferType", transferType);
            params.put("to", to);
            params.put("data", "");


            // assetsName must not be null, because equals is called on it. ETH and ACL read the
            // same four fields, FIL uses its own gas fields, and any other name is treated as a
            // token transfer.
            if (assetsName.equals("ETH")) {
                nonce = (BigInteger) getIntent().getSerializableExtra("_nonce");
                gasPrice = (BigDecimal) getIntent().getSerializableExtra("_gasPrice");
                gasLimit = (BigDecimal) getIntent().getSerializableExtra("_gasLimit");
                value = (BigInteger) getIntent().getSerializableExtra("_value");
                params.put("nonce", nonce);
                params.put("gasPrice", gasPrice);
                params.put("gasLimit", gasLimit);
                params.put("value", value);
                LogUtils.log(className + " -- ETH交易参数 ==" + params.toString());
            } else if (assetsName.equals("BTC")) {
                // BTC value and fee default to -1 when the extras are missing. The UTXO list comes
                // from the application object rather than from the intent.
                btcValue = getIntent().getLongExtra("_btcValue",-1L);
                btcFee = getIntent().getLongExtra("_fee",-1L);
                utxoList = WalletApplication.getApp().getUtxoList();
                params.put("value", btcValue);
                params.put("utxoList", utxoList);
                params.put("fee", btcFee);
                LogUtils.log(className + " -- BTC交易参数 ==" + params.toString());
            }  else if (assetsName.equals("ACL")) {
                nonce = (BigInteger) getIntent().getSerializableExtra("_nonce");
                gasPrice = (BigDecimal) getIntent().getSerializableExtra("_gasPrice");
                gasLimit = (BigDecimal) getIntent().getSerializableExtra("_gasLimit");
                value = (BigInteger) getIntent().getSerializableExtra("_value");
                params.put("nonce", nonce);
                params.put("gasPrice", gasPrice);
                params.put("gasLimit", gasLimit);
                params.put("value", value);
                LogUtils.log(className + " -- ACL交易参数 ==" + params.toString());
            } else if (assetsName.equals("FIL")) {
                nonce = (BigInteger) getIntent().getSerializableExtra("_nonce");
                value = (BigInteger) getIntent().getSerializableExtra("_value");
                // FIL stores its gas limit as a long under the same "gasLimit" key that the other
                // branches fill with a BigDecimal, so the signer sees a different value type for
                // each coin.
                filGasLimitParams = getIntent().getLongExtra("_filGasLimitParams",-1L);
                filGasFeeCap = (BigInteger) getIntent().getSerializableExtra("_gasFeeCap");
                filGasPremium = (BigInteger) getIntent().getSerializableExtra("_gasPremium");
                params.put("nonce", nonce);
                params.put("value", value);
                params.put("gasLimit", filGasLimitParams);
                params.put("gasFeeCap", filGasFeeCap);
                params.put("gasPremium", filGasPremium);
                LogUtils.log(className + " -- FIL交易参数  ==" + params.toString());
            } else {
                nonce = (BigInteger) getIntent().getSerializableExtra("_nonce");
                gasPrice = (BigDecimal) getIntent().getSerializableExtra("_gasPrice");
                gasLimit = (BigDecimal) getIntent().getSerializableExtra("_gasLimit");
                value = (BigInteger) getIntent().getSerializableExtra("_value");
                contractAddress = getIntent().getStringExtra("_erc20ContractAddress");
                params.put("erc20ContractAddress", contractAddress);
                params.put("nonce", nonce);
                params.put("gasPrice", gasPrice);
                params.put("gasLimit", gasLimit);
                params.put("value", value);
                LogUtils.log(className + " -- ERC20交易参数  ==" + params.toString());
            }



        } else if (source == 2) {
            ViewCommonUtils.buildBackImageView(this, mActionBar);
            mActionBar.setActionTitle(getResources().getString(R.string.enterprise_verification_title));
        } else {
            mActionBar.setActionTitle(getResources().getString(R.string.enterprise_verification_title));
        }
        img_hardware_1 = findViewById(R.id.img_hardware_1);
        img_hardware_2 = findViewById(R.id.img_hardware_2);
        img_hardware_3 = findViewById(R.id.img_hardware_3);
        img_hardware_4 = findViewById(R.id.img_hardware_4);
        img_hardware_5 = findViewById(R.id.img_hardware_5);
        rl_hardware_1 = findViewById(R.id.rl_hardware_1);
        rl_hardware_2 = findViewById(R.id.rl_hardware_2);
        rl_hardware_3 = findViewById(R.id.rl_hardware_3);
        rl_hardware_4 = findViewById(R.id.rl_hardware_4);
        rl_hardware_5 = findViewById(R.id.rl_hardware_5);
        tv_hardware_1 = findViewById(R.id.tv_hardware_1);
        tv_hardware_2 = findViewById(R.id.tv_hardware_2);
        tv_hardware_3 = findViewById(R.id.tv_hardware_3);
        tv_hardware_4 = findViewById(R.id.tv_hardware_4);
        tv_hardware_5 = findViewById(R.id.tv_hardware_5);
        tv_title = findViewById(R.id.tv_title);
        tv_company_name = findViewById(R.id.tv_company_name);
        tv_company_name.setText(entity.getEnterpriseName());
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // Disabling the layout stops the pull-to-refresh gesture, so the spinner appears only when
        // the code sets it.
        swipeRefreshLayout.setEnabled(false);

        // Signing needs only restorePiecesNeed devices, so it shows that many slots, while
        // verification shows every piece. For example, with 5 pieces of which 3 are needed, source
        // 1 shows three rows and sources 0 and 2 show five.
        if (source == 1) {
            setImg(restorePiecesNeed);
        } else {
            setImg(splitPiecesCount);
        }

        // Created once here, and pinClickListener runs on each confirm.
        pinDialog = new PinDialog(HardwareEnterpriseVerificationActivity.this, R.style.Wallet_Manager_Dialog,
                pinClickListener);

        DialogEntity dialogEntity = new DialogEntity(getResources().getString(R.string.tips),
                getResources().getString(R.string.enterprise_wallet_verification_success_dialog_desc),
                getResources().getString(R.string.enterprise_wallet_verification_success_dialog_ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Observer addresses come from the last device entered and the last PIN confirmed,
                // not from every device.
                Map<ChainType, List<WalletInfo>> observerAddressMap = nowUsbWalletInfo.getObserverAddressMap(pin);
                // Saves the group as a watch-only hardware wallet. It carries the group UUID and
                // name of that device and the timestamp taken from the bind reply.
                SharePreferencesHelper.addObHardware(mThis, observerAddressMap,nowUsbWalletInfo.getGroupUUID(),nowUsbWalletInfo.getGroupName(), timestamp);
                // Flattens the per-chain lists into one list so every address can get its default
                // assets.
                List<WalletInfo> walletInfoList = new ArrayList<>();
                for (Map.Entry<ChainType, List<WalletInfo>> entry : observerAddressMap.entrySet()) {
                    walletInfoList.addAll(entry.getValue());
                }
                for (int i = 0; i < walletInfoList.size(); i++) {
                    SharePreferencesHelper.addDefaultAssets(mThis, walletInfoList.get(i).getAddress(), walletInfoList.get(i).getChain());
                }
                // The first ETH wallet found becomes the current wallet, and MainActivity opens
                // with "_source" 3 on a cleared task. If the map holds no ETH wallet, no
                // navigation happens and the dialog stays open.
                for (int i = 0; i < walletInfoList.size(); i++) {
                    if (walletInfoList.get(i).getChain() == ChainType.ETH) {
                        WalletInfo walletInfo = walletInfoList.get(i);
                        WalletApplication.setCurrentWallet(walletInfo);
                        CurrentWalletSharedPreferences.getInstance(mThis).changeCurrentWallet(walletInfo);
                        showToast(R.string.enterprise_verification_success);
                        Intent mainIntent = new Intent(mThis, MainActivity.class);
                        mainIntent.putExtra("_walletInfo", walletInfo);
                        mainIntent.putExtra("_source", 3);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mainIntent);
                        initTipsDialog.dismiss();
                        // Stops after the first ETH wallet, so only one wallet is made current.
                        break;
                    }
                }
            }
        });
        initTipsDialog = new TipsDialog(HardwareEnterpriseVerificationActivity.this, dialogEntity,false);

        DialogEntity dialogEntity1 = new DialogEntity(getResources().getString(R.string.tips),
                getResources().getString(R.string.enterprise_wallet_verification_success_dialog_desc1),
                getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the dialog before finishing so it is not left attached to a finished
                // activity.
                verificationSuccessDialog.dismiss();
                mThis.finish();
            }
        });
        verificationSuccessDialog = new TipsDialog(HardwareEnterpriseVerificationActivity.this, dialogEntity1,false);

        DialogEntity dialogEntity2 = new DialogEntity(getResources().getString(R.string.tips),
                getResources().getString(R.string.enterprise_wallet_verification_success_dialog_desc2),
                getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verificationFailDialog.dismiss();
                mThis.finish();
            }
        });
        verificationFailDialog = new TipsDialog(HardwareEnterpriseVerificationActivity.this, dialogEntity2,false);

        DialogEntity dialogEntity3 = new DialogEntity(getResources().getString(R.string.tips),
                getResources().getString(R.string.enterprise_wallet_initing_isback),
                getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backDialog.dismiss();
                // Goes back to the hardware guide and clears the task, which drops this screen and
                // everything beneath it.
                Intent walletInitIntent = new Intent(mThis, HardwareWalletGuideActivity.class);
                walletInitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(walletInitIntent);
            }
        });
        backDialog = new TipsDialog(HardwareEnterpriseVerificationActivity.this, dialogEntity3);



        // The three result dialogs ignore taps outside them, so their buttons, which finish or
        // navigate, are the only way out. backDialog is not included here.
        initTipsDialog.setCanceledOnTouchOutside(false);
        verificationSuccessDialog.setCanceledOnTouchOutside(false);
        verificationFailDialog.setCanceledOnTouchOutside(false);


    }

    @Override
    public void onBackPressed() {
        backDialog.show();
    }

    /**
     * Runs on each PIN confirm. It records the PIN and the mnemonic piece, advances the counter,
     * marks the matching slot as done and, once the target is met, starts signing or verification.
     */
    private View.OnClickListener pinClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // pinList and mnemonicPieceList grow in step with nowPiecesCount. After n
            // confirmations, index n-1 of each belongs to the n-th device.
            pin = pinDialog.getPinResult();
            pinList.add(pin);
            mnemonicPieceList.add(nowUsbWalletInfo.getMnemonic(pin));
            nowPiecesCount++;
            LogUtils.log(className + " -- nowPiecesCount =" + nowPiecesCount);
            LogUtils.log(className + " -- 备注名称是 pinClickListener =" + nowUsbWalletInfo.getRemarks());
            // In signing mode the slot art follows restorePiecesNeed, and nowPiecesCount picks the
            // slot. The start, mid and end drawables make the selected rows read as one chain, for
            // example 3_start, 3_mid and 3_end for three devices.
            if (source == 1) {
                switch (restorePiecesNeed) {
                    case 2:
                        switch (nowPiecesCount) {
                            case 1:
                                img_hardware_1.setImageResource(R.drawable.hardware_select_2_start);
                                tv_hardware_1.setText(nowUsbWalletInfo.getRemarks());
                                break;
                            case 2:
                                img_hardware_2.setImageResource(R.drawable.hardware_select_2_end);
                                tv_hardware_2.setText(nowUsbWalletInfo.getRemarks());
                                break;
                        }
                        break;
                    case 3:
                        switch (nowPiecesCount) {
                            case 1:
                                img_hardware_1.setImageResource(R.drawable.hardware_select_3_start);
                                tv_hardware_1.setText(nowUsbWalletInfo.getRemarks());
                                break;
                            case 2:
                                img_hardware_2.setImageResource(R.drawable.hardware_select_3_mid);
                                tv_hardware_2.setText(nowUsbWalletInfo.getRemarks());
                                break;
                            case 3:
                                img_hardware_3.setImageResource(R.drawable.hardware_select_3_end);
                                tv_hardware_3.setText(nowUsbWalletInfo.getRemarks());
                                break;
                        }
                        break;
                    case 4:
                        switch (nowPiecesCount) {
                            case 1:
                                img_hardware_1.setImageResource(R.drawable.hardware_select_4_start);
                                tv_hardware_1.setText(nowUsbWalletInfo.getRemarks());
                                break;
                            case 2:
                                img_hardware_2.setImageResource(R.drawable.hardware_select_4_mid);
                                tv_hardware_2.setText(nowUsbWalletInfo.getRemarks());
                                break;
                            case 3:
                                img_hardware_3.setImageResource(R.drawable.hardware_select_4_mid);
                                tv_hardware_3.setText(nowUsbWalletInfo.getRemarks());
                                break;
                            case 4:
                                img_hardware_4.setImageResource(R.drawable.hardware_select_4_end);
                                tv_hardware_4.setText(nowUsbWalletInfo.getRemarks());
                                break;
                        }
                        break;
                    case 5:
                        switch (nowPiecesCount) {
                            case 1:
                                img_hardware_1.setImageResource(R.drawable.hardware_select_5_start);
                                tv_hardware_1.setText(nowUsbWalletInfo.getRemarks());
                                break;
                            case 2:
                                img_hardware_2.setImageResource(R.drawable.hardware_select_5_mid);
                                tv_hardware_2.setText(nowUsbWalletInfo.getRemarks());
                                break;
                            case 3:
                                img_hardware_3.setImageResource(R.drawable.hardware_select_5_mid);
                                tv_hardware_3.setText(nowUsbWalletInfo.getRemarks());
                                break;
                            case 4:
                                img_hardware_4.setImageResource(R.drawable.hardware_select_5_mid);
                                tv_hardware_4.setText(nowUsbWalletInfo.getRemarks());
                                break;
                            case 5:
                                img_hardware_5.setImageResource(R.drawable.hardware_select_5_end);
                                tv_hardware_5.setText(nowUsbWalletInfo.getRemarks());
                                break;
                        }
                        break;
                }

            } else {
                // Outside signing mode, only a split of 3 has its own three-slot art. Every other
                // split count uses the five-slot drawables for whichever slot nowPiecesCount
                // selects.
                if (splitPiecesCount == 3) {
                    switch (nowPiecesCount) {
                        case 1:
                            img_hardware_1.setImageResource(R.drawable.hardware_select_3_start);
                            tv_hardware_1.setText(nowUsbWalletInfo.getRemarks());
                            break;
                        case 2:
                            img_hardware_2.setImageResource(R.drawable.hardware_select_3_mid);
                            tv_hardware_2.setText(nowUsbWalletInfo.getRemarks());
                            break;
                        case 3:
                            img_hardware_3.setImageResource(R.drawable.hardware_select_3_end);
                            tv_hardware_3.setText(nowUsbWalletInfo.getRemarks());
                            break;
                    }
                } else {
                    switch (nowPiecesCount) {
                        case 1:
                            img_hardware_1.setImageResource(R.drawable.hardware_select_5_start);
                            tv_hardware_1.setText(nowUsbWalletInfo.getRemarks());
                            break;
                        case 2:
                            img_hardware_2.setImageResource(R.drawable.hardware_select_5_mid);
                            tv_hardware_2.setText(nowUsbWalletInfo.getRemarks());
                            break;
                        case 3:
                            img_hardware_3.setImageResource(R.drawable.hardware_select_5_mid);
                            tv_hardware_3.setText(nowUsbWalletInfo.getRemarks());
                            break;
                        case 4:
                            img_hardware_4.setImageResource(R.drawable.hardware_select_5_mid);
                            tv_hardware_4.setText(nowUsbWalletInfo.getRemarks());
                            break;
                        case 5:
                            img_hardware_5.setImageResource(R.drawable.hardware_select_5_end);
                            tv_hardware_5.setText(nowUsbWalletInfo.getRemarks());
                            break;
                    }
                }
            }


            if (source == 1) {
                // Uses >= against restorePiecesNeed, so a confirmation past the target still
                // starts signing with the first restorePiecesNeed pairs.
                if (nowPiecesCount >= restorePiecesNeed) {
                    //用前n个分片签名交易
                    for (int i = 0; i < restorePiecesNeed; i++) {
                        // Pairs each device with the PIN at the same index. This relies on devices
                        // being confirmed in the order they were appended in verificathonUsb.
                        UsbWalletInfo usbWalletInfo = usbWalletInfoList.get(i);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("usbWalletInfo", usbWalletInfo);
                        jsonObject.put("password", pinList.get(i));
                        jsonObjectList.add(jsonObject);
                    }

                    try {
                        // Signs with the selected device/PIN pairs and the params assembled in
                        // initView. The result comes back through the callback.
                        WalletManager.getInstance().signTransactionCompany(mThis, walletInfo, jsonObjectList, params, new ResultCallback<String>() {
                            @Override
                            public void onResult(ResultCode code, String result) {
                                switch (code) {
                                    // On success, the signed result goes back to the caller under
                                    // "_signHash" with result code 54, and the screen closes.
                                    case SUCCESS:
                                        pinDialog.dismiss();
                                        LogUtils.logError(className + " -- 交易签名成功 = " + result);
                                        Intent data = new Intent();
                                        Bundle bd = new Bundle();
                                        bd.putString("_signHash", result);
                                        data.putExtras(bd);
                                        mThis.setResult(54, data);
                                        mThis.finish();
                                        break;
                                    // For any other result code the screen closes without setting
                                    // a result, so the caller receives Activity's default canceled
                                    // result.
                                    default:
                                        showToast(R.string.enterprise_transfer_verification_fail);
                                        mThis.finish();
                                        LogUtils.logError(className + " -- 交易签名出现问题 = " + code);
                                        break;
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(R.string.enterprise_transfer_verification_fail);
                        mThis.finish();
                        LogUtils.logError(className + " -- 交易签名出现问题 Exception= " + e.toString());
                    }
                } else {
                    // Not enough pieces yet. The PIN dialog closes and the title asks for the next
                    // device, which arrives through onUsbConnect.
                    pinDialog.dismiss();
                    tv_title.setText(R.string.enterprise_wallet_init_title_next);
                }
            } else {
                // Verification waits for exactly splitPiecesCount pieces. That value may have been
                // replaced in verificathonUsb by the count stored on the device itself.
                if (nowPiecesCount == splitPiecesCount) {
                    //wallet manage模块校验当前的分片
                    for (int i = 0; i < splitPiecesCount; i++) {
                        UsbWalletInfo usbWalletInfo = usbWalletInfoList.get(i);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("usbWalletInfo", usbWalletInfo);
                        jsonObject.put("password", pinList.get(i));
                        jsonObjectList.add(jsonObject);
                    }

                    if (source == 0) {
                        // Source 0 verifies every pair first. Group binding is only attempted
                        // after SUCCESS.
                        WalletManager.getInstance().verifyCompanyUsbWallet(mThis, jsonObjectList, (code, result) -> {
                            if (code == ResultCode.SUCCESS) {
                                LogUtils.log("校验企业版硬件钱包信息成功 =" + result);
                                boolean isAllBind = false;
                                //判断是否已有设备绑定了口令id
                                for(int i = 0;i < isAllBindList.size(); i++){
                                    if (isAllBindList.get(i)){
                                        isAllBind = true;
                                    }
                                }
                                // Binding goes ahead only when no entry in isAllBindList is true.
                                // It sends the last device's group UUID together with every
                                // collected serial.
                                if (!isAllBind){
                                    if(!swipeRefreshLayout.isRefreshing()){
                                        swipeRefreshLayout.setRefreshing(true);
                                    }
                                    EnterpriseUKeyApi.getInstance().bindUKeyGroup(mThis, nowUsbWalletInfo.getGroupUUID(), snCodes, new HttpVolley.VolleyCallBack() {
                                        @Override
                                        public void onSuccess(String result) {
                                            LogUtils.log(className + " -- bindUKeyGroup success =" + result);
                                            try {
                                                org.json.JSONObject json = new org.json.JSONObject(result);
                                                int code = json.optInt("code");
                                                String error = json.optString("msg");
                                                // Only a "code" of 0 in the reply counts as bound.
                                                // The timestamp is kept for addObHardware, and the
                                                // PIN dialog gives way to initTipsDialog.
                                                if (code == 0) {
                                                    timestamp = json.optLong("timestamp");
                                                    LogUtils.log("bindUKeyGroup success =" + error);
                                                    pinDialog.dismiss();
                                                    initTipsDialog.show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // Placed after the try block so the spinner stops
                                            // whatever the reply body contained.
                                            if (swipeRefreshLayout.isRefreshing()) {
                                                swipeRefreshLayout.setRefreshing(false);
                                            }
                                        }

                                        @Override
                                        public void onFail(VolleyError error) {
                                            if (error.networkResponse != null) {
                                                showToast(R.string.enterprise_verification_fail);
                                            }
                                            Intent walletInitIntent = new Intent(mThis, HardwareWalletGuideActivity.class);
                                            walletInitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(walletInitIntent);
                                            if (error.networkResponse != null) {
                                                LogUtils.log("bindUKeyGroup Fail =" + error.networkResponse.statusCode + error.networkResponse.data);
                                            }
                                            if(swipeRefreshLayout.isRefreshing()){
                                                swipeRefreshLayout.setRefreshing(false);
                                            }
                                        }
                                    });
                                }
                            } else {
                                // Failed verification restarts at the hardware guide on a cleared
                                // task, the same as a failed bind.
                                LogUtils.log("校验企业版硬件钱包信息失败");
                                showToast(R.string.enterprise_verification_fail);
                                Intent walletInitIntent = new Intent(mThis, HardwareWalletGuideActivity.class);
                                walletInitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(walletInitIntent);
                                if(swipeRefreshLayout.isRefreshing()){
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        });
                    } else if(source == 2){
                        // Source 2 only reports the outcome. Both dialogs finish the activity from
                        // their buttons.
                        WalletManager.getInstance().verifyCompanyUsbWallet(mThis, jsonObjectList, new ResultCallback<UsbWalletInfo>() {
                            @Override
                            public void onResult(ResultCode code, UsbWalletInfo result) {
                                if (code == ResultCode.SUCCESS) {
                                    pinDialog.dismiss();
                                    verificationSuccessDialog.show();
                                } else {
                                    LogUtils.log("设备验证失败");
                                    pinDialog.dismiss();
                                    verificationFailDialog.show();
                                }
                            }
                        });
                    }


                } else {
                    // More pieces are still needed, so the dialog closes and the title prompts for
                    // the next device.
                    pinDialog.dismiss();
                    tv_title.setText(R.string.enterprise_wallet_init_title_next);
                }
            }

        }
    };


    /**
     * Shows the dialog only if it is not already showing, so a repeated device read does not stack
     * dialogs. It then records the device the PIN will belong to and raises the keyboard.
     */
    private void showPinDialog(UsbWalletInfo usbWalletInfo) {
        if (!pinDialog.isShowing())
            pinDialog.show();
        nowUsbWalletInfo = usbWalletInfo;
        ViewCommonUtils.showKeyBorad(HardwareEnterpriseVerificationActivity.this);

    }

    /**
     * Hides the unused rows, sets the unselected art and allocates snCodes with one entry per row.
     * For a count outside 2 to 5, none of these cases match, so the layout stays as inflated and
     * snCodes is not allocated.
     */
    private void setImg(int piecesCount) {
        switch (piecesCount) {
            case 2:
                rl_hardware_3.setVisibility(View.GONE);
                rl_hardware_4.setVisibility(View.GONE);
                rl_hardware_5.setVisibility(View.GONE);
                img_hardware_1.setImageResource(R.drawable.hardware_normal_2_start);
                img_hardware_2.setImageResource(R.drawable.hardware_normal_2_end);
                snCodes = new String[2];
                break;
            case 3:
                rl_hardware_3.setVisibility(View.VISIBLE);
                rl_hardware_4.setVisibility(View.GONE);
                rl_hardware_5.setVisibility(View.GONE);
                img_hardware_1.setImageResource(R.drawable.hardware_normal_3_start);
                img_hardware_2.setImageResource(R.drawable.hardware_normal_3_mid);
                img_hardware_3.setImageResource(R.drawable.hardware_normal_3_end);
                snCodes = new String[3];
                break;
            case 4:
                rl_hardware_3.setVisibility(View.VISIBLE);
                rl_hardware_4.setVisibility(View.VISIBLE);
                rl_hardware_5.setVisibility(View.GONE);
                img_hardware_1.setImageResource(R.drawable.hardware_normal_4_start);
                img_hardware_2.setImageResource(R.drawable.hardware_normal_4_mid);
                img_hardware_3.setImageResource(R.drawable.hardware_normal_4_mid);
                img_hardware_4.setImageResource(R.drawable.hardware_normal_4_end);
                snCodes = new String[4];
                break;
            case 5:
                rl_hardware_3.setVisibility(View.VISIBLE);
                rl_hardware_4.setVisibility(View.VISIBLE);
                rl_hardware_5.setVisibility(View.VISIBLE);
                img_hardware_1.setImageResource(R.drawable.hardware_normal_5_start);
                img_hardware_2.setImageResource(R.drawable.hardware_normal_5_mid);
                img_hardware_3.setImageResource(R.drawable.hardware_normal_5_mid);
                img_hardware_4.setImageResource(R.drawable.hardware_normal_5_mid);
                img_hardware_5.setImageResource(R.drawable.hardware_normal_5_end);
                snCodes = new String[5];
                break;
        }
    }

    @Override
    public void usbIsConnected() {
        super.usbIsConnected();
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        verificathonUsb();
    }

    @Override
    public void onUsbConnect() {
        ViewCommonUtils.setConnectTypeImg(connectImageView, 1);
        vibrator.vibrate(500L);
        usbConnect = true;
        // Reads another device only while fewer than splitPiecesCount PINs are confirmed. This
        // check uses the split count even in signing mode.
        if (nowPiecesCount < splitPiecesCount) {
            verificathonUsb();
        }
        try {
            // Records the device with the server separately from the verification chain. A failure
            // to get the serial shows the shared dialog unless it is already up, and any exception
            // here is ignored.
            CommonApi.getInstance().recordingUsbWalletInfo(HardwareEnterpriseVerificationActivity.this, new RecordingUsbCallbackListener() {
                @Override
                public void getSnFail() {
                    if (!getSnFailDialog.isShowing()) {
                        getSnFailDialog.show();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Chains four asynchronous steps: read the serial, check activation on the server, read the
     * device's wallet info, then open the PIN dialog and check the device against its group. Each
     * step starts only from the success callback of the one before.
     */
    private void verificathonUsb() {


        WalletManager.getInstance().getSerialNumber(HardwareEnterpriseVerificationActivity.this, new ResultCallback<String>() {
            @Override
            public void onResult(ResultCode code, String serialNumber) {
                if (code == ResultCode.SUCCESS) {
                    // Saved before the server check so showIllegalSerialDialog can put this serial
                    // in its text.
                    serialNumberRecord = serialNumber;
                    LogUtils.logError("设备序列号是 = " + serialNumber);
                    HardwareActivateApi.getInstance().checkHardwareActivated(mThis, serialNumber, new HttpVolley.VolleyCallBack() {

                        @Override
                        public void onSuccess(String result) {
                            // Stored at the current count. A device read again before its PIN is
                            // confirmed overwrites the same slot, and the index must stay below
                            // the length setImg gave snCodes. With three slots and two PINs
                            // confirmed, the next serial goes to snCodes[2].
                            snCodes[nowPiecesCount] = serialNumber;
                            WalletManager.getInstance()
                                    .getUsbWalletMnemonic(mThis, new ResultCallback<UsbWalletInfo>() {
                                        @Override
                                        public void onResult(ResultCode code, UsbWalletInfo usbWalletInfo) {
                                            // A null info result is ignored, so no dialog opens
                                            // and nothing is added to the lists.
                                            if(usbWalletInfo != null){
                                                // The device's own piece count replaces the value
                                                // taken from the intent. From here on it drives the
                                                // equality check in pinClickListener and the guard
                                                // in onUsbConnect.
                                                splitPiecesCount = usbWalletInfo.getSplitPiecesCount();
                                                showPinDialog(usbWalletInfo);
                                                // Appended after the PIN dialog opens. Its index
                                                // matches the pinList index the coming confirmation
                                                // will fill.
                                                usbWalletInfoList.add(usbWalletInfo);
                                                if (swipeRefreshLayout.isRefreshing()) {
                                                    swipeRefreshLayout.setRefreshing(false);
                                                }
                                                // Records whether the server already links this
                                                // serial to the group. Only success or failure is
                                                // stored; the response body is not read.
                                                EnterpriseUKeyApi.getInstance().validationUkeyGroup(mThis, usbWalletInfo.getGroupUUID(), serialNumber, new HttpVolley.VolleyCallBack() {
                                                    @Override
                                                    public void onSuccess(String result) {
                                                        isAllBindList.add(true);
                                                    }

                                                    @Override
                                                    public void onFail(VolleyError error) {
                                                        isAllBindList.add(false);
                                                    }
                                                });
                                            }

                                        }
                                    });
                        }

                        @Override
                        public void onFail(VolleyError error) {
                            if (error.networkResponse != null) {
                                LogUtils.logError("checkHardwareActivated fail =" + error.networkResponse.statusCode + new String(error.networkResponse.data));
                                showIllegalSerialDialog(error.networkResponse.statusCode);
                            }

                        }
                    });

                } else {
                    // The serial read failed. The user sees a toast and the spinner stops, with no
                    // count or list changed, so the same device can be connected again.
                    LogUtils.logError("获取设备序列号失败 = " + nowPiecesCount);
                    showToast(R.string.get_hardware_mac_failed);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
    }


    /**
     * Status 400 and 401 each build a fresh dialog with the serial in the content but a different
     * description string. For any other code the dialog from an earlier call, if there is one, is
     * shown again; otherwise nothing appears.
     */
    private void showIllegalSerialDialog(int code) {
        switch (code) {
            case 400:
                // Puts serialNumberRecord into the shared content string, so the dialog names the
                // device that was just read.
                String content1 = String.format(getResources().getString(R.string.serial_illegal_content), serialNumberRecord);
                illegalSerialDialog = new ShowContentDialog(HardwareEnterpriseVerificationActivity.this, getResources().getString(R.string.serial_illegal_title),
                        getResources().getString(R.string.serial_activated_desc),
                        content1, getResources().getString(R.string.ok), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checks isShowing before dismissing, so an extra click on an already
                        // closed dialog does nothing.
                        if (illegalSerialDialog.isShowing()) {
                            illegalSerialDialog.dismiss();
                        }
                    }
                });
                break;
            case 401:
                String content2 = String.format(getResources().getString(R.string.serial_illegal_content), serialNumberRecord);
                illegalSerialDialog = new ShowContentDialog(HardwareEnterpriseVerificationActivity.this, getResources().getString(R.string.serial_illegal_title),
                        getResources().getString(R.string.serial_illegal_desc),
                        content2, getResources().getString(R.string.ok), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (illegalSerialDialog.isShowing()) {
                            illegalSerialDialog.dismiss();
                        }
                    }
                });
                break;
        }
        if (illegalSerialDialog != null) {
            illegalSerialDialog.show();
        }
    }
}
