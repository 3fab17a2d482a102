/*
 * Drives one screen that collects the split pieces of an enterprise hardware wallet, one USB key
 * and PIN at a time, and then either signs a transaction, binds the key group, or only checks the
 * pieces, depending on the "_source" extra. initViews reads the intent, builds a per-chain
 * parameter map for signing, sizes the piece slots and prepares four confirmation dialogs. USB
 * callbacks request each attached key's serial number, and pinClickListener records that key's
 * PIN, marks its slot and, once enough pieces are in, pairs usbWalletInfos with passwords by index
 * into signParams. Those parameters go to WalletManager for signing or verification, and the
 * outcome is shown through a dialog, a toast or an activity result.
 */
package com.sysanor.tjwallet.activity.wallet.mivelia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.MainActivity;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.hardware.HardwareWalletGuideActivity;
import com.sysanor.tjwallet.entity.DialogEntity;
import com.sysanor.tjwallet.entity.EnterpriseInfoEntity;
import com.sysanor.tjwallet.sharepreferences.CurrentWalletSharedPreferences;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.SharePreferencesHelper;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.mivelia.callback.BindUkeyGroupCallback;
import app.mivelia.callback.DialogCancelClickListener;
import app.mivelia.callback.DialogCloseClickListener;
import app.mivelia.callback.SerialNumberListener;
import app.common.api.CommonApi;
import app.common.api.UKeyApi;
import wallet.dialog.ConfirmDialog;
import wallet.dialog.MessageDialog;
import wallet.dialog.PinDialog;
import app.wallet.callback.WalletManager;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinType;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bitcoinj.core.UTXO;

/**
 * 硬件钱包分片校验
 */
public class HardwareEnterpriseVerificationActivity extends BasicConnectShowActivity {

    /**
     * Status prompt under the slots; after each piece that is not the last, it is set to the
     * string_enterprise_pls_remove text.
     */
    public TextView statusText;
    /**
     * PIN of the most recently confirmed key; the bind confirmation dialog later uses it to read
     * the observer address map.
     */
    public String password;
    public int totalPieces, requiredPieces;//分片总个数 分片要求个数
    public TextView pieceLabel1, pieceLabel2, pieceLabel3, pieceLabel4, pieceLabel5;
    public TextView enterpriseNameView;
    public int enteredPieces;//当前所有已输入分片的个数
    public SwipeRefreshLayout refreshLayout;
    public ImageView pieceImage1, pieceImage2, pieceImage3, pieceImage4, pieceImage5;
    public String enterpriseName;//企业名称
    public EnterpriseInfoEntity enterpriseInfo;//企业信息实体类
    /**
     * Single PIN dialog reused for every key; each confirm runs pinClickListener, and the listener
     * dismisses it before the next key.
     */
    public PinDialog pinDialog;
    public String[] pieces;//分片数组
    /**
     * Checked after a successful bind verification: binding goes ahead only when no entry is true,
     * so an empty list also lets it proceed.
     */
    public List<Boolean> pieceFlags = new ArrayList<>();
    public RelativeLayout pieceLayout1, pieceLayout2, pieceLayout3;//第3至第5个分片的布局
    /**
     * 0 binds the key group, 1 signs a transaction, 2 only verifies the pieces; a missing extra
     * gives -1, which takes the non-signing title path without a back button.
     */
    public int sourceType;//页面跳转来源
    public WalletInfo walletInfo;//转账,钱包信息
    public String contractAddress, assetsName;//合约地址
    public String toAddress;//转账调到地址
    public CoinType transferType;
    /**
     * Key/value parameters handed to recoverUsbWallet; which keys are present and their value
     * types depend on the asset branch in initViews.
     */
    public Map<String, Object> transactionParams;
    public BigInteger value, nonce;
    public BigInteger gasFeeCap, gasPremium;
    public BigDecimal gasLimit, gasPrice;
    /**
     * One JSON object per key, holding that key's UsbWalletInfo and its own PIN, built in the same
     * index order as usbWalletInfos and passwords.
     */
    public List<JSONObject> signParams = new ArrayList<>();//签名参数
    /**
     * One mnemonic per confirmed PIN, read from the key connected at the moment of confirmation.
     */
    public List<String> mnemonics = new ArrayList<>();
    public List<String> passwords = new ArrayList<>();//每个分片设备的PIN码，按输入顺序
    /**
     * Key whose PIN is being entered; pinClickListener reads its mnemonic and remarks, and the
     * bind flow reads its group UUID and name.
     */
    public UsbWalletInfo usbWalletInfo;
    /**
     * Read by index next to passwords, so it must hold at least as many keys as the pieces being
     * submitted, in the order their PINs were entered.
     */
    public List<UsbWalletInfo> usbWalletInfos = new ArrayList<>();
    public MessageDialog enterpriseErrorDialog;//错误弹窗
    /**
     * Taken from the WalletApplication singleton, not from the intent, so it reflects whatever
     * that instance holds when the screen opens.
     */
    public List<UTXO> utxoList;
    /**
     * Both default to -1 when the caller omits "_btcValue" or "_fee".
     */
    public long btcValue, fee;
    public ConfirmDialog confirmDialog, finishDialog, retryDialog, guideDialog;//弹窗
    public long filGasLimit;//Fil交易链单独的交易限额参数
    /**
     * Stored with the observer wallets by addObHardware when the bind confirmation is accepted.
     */
    public long createTime;

    @Override
    public void initViews() {
        // The screen depends on the "_enterpriseInfoEntity" extra; without it, reading the piece
        // counts just below throws on a null entity.
        enterpriseInfo = (EnterpriseInfoEntity) getIntent().getSerializableExtra("_enterpriseInfoEntity");
        sourceType = getIntent().getIntExtra("_source", -1);
        totalPieces = enterpriseInfo.getSplitPiecesCount();//获取分片总个数
        requiredPieces = enterpriseInfo.getRestorePiecesNeed();//获取分片需要个数
        actionBarView.setVisibility(View.VISIBLE);
        LogUtils.log(activityName + " -- 页面跳转来源是 = " + sourceType);
        LogUtils.log(activityName + " -- 总分片数 = " + totalPieces);
        LogUtils.log(activityName + " -- 授权需要分片数 = " + requiredPieces);
        // Only the signing path reads transaction extras and builds transactionParams; the other
        // sources leave it null.
        if (sourceType == 1) {//交易签名
            ViewCommonUtils.buildBackImageView(this, actionBarView);
            actionBarView.setActionTitle(getResources().getString(R.string.string_hardware_transaction5));
            transactionParams = new HashMap<>();
            transactionParams.clear();
            walletInfo = (WalletInfo) getIntent().getSerializableExtra("_walletInfo");
            assetsName = getIntent().getStringExtra("_assetsName");
            transferType = (CoinType) getIntent().getSerializableExtra("_transferType");
            toAddress = getIntent().getStringExtra("_to");
            // All chains share these three entries, and "data" is always an empty string.
            transactionParams.put("transferType", transferType);
            transactionParams.put("to", toAddress);
            transactionParams.put("data", "");
            // The branch is chosen by exact asset name, so "_assetsName" is required on this path;
            // any name other than ETH, BTC, ACL or FIL is treated as an ERC20 token and also needs
            // "_erc20ContractAddress".
            if (assetsName.equals("ETH")) {
                nonce = (BigInteger) getIntent().getSerializableExtra("_nonce");
                gasPrice = (BigDecimal) getIntent().getSerializableExtra("_gasPrice");
                gasLimit = (BigDecimal) getIntent().getSerializableExtra("_gasLimit");
                value = (BigInteger) getIntent().getSerializableExtra("_value");
                // ETH and ACL put the same four keys with identical types, BigInteger nonce and
                // value and BigDecimal gas values.
                transactionParams.put("nonce", nonce);
                transactionParams.put("gasPrice", gasPrice);
                transactionParams.put("gasLimit", gasLimit);
                transactionParams.put("value", value);
                LogUtils.log(activityName + " -- ETH交易参数 ==" + transactionParams.toString());
            } else if (assetsName.equals("BTC")) {
                btcValue = getIntent().getLongExtra("_btcValue", -1);
                fee = getIntent().getLongExtra("_fee", -1);
                utxoList = WalletApplication.instance.utxoList;
                // BTC stores value and fee as longs and passes the UTXO list instead of nonce and
                // gas entries.
                transactionParams.put("value", btcValue);
                transactionParams.put("utxoList", utxoList);
                transactionParams.put("fee", fee);
                LogUtils.log(activityName + " -- BTC交易参数 ==" + transactionParams.toString());
            } else if (assetsName.equals("ACL")) {
                nonce = (BigInteger) getIntent().getSerializableExtra("_nonce");
                gasPrice = (BigDecimal) getIntent().getSerializableExtra("_gasPrice");
                gasLimit = (BigDecimal) getIntent().getSerializableExtra("_gasLimit");
                value = (BigInteger) getIntent().getSerializableExtra("_value");
                transactionParams.put("nonce", nonce);
                transactionParams.put("gasPrice", gasPrice);
                transactionParams.put("gasLimit", gasLimit);
                transactionParams.put("value", value);
                LogUtils.log(activityName + " -- ACL交易参数 ==" + transactionParams.toString());
            } else if (assetsName.equals("FIL")) {//Fil交易链单独的交易参数需要处理一下
                value = (BigInteger) getIntent().getSerializableExtra("_value");
                // FIL puts longs under "nonce" and "gasLimit" (as the FIL screens send them),
                // unlike the BigInteger and BigDecimal used by the other chains. It uses gasFeeCap
                // and gasPremium in place of gasPrice. A missing "_filGasLimitParams" yields -1.
                filGasLimit = getIntent().getLongExtra("_filGasLimitParams", -1);//Fil链的单独的燃气限额参数
                gasFeeCap = (BigInteger) getIntent().getSerializableExtra("_gasFeeCap");
                gasPremium = (BigInteger) getIntent().getSerializableExtra("_gasPremium");
                transactionParams.put("nonce", getIntent().getLongExtra("_nonce", -1));
                transactionParams.put("value", value);
                transactionParams.put("gasLimit", filGasLimit);
                transactionParams.put("gasFeeCap", gasFeeCap);
                transactionParams.put("gasPremium", gasPremium);
                LogUtils.log(activityName + " -- FIL交易参数  ==" + transactionParams.toString());
            } else {
                // The token branch adds the contract address to the same nonce, gas and value keys
                // that ETH uses.
                nonce = (BigInteger) getIntent().getSerializableExtra("_nonce");
                gasPrice = (BigDecimal) getIntent().getSerializableExtra("_gasPrice");
                gasLimit = (BigDecimal) getIntent().getSerializableExtra("_gasLimit");
                value = (BigInteger) getIntent().getSerializableExtra("_value");
                contractAddress = getIntent().getStringExtra("_erc20ContractAddress");
                transactionParams.put("erc20ContractAddress", contractAddress);
                transactionParams.put("nonce", nonce);
                transactionParams.put("gasPrice", gasPrice);
                transactionParams.put("gasLimit", gasLimit);
                transactionParams.put("value", value);
                LogUtils.log(activityName + " -- ERC20交易参数  ==" + transactionParams.toString());
            }
        } else {
            if (sourceType == 2) {
                ViewCommonUtils.buildBackImageView(this, actionBarView);
            }
            actionBarView.setActionTitle(getResources().getString(R.string.string_title_hardware_enterpriseVerification));
        }
        pieceImage1 = findViewById(R.id.piece_image1);
        pieceImage2 = findViewById(R.id.piece_image2);
        pieceImage3 = findViewById(R.id.piece_image3);
        pieceImage4 = findViewById(R.id.piece_image4);
        pieceImage5 = findViewById(R.id.piece_image5);
        RelativeLayout pieceContainer1 = findViewById(R.id.piece_container1);
        RelativeLayout pieceContainer2 = findViewById(R.id.piece_container2);
        pieceLayout1 = findViewById(R.id.piece_layout1);
        pieceLayout2 = findViewById(R.id.piece_layout2);
        pieceLayout3 = findViewById(R.id.piece_layout3);
        pieceLabel1 = findViewById(R.id.piece_label1);
        pieceLabel2 = findViewById(R.id.piece_label2);
        pieceLabel3 = findViewById(R.id.piece_label3);
        pieceLabel4 = findViewById(R.id.piece_label4);
        pieceLabel5 = findViewById(R.id.piece_label5);
        statusText = findViewById(R.id.status_text);
        enterpriseNameView = findViewById(R.id.enterprise_name);
        enterpriseNameView.setText(enterpriseInfo.getEnterpriseName());
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnabled(false);
        //根据实际的分片数量动态的改变图片背景
        updatePieceLayout(sourceType == 1 ? requiredPieces : totalPieces);
        pinDialog = new PinDialog(this, pinClickListener);
        //绑定设备弹窗提示
        DialogEntity confirmDialogEntity = new DialogEntity(getResources().getString(R.string.common_dialog_title),
                getResources().getString(R.string.string_verification_success), getResources().getString(R.string.string_enterprise_confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The observer addresses come from the last connected key, unlocked with
                        // the last entered PIN.
                        Map<ChainType, List<WalletInfo>> observerAddressMap = usbWalletInfo.getObserverAddressMap(password);
                        SharePreferencesHelper.addObHardware(
                                activity,
                                observerAddressMap,
                                usbWalletInfo.getGroupUUID(),
                                usbWalletInfo.getGroupName(),
                                createTime);
                        List<WalletInfo> walletInfos = new ArrayList<>();
                        // The map is flattened across all chains so that every observer wallet
                        // gets default assets registered below.
                        for (Map.Entry<ChainType, List<WalletInfo>> entry : observerAddressMap.entrySet()) {
                            walletInfos.addAll(entry.getValue());
                        }
                        for (int i = 0; i < walletInfos.size(); i++) {
                            SharePreferencesHelper.addDefaultAssets(activity, walletInfos.get(i).getAddress(), walletInfos.get(i).getChain());
                        }
                        //修改当前钱包
                        for (int i = 0; i < walletInfos.size(); i++) {
                            if (walletInfos.get(i).getChain() == ChainType.ETH) {
                                WalletInfo ethWallet = walletInfos.get(i);
                                WalletApplication.setCurrentWallet(ethWallet);
                                CurrentWalletSharedPreferences.getInstance(activity).changeCurrentWallet(ethWallet);
                                Toast.makeText(HardwareEnterpriseVerificationActivity.this, getString(R.string.string_import_successed), Toast.LENGTH_SHORT).show();
                                Intent mainIntent = new Intent(activity, MainActivity.class);
                                mainIntent.putExtra("_walletInfo", ethWallet);
                                mainIntent.putExtra("_isNewsShow", WalletApplication.instance.newsEnabled);
                                mainIntent.putExtra("_isDiscoverShow", WalletApplication.instance.discoverEnabled);
                                mainIntent.putExtra("_source", 3);
                                // Clearing the task means going back from the main screen cannot
                                // return to this verification flow.
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(mainIntent);
                                confirmDialog.dismiss();
                                break;
                            }
                        }
                    }
                });
        confirmDialog = new ConfirmDialog(this, confirmDialogEntity, false);
        //分片验证成功弹窗提示
        DialogEntity finishDialogEntity = new DialogEntity(getResources().getString(R.string.common_dialog_title),
                getResources().getString(R.string.dialog_hardwareWallet_enterprise_finish), getResources().getString(R.string.common_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Accepting the success message ends the screen; there is no other path
                        // forward after a quick verification succeeds.
                        finishDialog.dismiss();
                        activity.finish();
                    }
                });
        finishDialog = new ConfirmDialog(this, finishDialogEntity, false);
        //分片验证失败弹窗提示
        DialogEntity retryDialogEntity = new DialogEntity(getResources().getString(R.string.common_dialog_title),
                getResources().getString(R.string.dialog_hardwareWallet_enterprise_retry), getResources().getString(R.string.common_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A failed verification also closes the screen, so a new attempt starts
                        // again from the first piece.
                        retryDialog.dismiss();
                        activity.finish();
                    }
                });
        retryDialog = new ConfirmDialog(this, retryDialogEntity, false);
        //引导用户去连接硬件钱包弹窗提示
        DialogEntity guideDialogEntity = new DialogEntity(getResources().getString(R.string.common_dialog_title),
                getResources().getString(R.string.dialog_hardwareWallet_enterprise_guide), getResources().getString(R.string.common_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideDialog.dismiss();
                        Intent intent = new Intent(activity, HardwareWalletGuideActivity.class);
                        // The guide opens as a fresh task, which discards this screen and any
                        // pieces entered so far.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
        // This dialog uses the two-argument constructor and, unlike the three above, is not made
        // non-cancelable on outside touch.
        guideDialog = new ConfirmDialog(this, guideDialogEntity);
        confirmDialog.setCanceledOnTouchOutside(false);
        finishDialog.setCanceledOnTouchOutside(false);
        retryDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Each time the base class reports a connected key, the spinner is shown and the USB serial number is
     * requested again. The reply is handled by SerialNumberListener.
     */
    @Override
    public void onUsbConnected() {
        super.onUsbConnected();
        // The check avoids restarting the spinner when it is already running.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        // A fresh SerialNumberListener is created for every connection, bound to this activity.
        WalletManager.getInstance().getUsbUuid(this,
                new SerialNumberListener(this));
    }

    /**
     * Handles a device being attached. It resets the connection icon, vibrates for 500 ms and marks
     * the key as attached.
     */
    @Override
    public void onUsbAttached() {
        ViewCommonUtils.setConnectTypeImg(actionIcon, 1);
        vibrator.vibrate(500);
        usbAttached = true;
        // The read repeats only while fewer than totalPieces PINs have been entered; the
        // comparison uses totalPieces even when signing needs fewer.
        if (enteredPieces < totalPieces) {//未输入完所有分片时继续读取设备
            WalletManager.getInstance().getUsbUuid(this,
                    new SerialNumberListener(this));
        }
        // Any failure while fetching startup data is swallowed, so attach handling is not
        // interrupted by it.
        try {
            CommonApi.getInstance().fetchStartupData(this);
        } catch (Exception ignored) {
        }
    }

    /**
     * 验证分片按钮点击回调
     */
    public View.OnClickListener pinClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The PIN is read from the dialog's public field at click time and appended, so
            // passwords[i] always belongs to the i-th confirmed key.
            password = pinDialog.pinCode;
            passwords.add(password);
            mnemonics.add(usbWalletInfo.getMnemonic(password));//获取助记词
            // enteredPieces also serves as the 1-based slot index for the image and label updates
            // below.
            enteredPieces++;
            LogUtils.log(activityName + " -- nowPiecesCount =" + enteredPieces);
            LogUtils.log(activityName + " -- 备注名称是 pinClickListener =" + usbWalletInfo.getRemarks());
            if (sourceType == 1) {//交易签名
                // Each layout size has its own drawable set. For example, with requiredPieces 3
                // the second PIN sets pieceImage2 to bg_piece2_pre3 and labels it with the key's
                // remarks. A count past the slot count changes nothing on screen.
                switch (requiredPieces) {
                    case 2:
                        if (enteredPieces == 1) {
                            pieceImage1.setImageResource(R.drawable.bg_piece1_pre);
                            pieceLabel1.setText(usbWalletInfo.getRemarks());
                        } else if (enteredPieces == 2) {
                            pieceImage2.setImageResource(R.drawable.bg_piece2_pre2);
                            pieceLabel2.setText(usbWalletInfo.getRemarks());
                        }
                        break;
                    case 3:
                        if (enteredPieces == 1) {
                            pieceImage1.setImageResource(R.drawable.bg_piece1_pre3);
                            pieceLabel1.setText(usbWalletInfo.getRemarks());
                        } else if (enteredPieces == 2) {
                            pieceImage2.setImageResource(R.drawable.bg_piece2_pre3);
                            pieceLabel2.setText(usbWalletInfo.getRemarks());
                        } else if (enteredPieces == 3) {
                            pieceImage3.setImageResource(R.drawable.bg_piece3_pre3);
                            pieceLabel3.setText(usbWalletInfo.getRemarks());
                        }
                        break;
                    case 4:
                        if (enteredPieces == 1) {
                            pieceImage1.setImageResource(R.drawable.bg_piece1_pre4);
                            pieceLabel1.setText(usbWalletInfo.getRemarks());
                        } else if (enteredPieces == 2) {
                            pieceImage2.setImageResource(R.drawable.bg_piece2_pre4);
                            pieceLabel2.setText(usbWalletInfo.getRemarks());
                        } else if (enteredPieces == 3) {
                            pieceImage3.setImageResource(R.drawable.bg_piece2_pre4);
                            pieceLabel3.setText(usbWalletInfo.getRemarks());
                        } else if (enteredPieces == 4) {
                            pieceImage4.setImageResource(R.drawable.bg_piece4_pre4);
                            pieceLabel4.setText(usbWalletInfo.getRemarks());
                        }
                        break;
                    case 5:
                        if (enteredPieces == 1) {
                            pieceImage1.setImageResource(R.drawable.bg_piece1_pre_pre);
                            pieceLabel1.setText(usbWalletInfo.getRemarks());
                        } else if (enteredPieces == 2) {
                            pieceImage2.setImageResource(R.drawable.bg_piece2_pre_pre);
                            pieceLabel2.setText(usbWalletInfo.getRemarks());
                        } else if (enteredPieces == 3) {
                            pieceImage3.setImageResource(R.drawable.bg_piece2_pre_pre);
                            pieceLabel3.setText(usbWalletInfo.getRemarks());
                        } else if (enteredPieces == 4) {
                            pieceImage4.setImageResource(R.drawable.bg_piece2_pre_pre);
                            pieceLabel4.setText(usbWalletInfo.getRemarks());
                        } else if (enteredPieces == 5) {
                            pieceImage5.setImageResource(R.drawable.bg_piece3_pre_pre);
                            pieceLabel5.setText(usbWalletInfo.getRemarks());
                        }
                        break;
                }
            } else {
                // Only a 3-piece group uses the _pre3 drawables here; groups of 2, 4 or 5 all use
                // the _pre_pre set.
                if (totalPieces == 3) {//3分片要特殊处理
                    if (enteredPieces == 1) {
                        pieceImage1.setImageResource(R.drawable.bg_piece1_pre3);
                        pieceLabel1.setText(usbWalletInfo.getRemarks());
                    } else if (enteredPieces == 2) {
                        pieceImage2.setImageResource(R.drawable.bg_piece2_pre3);
                        pieceLabel2.setText(usbWalletInfo.getRemarks());
                    } else if (enteredPieces == 3) {
                        pieceImage3.setImageResource(R.drawable.bg_piece3_pre3);
                        pieceLabel3.setText(usbWalletInfo.getRemarks());
                    }
                } else {
                    if (enteredPieces == 1) {
                        pieceImage1.setImageResource(R.drawable.bg_piece1_pre_pre);
                        pieceLabel1.setText(usbWalletInfo.getRemarks());
                    } else if (enteredPieces == 2) {
                        pieceImage2.setImageResource(R.drawable.bg_piece2_pre_pre);
                        pieceLabel2.setText(usbWalletInfo.getRemarks());
                    } else if (enteredPieces == 3) {
                        pieceImage3.setImageResource(R.drawable.bg_piece2_pre_pre);
                        pieceLabel3.setText(usbWalletInfo.getRemarks());
                    } else if (enteredPieces == 4) {
                        pieceImage4.setImageResource(R.drawable.bg_piece2_pre_pre);
                        pieceLabel4.setText(usbWalletInfo.getRemarks());
                    } else if (enteredPieces == 5) {
                        pieceImage5.setImageResource(R.drawable.bg_piece3_pre_pre);
                        pieceLabel5.setText(usbWalletInfo.getRemarks());
                    }
                }
            }
            if (sourceType == 1) {//交易签名
                // Once the threshold is reached, only the first requiredPieces keys and PINs go
                // into signParams, pairing usbWalletInfos.get(i) with passwords.get(i).
                if (enteredPieces >= requiredPieces) {
                    for (int i = 0; i < requiredPieces; i++) {
                        UsbWalletInfo usbWallet = usbWalletInfos.get(i);
                        JSONObject transactionParam = new JSONObject();
                        transactionParam.put("usbWalletInfo", usbWallet);
                        // Every entry carries the password entered for its own device.
                        transactionParam.put("password", passwords.get(i));
                        signParams.add(transactionParam);
                    }
                    try {
                        // The wallet, the per-key parameters and the chain-specific map are passed
                        // together, and the signed result comes back through the callback.
                        WalletManager.getInstance().recoverUsbWallet(activity, walletInfo, signParams, transactionParams, new ResultCallback<String>() {
                            @Override
                            public void onResult(ResultCode code, String data) {
                                switch (code) {
                                    case SUCCESS:
                                        pinDialog.dismiss();
                                        LogUtils.logError(activityName + " -- 交易签名成功 = " + data);
                                        Intent intent = new Intent();
                                        Bundle extras = new Bundle();
                                        extras.putString("_signHash", data);
                                        intent.putExtras(extras);
                                        // The caller receives result code 54 with the signed data
                                        // under "_signHash".
                                        activity.setResult(54, intent);
                                        activity.finish();
                                        break;
                                    // Any code other than SUCCESS ends the attempt and closes the
                                    // screen, so every piece must be entered again.
                                    default:
                                        showErrorToast(HardwareEnterpriseVerificationActivity.this, R.string.string_transaction_error7);
                                        activity.finish();
                                        LogUtils.logError(activityName + " -- 交易签名出现问题 = " + code);
                                        break;
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(HardwareEnterpriseVerificationActivity.this, getString(R.string.string_transaction_error7), Toast.LENGTH_SHORT).show();
                        activity.finish();
                        LogUtils.logError(activityName + " -- 交易签名出现问题 Exception= " + e.toString());
                    }
                } else {
                    // With too few pieces, the PIN dialog closes and the status prompt asks for
                    // the next key.
                    pinDialog.dismiss();
                    statusText.setText(R.string.string_enterprise_pls_remove);
                }
            } else {//设备验证
                // Verification needs every piece, not a threshold: signParams is built only when
                // enteredPieces equals totalPieces.
                if (enteredPieces == totalPieces) {//快速校验以及绑定设备校验
                    for (int i = 0; i < totalPieces; i++) {
                        UsbWalletInfo usbWallet = usbWalletInfos.get(i);
                        JSONObject transactionParam = new JSONObject();
                        transactionParam.put("usbWalletInfo", usbWallet);
                        transactionParam.put("password", passwords.get(i));
                        signParams.add(transactionParam);
                    }
                    if (sourceType == 0) {//绑定设备
                        WalletManager.getInstance().verifyUsbPieces(activity, signParams, new ResultCallback<UsbWalletInfo>() {
                            @Override
                            public void onResult(ResultCode code, UsbWalletInfo data) {
                                if (code == ResultCode.SUCCESS) {
                                    LogUtils.log("校验企业版硬件钱包信息成功 =" + data);
                                    boolean useableFlag = false;//是否可用的标记
                                    // The loop only detects whether any flag is true; it does not
                                    // stop early.
                                    for (int j = 0; j < pieceFlags.size(); j++) {
                                        if (pieceFlags.get(j)) {
                                            useableFlag = true;
                                        }
                                    }
                                    if (!useableFlag) {
                                        if (!refreshLayout.isRefreshing()) {
                                            refreshLayout.setRefreshing(true);
                                        }
                                        // The pieces array was sized to totalPieces by
                                        // updatePieceLayout, and the spinner stays on until the
                                        // bind callback handles the result.
                                        UKeyApi.getInstance().bindUKeyGroup(activity, usbWalletInfo.getGroupUUID(), pieces, new BindUkeyGroupCallback(HardwareEnterpriseVerificationActivity.this));
                                    }
                                } else {
                                    LogUtils.log("校验企业版硬件钱包信息失败");
                                    showWarningToast(HardwareEnterpriseVerificationActivity.this, R.string.string_no_enterprise);
                                    // A failed check routes to the hardware guide in a new task
                                    // and stops the spinner.
                                    Intent intent = new Intent(activity, HardwareWalletGuideActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    if (refreshLayout.isRefreshing()) {
                                        refreshLayout.setRefreshing(false);
                                    }
                                }
                            }
                        });
                    } else if (sourceType == 2) {//快速校验
                        WalletManager.getInstance().verifyUsbPieces(activity, signParams, new ResultCallback<UsbWalletInfo>() {
                            @Override
                            public void onResult(ResultCode code, UsbWalletInfo data) {
                                // Both outcomes close the PIN dialog and show a dialog whose only
                                // button finishes the screen.
                                if (code == ResultCode.SUCCESS) {
                                    pinDialog.dismiss();
                                    finishDialog.show();
                                } else {
                                    LogUtils.log("设备验证失败");
                                    pinDialog.dismiss();
                                    retryDialog.show();
                                }
                            }
                        });
                    }
                } else {
                    pinDialog.dismiss();
                    statusText.setText(R.string.string_enterprise_pls_remove);
                }
            }
        }
    };

    /**
     * This helper and the two below each show a short toast with the given string resource; they
     * are static and take the activity as an argument.
     */
    public static void showErrorToast(HardwareEnterpriseVerificationActivity slavedActivity, int resId) {
        Toast.makeText(slavedActivity, slavedActivity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showToast(HardwareEnterpriseVerificationActivity slavedActivity, int resId) {
        Toast.makeText(slavedActivity, slavedActivity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showWarningToast(HardwareEnterpriseVerificationActivity slavedActivity, int resId) {
        Toast.makeText(slavedActivity, slavedActivity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * Static accessors that return this activity's name and its base-class activity reference.
     */
    public static String getActivityName(HardwareEnterpriseVerificationActivity slavedActivity) {
        return slavedActivity.activityName;
    }

    public static BasicConnectShowActivity getBaseActivity(HardwareEnterpriseVerificationActivity slavedActivity) {
        return slavedActivity.activity;
    }

    /**
     * Shows the layout for 2 to 5 slots: pieceLayout1 to pieceLayout3 become visible for slots 3
     * to 5, the slots get empty-state drawables, and pieces is reallocated to that length. Any
     * other count leaves the views untouched and pieces unchanged.
     */
    public final void updatePieceLayout(int piecesCount) {
        switch (piecesCount) {
            case 2:
                pieceLayout1.setVisibility(View.GONE);
                pieceLayout2.setVisibility(View.GONE);
                pieceLayout3.setVisibility(View.GONE);
                pieceImage1.setImageResource(R.drawable.bg_piece1);
                pieceImage2.setImageResource(R.drawable.bg_piece2);
                pieces = new String[2];
                break;
            case 3:
                pieceLayout1.setVisibility(View.VISIBLE);
                pieceLayout2.setVisibility(View.GONE);
                pieceLayout3.setVisibility(View.GONE);
                pieceImage1.setImageResource(R.drawable.bg_piece1_3);
                pieceImage2.setImageResource(R.drawable.bg_piece2_3);
                pieceImage3.setImageResource(R.drawable.bg_piece3_3);
                pieces = new String[3];
                break;
            case 4:
                pieceLayout1.setVisibility(View.VISIBLE);
                pieceLayout2.setVisibility(View.VISIBLE);
                pieceLayout3.setVisibility(View.GONE);
                pieceImage1.setImageResource(R.drawable.bg_piece1_4);
                pieceImage2.setImageResource(R.drawable.bg_piece2_4);
                pieceImage3.setImageResource(R.drawable.bg_piece2_4);
                pieceImage4.setImageResource(R.drawable.bg_piece3_4);
                pieces = new String[4];
                break;
            case 5:
                pieceLayout1.setVisibility(View.VISIBLE);
                pieceLayout2.setVisibility(View.VISIBLE);
                pieceLayout3.setVisibility(View.VISIBLE);
                pieceImage1.setImageResource(R.drawable.bg_piece1_5);
                pieceImage2.setImageResource(R.drawable.bg_piece2_5);
                pieceImage3.setImageResource(R.drawable.bg_piece2_5);
                pieceImage4.setImageResource(R.drawable.bg_piece2_5);
                pieceImage5.setImageResource(R.drawable.bg_piece3_5);
                pieces = new String[5];
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it always asks through the guide dialog, which
        // initViews must have created first.
        guideDialog.show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_hardware_enterprise_verification);
        // Clearing the listener means tapping the connection icon does nothing on this screen.
        actionIcon.setOnClickListener(null);
    }

    /**
     * Only 400 and 401 build a new dialog. Both use the same repeat message with enterpriseName
     * but differ in subtitle and listener. Any other type shows enterpriseErrorDialog as it already stands, if any.
     */
    public static void showErrorDialog(HardwareEnterpriseVerificationActivity slavedActivity, int type) {
        switch (type) {
            case 400:
                // String.format puts enterpriseName into the repeat message, and a null name is
                // printed as the text "null".
                String verificationErrorContent = String.format(slavedActivity.getResources().getString(R.string.string_enterprise_repeat), slavedActivity.enterpriseName);
                slavedActivity.enterpriseErrorDialog = new MessageDialog(slavedActivity, slavedActivity.getResources().getString(R.string.string_enterprise_dialog_title), slavedActivity.getResources().getString(R.string.string_wallet_rename_error), verificationErrorContent, slavedActivity.getResources().getString(R.string.common_ok), false, new DialogCancelClickListener(slavedActivity));
                break;
            case 401:
                String deviceErrorContent = String.format(slavedActivity.getResources().getString(R.string.string_enterprise_repeat), slavedActivity.enterpriseName);
                slavedActivity.enterpriseErrorDialog = new MessageDialog(slavedActivity, slavedActivity.getResources().getString(R.string.string_enterprise_dialog_title), slavedActivity.getResources().getString(R.string.string_ukey_toast7), deviceErrorContent, slavedActivity.getResources().getString(R.string.common_ok), false, new DialogCloseClickListener(slavedActivity));
                break;
        }
        // An unknown type before any 400 or 401 call leaves the dialog null, so nothing is shown.
        if (slavedActivity.enterpriseErrorDialog != null) {
            slavedActivity.enterpriseErrorDialog.show();
        }
    }

}
