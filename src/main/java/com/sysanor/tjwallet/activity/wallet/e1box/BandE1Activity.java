/*
 * Lets the user bind an E1 device to a wallet address. The user fills in the device SN, two MAC
 * values and an address, and the screen then posts an encrypted binding request. Values arrive
 * from launch intent extras, from QR scans returned through onActivityResult, or from the wallet
 * picker dialog. Four text watchers keep the bind button's tint and the needsReconnect flag in
 * step with whether all four fields are filled. onClick uses that flag both as the enable check
 * and to stop a second request while one is in flight; a successful reply closes the screen, and a
 * failed one re-arms the button.
 */
package com.sysanor.tjwallet.activity.wallet.e1box;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.ServiceAgreementActivity;
import com.sysanor.tjwallet.entity.bandE1.BandE1Entity;
import com.sysanor.tjwallet.utils.AesCbcUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletListHelper;

import wallet.dialog.WalletSelectListener;
import wallet.dialog.WalletSelectDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BandE1Activity extends BasicConnectShowActivity implements View.OnClickListener {

    public EditText snEdit;
    public EditText mac1Edit;
    public EditText mac2Edit;
    public EditText addressEdit;
    public TextView bindButton;
    public SwipeRefreshLayout refreshLayout;
    public WalletSelectDialog walletDialog;

    public String initialDeviceSn;
    public String initialMac1;
    public String initialMac2;
    /**
     * Authorization code sent as the entity's encryptedMACS value. It starts as the launch extra
     * and is replaced whenever a MAC scan carries an authCode part.
     */
    public String authCode;

    /**
     * All four watchers share one rule. The bind button takes the active shape and needsReconnect
     * becomes true only when the SN, both MACs and the address are all non-empty; otherwise it
     * turns gray and the flag is cleared. Each watcher reads its own field from the new text s and
     * the other three from their EditTexts.
     */
    public final TextWatcher snWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String mac1 = ViewCommonUtils.getEdtString(mac1Edit);
            String mac2 = ViewCommonUtils.getEdtString(mac2Edit);
            String address = ViewCommonUtils.getEdtString(addressEdit);
            String deviceSN = s.toString();
            if (!CommonUtils.isEmpty(mac1) && !CommonUtils.isEmpty(mac2) && !CommonUtils.isEmpty(address) && !CommonUtils.isEmpty(deviceSN)) {
                bindButton.setBackgroundResource(R.drawable.shape_5c75fa_radius5);
                needsReconnect = true;
            } else {
                bindButton.setBackgroundResource(R.drawable.shape_corner_gray);
                needsReconnect = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same rule as snWatcher, with the first MAC taken from the new text.
     */
    public final TextWatcher mac1Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String mac1 = s.toString();
            String mac2 = ViewCommonUtils.getEdtString(mac2Edit);
            String address = ViewCommonUtils.getEdtString(addressEdit);
            String deviceSN = ViewCommonUtils.getEdtString(snEdit);
            if (!CommonUtils.isEmpty(mac1) && !CommonUtils.isEmpty(mac2) && !CommonUtils.isEmpty(address) && !CommonUtils.isEmpty(deviceSN)) {
                bindButton.setBackgroundResource(R.drawable.shape_5c75fa_radius5);
                needsReconnect = true;
            } else {
                bindButton.setBackgroundResource(R.drawable.shape_corner_gray);
                needsReconnect = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same rule as snWatcher, with the second MAC taken from the new text.
     */
    public final TextWatcher mac2Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String mac2 = s.toString();
            String mac1 = ViewCommonUtils.getEdtString(mac1Edit);
            String address = ViewCommonUtils.getEdtString(addressEdit);
            String deviceSN = ViewCommonUtils.getEdtString(snEdit);
            if (!CommonUtils.isEmpty(mac1) && !CommonUtils.isEmpty(mac2) && !CommonUtils.isEmpty(address) && !CommonUtils.isEmpty(deviceSN)) {
                bindButton.setBackgroundResource(R.drawable.shape_5c75fa_radius5);
                needsReconnect = true;
            } else {
                bindButton.setBackgroundResource(R.drawable.shape_corner_gray);
                needsReconnect = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same rule as snWatcher, with the address taken from the new text.
     */
    public final TextWatcher addressWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String mac1 = ViewCommonUtils.getEdtString(mac1Edit);
            String mac2 = ViewCommonUtils.getEdtString(mac2Edit);
            String address = s.toString();
            String deviceSN = ViewCommonUtils.getEdtString(snEdit);
            if (!CommonUtils.isEmpty(mac1) && !CommonUtils.isEmpty(mac2) && !CommonUtils.isEmpty(address) && !CommonUtils.isEmpty(deviceSN)) {
                bindButton.setBackgroundResource(R.drawable.shape_5c75fa_radius5);
                needsReconnect = true;
            } else {
                bindButton.setBackgroundResource(R.drawable.shape_corner_gray);
                needsReconnect = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public final WalletSelectListener walletSelectListener = new WalletSelectListener() {
        @Override
        public void onWalletSelected(WalletInfo walletInfo, int moveNum) {
            // Setting the text fires addressWatcher, so picking a wallet enables the bind button
            // once the other three fields are filled.
            addressEdit.setText(walletInfo.getAddress());
            if (walletDialog != null && walletDialog.isShowing()) {
                walletDialog.dismiss();
            }
        }

        // Cancelling the picker opens the service agreement screen with fixed source and
        // chain-type extras instead of only closing the dialog.
        @Override
        public void onCancel() {
            Intent intent = new Intent(activity, ServiceAgreementActivity.class);
            intent.putExtra("_source", 0);
            intent.putExtra("_chainType", 4);
            startActivity(intent);
        }
    };

    @Override
    public void initIntentData() {
        // Optional pre-fill values. initViews copies only the non-empty ones into the fields, so
        // they have to be set before it runs.
        initialDeviceSn = getIntent().getStringExtra("device_sn");
        initialMac1 = getIntent().getStringExtra("mac_1");
        initialMac2 = getIntent().getStringExtra("mac_2");
        authCode = getIntent().getStringExtra("_authCode");

    }

    @Override
    public void initData() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.band_e1));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
    }

    @Override
    public void initViews() {
        snEdit = findViewById(R.id.band_e1_edit_sn);
        RelativeLayout snBtn = findViewById(R.id.band_e1_btn_sn);
        mac1Edit = findViewById(R.id.band_e1_edit_mac_1);
        mac2Edit = findViewById(R.id.band_e1_edit_mac_2);
        RelativeLayout macBtn = findViewById(R.id.band_e1_btn_mac);
        LinearLayout walletBtn = findViewById(R.id.band_e1_btn_wallet);
        addressEdit = findViewById(R.id.band_e1_edit_address);
        bindButton = findViewById(R.id.band_e1_btn_bind);
        refreshLayout = findViewById(R.id.refrshLay);

        snBtn.setOnClickListener(this);
        macBtn.setOnClickListener(this);
        walletBtn.setOnClickListener(this);
        bindButton.setOnClickListener(this);

        // Watchers are attached before the pre-fill below, so each setText runs them. The address
        // is never pre-filled, so any pre-fill leaves the button gray: an SN and both MACs from
        // the intent fill three of the four fields.
        snEdit.addTextChangedListener(snWatcher);
        mac1Edit.addTextChangedListener(mac1Watcher);
        mac2Edit.addTextChangedListener(mac2Watcher);
        addressEdit.addTextChangedListener(addressWatcher);

        if (!CommonUtils.isEmpty(initialDeviceSn))
            snEdit.setText(initialDeviceSn);
        if (!CommonUtils.isEmpty(initialMac1))
            mac1Edit.setText(initialMac1);
        if (!CommonUtils.isEmpty(initialMac2))
            mac2Edit.setText(initialMac2);

        // The wallet list is read once here, so the dialog shows the wallets that existed when the
        // screen was built.
        List<WalletInfo> listFIL = WalletListHelper.getInstance(this).getSoftwareWalletInfoListFIL();
        walletDialog = new WalletSelectDialog(this, getResources().getString(R.string.hd_list), listFIL, walletSelectListener);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.band_e1_btn_bind: {

                // needsReconnect doubles as the enabled state set by the watchers, so taps on a
                // gray button do nothing.
                if (!needsReconnect) {
                    return;
                }

                // Cleared before sending so that repeated taps cannot post twice. onFail and a
                // false state in the reply set it back to true.
                needsReconnect = false;

                if (!refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                }

                String mac1 = ViewCommonUtils.getEdtString(mac1Edit);
                String mac2 = ViewCommonUtils.getEdtString(mac2Edit);
                String walletAddress = ViewCommonUtils.getEdtString(addressEdit);
                String sn = ViewCommonUtils.getEdtString(snEdit);

                // MAC order is kept: the first field, then the second.
                List<String> macs = new ArrayList<>();
                macs.add(mac1);
                macs.add(mac2);

                BandE1Entity entity = new BandE1Entity();
                entity.setChainName("Filecoin");
                entity.setSn(sn);
                entity.setWalletAddress(walletAddress);
                entity.setMacs(macs);
                entity.setEncryptedMACS(authCode);

                // The whole entity is serialized to JSON and encrypted with Base64 output. The SN
                // is also sent unencrypted as deviceSN next to the encrypted payload.
                String rootJson = JSON.toJSONString(entity);
                // The AES password is derived from the device SN
                String passWord = "YOUR_KEY_PREFIX" + sn;
                String info = AesCbcUtils.encryptWithBase64(rootJson, passWord);

                HashMap<String, String> maps = new HashMap<>();
                maps.put("deviceSN", sn);
                maps.put("encryptedData", info);
                LogUtils.log("绑定E1请求参数 =" + maps.toString());
                // Posts the two-entry map. Both callbacks stop the refresh spinner and decide
                // whether the button is re-armed.
                HttpVolley.getInstance(this).HttpVolleyPost("https://update.wallet.example/api/gridcloud/device/binding", maps, new HttpVolley.VolleyCallBack() {
                    @Override
                    public void onFail(VolleyError error) {
                        if (refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                        needsReconnect = true;
                        CommonUtils.printRequestError("绑定E1请求失败", error);
                        // A status code and body are shown only when the server replied. Errors
                        // without a response are only logged through printRequestError.
                        if (error.networkResponse != null) {
                            showTextToast("绑定E1请求失败 =  code = " + error.networkResponse.statusCode + " msg = " + new String(error.networkResponse.data));
                        }
                    }

                    @Override
                    public void onSuccess(String success) {
                        LogUtils.log("绑定E1请求成功 = " + success);
                        JSONObject object = JSON.parseObject(success);
                        String msg = object.getString("msg");
                        // The reply is expected to carry a boolean state and a msg. When state is
                        // true the device is bound and the screen closes without re-arming; when
                        // it is false, msg is shown and the button works again.
                        boolean state = object.getBoolean("state");
                        if (refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                        if (state) {
                            showTextToast("绑定E1设备成功");
                            finish();
                        } else {
                            showTextToast("绑定E1设备失败 :" + msg);
                            needsReconnect = true;
                        }
                    }
                });

                break;
            }
            case R.id.band_e1_btn_wallet: {
                // The dialog is shown only if it is not already on screen, so repeated taps don't
                // stack it.
                if (walletDialog != null && !walletDialog.isShowing()) {
                    walletDialog.show();
                }
                break;
            }
            case R.id.band_e1_btn_sn: {
                // Request code 1 routes the scan result to the SN branch of onActivityResult, and
                // code 2 to the MAC branch.
                CommonUtils.openScan(this, 1);
                break;
            }
            case R.id.band_e1_btn_mac: {
                CommonUtils.openScan(this, 2);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled scans are ignored. On RESULT_OK the scanner's text is read from the result
        // extra.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            switch (requestCode) {
                case 1:
                    String sn = null;
                    // Takes the text after the first _SN= marker, so E1_SN=A7 gives A7. A scan
                    // without the marker is used whole as the SN.
                    if (result.contains("_SN=")) {
                        sn = result.split("_SN=")[1];
                    } else if (result.contains("_SN=SN")) {
                        sn = result.split("_SN=SN")[1];
                    } else {
                        snEdit.setText(result);
                        return;
                    }
                    snEdit.setText(sn);
                    break;
                case 2:
                    // Expected scan format: "...MAC: <mac1> <mac2>|authCode:<code>"
                    String[] macParts = result.split("MAC: ");
                    // Requires the authCode marker, text after the MAC marker, and at least two
                    // space-separated tokens before any indexing. Example: X MAC: m1
                    // m2|authCode:c9 gives macParts[1] as m1 m2|authCode:c9, then mac1 m1 and the
                    // second token m2|authCode:c9. That token yields mac2 m2 and authCode c9, and
                    // any tokens after the second space are ignored.
                    if (result.contains("|authCode:") && macParts.length > 1 && macParts[1].split(" ").length > 1) {
                        String mac = macParts[1];
                        String mac1 = mac.split(" ")[0];
                        String secondMacAndAuthCode = mac.split(" ")[1];
                        // The bar is escaped because split takes a regular expression, in which a
                        // bare bar means alternation.
                        String mac2 = secondMacAndAuthCode.split("\\|authCode:")[0];
                        String authCode = secondMacAndAuthCode.split("\\|authCode:")[1];
                        mac1Edit.setText(mac1);
                        mac2Edit.setText(mac2);
                        // The local authCode shadows the field, hence this.authCode. The scanned
                        // code replaces any value that came from the intent.
                        this.authCode = authCode;
                    } else {
                        // Any scan that fails the format checks leaves the MAC fields and authCode
                        // unchanged and only shows a toast.
                        showResToast(R.string.parametre);
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Inflates the layout whose views initViews looks up by id.
        setContentView(R.layout.activity_band_e1);
    }
}
