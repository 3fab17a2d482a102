/*
 * Lets the user type or scan a wallet address for a chain chosen by the caller, checks it with
 * that chain's AddressUtils validator, and passes it on to CreateWalletStepOneActivity.
 * initIntentData reads the chain type and caller code from intent extras. addressWatcher sets the
 * inherited needsReconnect flag to match whether the field has text, and onClick will not go on
 * while that flag is false. Scanning starts at the action bar icon. onRequestPermissionsResult
 * then opens ScanActivity with request code 1, and onActivityResult writes the scanned text back
 * into the field.
 */
package com.sysanor.tjwallet.activity.wallet.importwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.CreateWalletStepOneActivity;
import com.sysanor.tjwallet.activity.wallet.scan.ScanActivity;
import com.sysanor.tjwallet.entity.DialogEntity;
import com.sysanor.tjwallet.utils.AddressUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.wallet.model.coin.ChainType;
import wallet.dialog.ConfirmDialog;

/**
 * 地址导入的钱包
 */
public class ImportWalletByAddress extends BasicConnectShowActivity implements View.OnClickListener {
    public EditText addressEdit;
    public TextView nextButton;

    //引用来源
    public int source;
    /**
     * Comes from the "_chainType" extra and is forwarded unchanged; onClick picks the validator by
     * its ordinal.
     */
    public ChainType chainType;

    /**
     * Built and shown once in initViews; the dialog's own button callback dismisses it through
     * this field.
     */
    public ConfirmDialog confirmDialog;

    //钱包地址内容变化
    public final TextWatcher addressWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on each edit, including the setText from a scan result, so the button
            // background and the needsReconnect gate follow the current text. The text is not
            // trimmed here, so whitespace alone counts as content and reaches validation as an
            // empty string.
            if (CommonUtils.isEmpty(s.toString())) {
                nextButton.setBackgroundResource(R.drawable.uncommonbg);
                needsReconnect = false;
            } else {
                nextButton.setBackgroundResource(R.drawable.commonbg);
                needsReconnect = true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that anything the base class reads during its own
        // onCreate already sees 2.
        connectTypeDefault = 2;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.import_wallet_address);
        // Clears any click listener on the inherited actionIcon.
        actionIcon.setOnClickListener(null);
    }

    @Override
    public void initIntentData() {
        Intent intent = getIntent();
        //获取创建钱包的类型
        this.chainType = (ChainType) intent.getSerializableExtra("_chainType");
        //获取从哪个页面打开的创建钱包
        this.source = intent.getIntExtra("_source", -1);
    }

    @Override
    public void initViews() {
        addressEdit = findViewById(R.id.mnemonic_word);
        nextButton = findViewById(R.id.enterprise_info_next);

        addressEdit.addTextChangedListener(addressWatcher);
        nextButton.setOnClickListener(this);

        DialogEntity dialogEntity = new DialogEntity(getResources().getString(R.string.tip)
                , getResources().getString(R.string.tip_private_key) + "\n" + getResources().getString(R.string.tip_three_point)
                , getResources().getString(R.string.known), view -> {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
        });
        // Shown as soon as the views are set up, and a touch outside the dialog does not close it.
        confirmDialog = new ConfirmDialog(this, dialogEntity, false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    @Override
    public void initData() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.title_import_wallet_by_address));
        ViewCommonUtils.buildBackImageView(this, actionBarView);

        ImageView scanView = ViewCommonUtils.buildImageView(this, R.drawable.scan);
        actionBarView.addIconByType(scanView, 1, 1);
        scanView.setOnClickListener(v -> {
            CommonUtils.openScan(this);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call in onRequestPermissionsResult.
        // Only RESULT_OK copies the "result" extra into the field, which in turn fires
        // addressWatcher.
        if (requestCode == 1) {
            switch (resultCode) {
                case RESULT_OK:
                    Bundle bundle = data.getExtras();
                    LogUtils.log("首页扫描内容" + bundle.getString("result"));
                    addressEdit.setText(bundle.getString("result"));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // needsReconnect is true exactly when addressWatcher last saw non-empty text, so an empty
        // field stops here.
        if (!needsReconnect) {
            LogUtils.logError("地址内容为空");
            return;
        }
        String address = addressEdit.getText().toString().trim();
        LogUtils.log("chainType == " + chainType);
        boolean result;
        // cases are ChainType ordinals
        switch(chainType.ordinal()){
            // Ordinals 1, 7, 8 and 9 all use the ETH check, each with its own toast. An ordinal
            // with no case, such as 0 or 3, skips validation and goes straight to the next screen.
            // A failed check returns before any navigation.
            case 1:
                result = AddressUtils.isETHValidAddress(address);
                if(!result){
                    showResToast(R.string.illegal_eth_private_key);
                    return;
                }
                break;
            case 2:
                result = AddressUtils.isBTCValidAddress(address);
                if(!result){
                    showResToast(R.string.illegal_btc_private_key);
                    return;
                }
                break;
            case 4:
                result = AddressUtils.isFilValidAddressWithImportByAddress(address);
                if(!result){
                    showResToast(R.string.illegal_fil_private_key);
                    return;
                }
                break;
            case 5:
                result = AddressUtils.isTrxValidAddress(address);
                if(!result){
                    showResToast(R.string.illegal_trx_private_key);
                    return;
                }
                break;
            case 6:
                result = AddressUtils.isDogeValidAddress(address);
                if(!result){
                    showResToast(R.string.illegal_doge_private_key);
                    return;
                }
                break;
            case 7:
                result = AddressUtils.isETHValidAddress(address);
                if(!result){
                    showResToast(R.string.illegal_heco_private_key);
                    return;
                }
                break;
            case 8:
                result = AddressUtils.isETHValidAddress(address);
                if(!result){
                    showResToast(R.string.illegal_heeco_private_key);
                    return;
                }
                break;
            case 9:
                result = AddressUtils.isETHValidAddress(address);
                if(!result){
                    showResToast(R.string.illegal_bsc_private_key);
                    return;
                }
                break;
        }
        // The trimmed address travels with the received chain type and source, and "_addSource" is
        // fixed at 4 for this path.
        Intent intent = new Intent(this, CreateWalletStepOneActivity.class);
        intent.putExtra("_chainType", chainType);
        intent.putExtra("_source", source);
        intent.putExtra("_address", address);
        intent.putExtra("_addSource", 4);
        startActivity(intent);
        // With source 4 this screen closes, so going back from the next screen skips it; any other
        // source keeps it on the stack.
        if(source == 4) {
            finish();
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 48 is handled. If the first permission is granted, ScanActivity starts
        // for result with code 1; otherwise only a log line is written.
        switch (requestCode) {
            case 48:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(this, ScanActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 1);
                } else {
                    LogUtils.log("相机权限申请失败");
                }
                break;
        }
    }
}
