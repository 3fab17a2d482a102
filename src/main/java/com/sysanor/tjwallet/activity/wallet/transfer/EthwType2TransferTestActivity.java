/*
 * Provides a test screen that signs and broadcasts a type-2 transaction through EthwApi.
 * initListener asynchronously fetches a nonce and a gas limit and stores them in fields. The sign
 * button reads the text fields, signs with the stored gasLimit, and keeps the hex in signedHex.
 * The send button broadcasts that hex through EthwType2TestCallback, and handleSendError turns
 * server rejections into toasts. Send relies on a prior successful sign.
 */
package com.sysanor.tjwallet.activity.wallet.transfer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.common.api.ApiCallback;
import app.common.api.StatusCallback;
import app.quavevel.api.EthwApi;
import app.wallet.model.ResultCode;
import wallet.transfer.callback.EthwType2TestCallback;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EthwType2TransferTestActivity extends BasicConnectShowActivity {

    public TextView resultText;
    public EditText valueEdit;
    public EditText nonceEdit;
    public EditText gasPriceEdit;
    public WalletInfo walletInfo;
    public BigInteger nonce;
    public BigDecimal gasLimit;
    public EditText dataEdit;
    public EditText toAddressEdit;
    public String signedHex;
    public TextView balanceText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ethw_type2_test);
    }

    @Override
    public void initData() {
        // Works on whichever wallet the application marks as current when the screen is set up.
        walletInfo = WalletApplication.currentWalletInfo;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initViews() {

        valueEdit = findViewById(R.id.value_edit);
        nonceEdit = findViewById(R.id.nonce_edit);
        gasPriceEdit = findViewById(R.id.gas_price);

        Button signBtn = findViewById(R.id.sign_btn);
        Button sendBtn = findViewById(R.id.send_btn);
        resultText = findViewById(R.id.result_text);
        balanceText = findViewById(R.id.balance_text);
        dataEdit = findViewById(R.id.data_edit);

        toAddressEdit = findViewById(R.id.to_address_edit);
        // The inputs start with fixed values that the user can overwrite before signing.
        nonceEdit.setText("1395252572");
        gasPriceEdit.setText("5887096780");
        toAddressEdit.setText("0x1111111111111111111111111111111111111111");
        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value = ViewCommonUtils.getEdtString(valueEdit);
                String nonce = ViewCommonUtils.getEdtString(nonceEdit);
                String gasPrice = ViewCommonUtils.getEdtString(gasPriceEdit);
                String data = ViewCommonUtils.getEdtString(dataEdit);
                String toAddress = ViewCommonUtils.getEdtString(toAddressEdit);

                // nonce and gasPrice are parsed with new BigInteger; empty or non-numeric text
                // skips the sign. gasLimit is whatever getGasLimit stored, and it is null until
                // that callback returns.
                BigInteger nonceValue;
                BigInteger gasPriceValue;
                try {
                    nonceValue = new BigInteger(nonce);
                    gasPriceValue = new BigInteger(gasPrice);
                } catch (NumberFormatException e) {
                    LogUtils.log("Type-2交易签名失败 : nonce/gasPrice " + e.getMessage());
                    return;
                }
                // On success the hex is shown and stored in signedHex for the send button; on
                // failure the result code's message is only logged, and signedHex keeps its
                // previous value.
                EthwApi.getInstance(activity).signTransaction(walletInfo, "WALLET_PASSWORD", toAddress,
                        new BigInteger("26"), nonceValue, gasPriceValue, gasLimit, data, new StatusCallback() {
                            @Override
                            public void onSuccess(Object obj) {
                                String hex = (String) obj;
                                resultText.setText("Type-2交易签名成功 ： " + hex);
                                signedHex = hex;
                            }

                            @Override
                            public void onError(ResultCode resultCode) {
                                String errorMsg = resultCode.getErrorMsg();
                                LogUtils.log("Type-2交易签名失败 :" +errorMsg);
                            }
                        });

            }

        });
        // Sends signedHex under the key "hexValue"; it is null if no sign has succeeded yet.
        sendBtn.setOnClickListener(view -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("hexValue", signedHex);
            EthwApi.getInstance(activity).sendRawTransaction(params, new EthwType2TestCallback(this));
        });
    }


    @Override
    public void initListener() {


        // A failure here is ignored, so the nonce field stays null.
        EthwApi.getInstance(this).getNonce(walletInfo.getAddress(), new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                BigInteger nonce = (BigInteger) obj;
                LogUtils.log("test 获取 nonce 成功 = " + nonce);
                EthwType2TransferTestActivity.this.nonce = nonce;
            }

            @Override
            public void onFail(VolleyError error) {

            }
        });
        // Passes the wallet address as both addresses. A failure is ignored, leaving gasLimit
        // null, which signing then receives.
        EthwApi.getInstance(this).getGasLimit(walletInfo.getAddress(), walletInfo.getAddress(), new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                BigDecimal gasLimit = (BigDecimal) obj;
                LogUtils.log("test 获取 GasLimit  成功 = " + gasLimit);
                EthwType2TransferTestActivity.this.gasLimit = gasLimit;
            }

            @Override
            public void onFail(VolleyError error) {

            }
        });
    }


    /**
     * Re-arms needsReconnect, then handles an HTTP 500 by reading the body as JSON. A code of
     * -32000 shows the server's msg; for example, {"code":-32000,"msg":"x"} shows "x". Any other
     * code, including a missing one (optInt returns 0), shows the generic toast.
     */
    public static void handleSendError(EthwType2TransferTestActivity activity, VolleyError error) {
        activity.needsReconnect = true;

        if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
            // Decodes the response bytes with the platform default charset.
            String body = new String(error.networkResponse.data);
            try {
                JSONObject jsonObject = new JSONObject(body);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                if (code == -32000) {
                    activity.showTextToast(msg);
                } else {
                    activity.showResToast(R.string.error_request_failed);
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        activity.showResToast(R.string.error_request_failed);
    }
}
