/*
 * Runs a login authorization screen. It loads a request from the URL passed in the intent, lets
 * the user pick a wallet of the requested chain and unlock it with a password or PIN, signs the
 * request's random number and posts the signature back. setData fetches the entity and
 * refreshActivity fills the views and builds the wallet picker. The picker's listener then opens
 * the password or PIN dialog, whose listener derives the private key on a pool thread and hands it
 * to handleMsg through mHandler. Every exit without signing (back arrow, system back, negative
 * button) calls denyAuthorization before finishing.
 */
package com.sysanor.tjwallet.activity.authorization;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysanor.blockchainwallet.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletSourceType;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import app.wallet.chain.callback.ResultCallback;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.createwallet.ServiceAgreementActivity;
import com.sysanor.tjwallet.api.ApiCallBack;
import com.sysanor.tjwallet.api.ErrorCode;
import com.sysanor.tjwallet.api.loginAuthorize.LoginAuthorizeApi;
import com.sysanor.tjwallet.dialog.PasswordDialog;
import com.sysanor.tjwallet.dialog.PinDialog;
import com.sysanor.tjwallet.dialog.WalletListListener;
import com.sysanor.tjwallet.dialog.WalletSelectDialog;
import com.sysanor.tjwallet.entity.loginAuthorize.LoginAuthorizeEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ThreadManager;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletListHelper;
import com.tiwallet.TJResultListener;
import com.tiwallet.tjsdk.TjManager;

import java.util.ArrayList;
import java.util.List;

public class LoginAuthorizeActivity extends BasicConnectShowActivity implements View.OnClickListener {

    /**
     * Message codes for mHandler that carry the private-key lookup result from the worker thread
     * to handleMsg.
     */
    private static final int GET_PRIVATE_SUCCESS = 1;
    private static final int GET_PRIVATE_FAILED = 2;

    private SwipeRefreshLayout swipeRefreshLayout;
    private PasswordDialog passwordDialog;
    private PinDialog pinDialog;

    /**
     * Wallets offered in the picker; the same list instance is cleared and refilled on each
     * refreshActivity.
     */
    private List<WalletInfo> walletInfoList = new ArrayList<>();
    private WalletSelectDialog walletSelectDialog;
    /**
     * Wallet chosen in the picker; the password and PIN listeners and handleMsg all read it, so it
     * must be set before either dialog confirms.
     */
    private WalletInfo walletInfo;

    private ImageView img_avatar;
    private TextView tv_dapp_name;
    private TextView tv_dapp_link;
    private TextView tv_dapp_desc;
    private TextView tv_desc_title;
    //描述
    private TextView tv_desc;


    private TextView tv_positive;
    private TextView tv_negative;


    /**
     * Stays null until getLoginInfo succeeds; refreshActivity and the positive button depend on it
     * being loaded.
     */
    private LoginAuthorizeEntity loginAuthorizeEntity;

    /**
     * Request URL read from the "_url" extra; setData finishes the activity when it is empty.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_authorization);
    }

    @Override
    protected void getDataFromIntent() {
        super.getDataFromIntent();
        url = getIntent().getStringExtra("_url");
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);

        // Runs when mHandler delivers a message posted from the key-lookup callback, not on the
        // worker thread that produced it.
        switch (msg.what) {
            case GET_PRIVATE_SUCCESS:
                String privateKey = (String) msg.obj;

                // Signs the entity's random number with the decrypted key; the signature is what
                // postSignInfo sends, together with the wallet address, token and uuid.
                TjManager.getInstance().ethSign(privateKey, loginAuthorizeEntity.getRandomNum(), new TJResultListener<String>() {
                    @Override
                    public void onResult(com.tiwallet.tjsdk.constant.enums.ResultCode resultCode, String data) {
                        if (resultCode == com.tiwallet.tjsdk.constant.enums.ResultCode.SUCCESS) {
                            LogUtils.log("签名成功 = " + data);

                            // Only a server acknowledgement opens AuthorizeSuccessActivity and
                            // closes this screen; on network or external errors the user stays
                            // here and can pick a wallet again.
                            LoginAuthorizeApi.getInstance(mThis).postSignInfo(walletInfo.getAddress(), data, loginAuthorizeEntity.getToken(), loginAuthorizeEntity.getUuid(), new ApiCallBack<Boolean>() {
                                @Override
                                public void getDataSuccess(Boolean entity) {
                                    Intent intent = new Intent(mThis, AuthorizeSuccessActivity.class);
                                    intent.putExtra("_dappTitle", loginAuthorizeEntity.getDappTitle());
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void netWorkError(VolleyError error) {
                                    showToast(R.string.network_request_error);
                                }

                                @Override
                                public void externalError(final int errorCode, final String errorMessageCn) {
                                    ErrorUtils.commonExternalErrorToast(mThis, errorCode, errorMessageCn);
                                }

                                @Override
                                public void innerError(ErrorCode errorCode) {

                                }
                            });
                        } else {
                            LogUtils.logError("签名失败 = code = " + resultCode.getCode() + " || msg = " + resultCode.getErrorMsgCn());
                            showToast(getString(R.string.internal_error) + "code : " + resultCode.getCode() + " msg : " + resultCode.getErrorMsgCn());
                        }
                        // These dismissals run right after signing, on success or failure, so the
                        // dialogs close before postSignInfo replies. walletSelectDialog is
                        // non-null here because walletInfo can only be set through its listener.
                        if (passwordDialog.isShowing()) {
                            passwordDialog.dismiss();
                        }
                        if (pinDialog.isShowing()) {
                            pinDialog.dismiss();
                        }
                        if (walletSelectDialog.isShowing()) {
                            walletSelectDialog.dismiss();
                        }
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });


                break;
            // Any non-success code from getPrivateKey ends up here and is shown as a wrong
            // password; the ResultCode in msg.obj is not read. The dialog stays open so the user
            // can retry.
            case GET_PRIVATE_FAILED:
                showToast(R.string.password_wrong);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                break;
        }
    }

    @Override
    protected void refreshActivity() {
        super.refreshActivity();

        // The list is cleared before the null check, so a missing entity leaves the picker data
        // empty.
        walletInfoList.clear();

        if (loginAuthorizeEntity == null) {
            LogUtils.logError("loginAuthorizeEntity 为空 页面刷新失败");
            return;
        }
        tv_dapp_name.setText(loginAuthorizeEntity.getDappTitle());
        tv_dapp_link.setText(loginAuthorizeEntity.getDappUrl());
        tv_dapp_desc.setText(loginAuthorizeEntity.getDappDesc());

        ImageLoader.getInstance().displayImage(loginAuthorizeEntity.getAvatarUrl(), img_avatar);

        String selectWallet = "";
        String descTitle;
        // The chain type selects both the wallet source and the label. For example, 2 loads the
        // BTC software wallets and fills both strings with "BTC". A value outside 1, 2, 4, 5 and 6
        // leaves the list empty, selectWallet as "" and the description title untouched.
        switch (loginAuthorizeEntity.getChainType()) {
            case 1: // ETH
                walletInfoList.addAll(WalletListHelper.getInstance(this).getSoftwareWalletInfoListEth());

                selectWallet = String.format(getResources().getString(R.string.select_wallet), "ETH");
                descTitle = String.format(getResources().getString(R.string.login_authorization_desc_title_text), "ETH");
                // The formatted resource is parsed as HTML, so any tags in the string render as
                // styling.
                tv_desc_title.setText(Html.fromHtml(descTitle));
                break;
            case 2: // BTC
                walletInfoList.addAll(WalletListHelper.getInstance(this).getSoftwareWalletInfoListBTC());

                selectWallet = String.format(getResources().getString(R.string.select_wallet), "BTC");
                descTitle = String.format(getResources().getString(R.string.login_authorization_desc_title_text), "BTC");
                tv_desc_title.setText(Html.fromHtml(descTitle));
                break;
            case 4: // FIL
                walletInfoList.addAll(WalletListHelper.getInstance(this).getSoftwareWalletInfoListFIL());

                selectWallet = String.format(getResources().getString(R.string.select_wallet), "FIL");
                descTitle = String.format(getResources().getString(R.string.login_authorization_desc_title_text), "FIL");
                tv_desc_title.setText(Html.fromHtml(descTitle));
                break;
            case 5: // TRX
                walletInfoList.addAll(WalletListHelper.getInstance(this).getSoftwareWalletInfoListTRX());

                selectWallet = String.format(getResources().getString(R.string.select_wallet), "TRX");
                descTitle = String.format(getResources().getString(R.string.login_authorization_desc_title_text), "TRX");
                tv_desc_title.setText(Html.fromHtml(descTitle));
                break;
            case 6: // NFC
                walletInfoList.addAll(WalletListHelper.getInstance(this).getSoftwareWalletInfoListNFC());

                selectWallet = String.format(getResources().getString(R.string.select_wallet), "NFC");
                descTitle = String.format(getResources().getString(R.string.login_authorization_desc_title_text), "NFC");
                tv_desc_title.setText(Html.fromHtml(descTitle));
                break;
            default:
                break;
        }

        // A new picker is built on every refresh so it reflects the current list and title; the
        // positive button only shows it once it exists.
        walletSelectDialog = new WalletSelectDialog(this, R.style.Wallet_Manager_Dialog, selectWallet,
                walletInfoList, mWalletListListener);
    }

    @Override
    protected void setData() {
        super.setData();

        // The refresh layout serves only as a busy indicator (pulling is disabled in initView),
        // turned on here until the fetch ends.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }

        if (CommonUtils.isEmpty(url)) {
            LogUtils.logError(className, "二维码链接为空");
            finish();
            return;
        }

        LoginAuthorizeApi.getInstance(this).getLoginInfo(url, new ApiCallBack<LoginAuthorizeEntity>() {
            @Override
            public void getDataSuccess(LoginAuthorizeEntity entity) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // lock gates the positive button in onClick, so wallet selection opens only after
                // the request has loaded.
                lock = true;
                loginAuthorizeEntity = entity;
                refreshActivity();
            }

            // A network failure closes the screen outright; the indicator is left as is because
            // the activity is finishing.
            @Override
            public void netWorkError(VolleyError error) {
                showToast(R.string.network_request_error);
                finish();
            }

            // External and inner errors keep the screen open with lock unchanged, so the positive
            // button remains inert.
            @Override
            public void externalError(int errorCode, String errorMessageCn) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ErrorUtils.commonExternalErrorToast(mThis, errorCode, errorMessageCn);
            }

            @Override
            public void innerError(ErrorCode errorCode) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                showToast(R.string.internal_error);
            }
        });
    }

    @Override
    protected void setActionBar() {
        super.setActionBar();
        mActionBar.setVisibility(View.VISIBLE);
        mActionBar.setActionTitle(getResources().getString(R.string.login_authorization_title));

        // The back arrow reports the denial to the API before closing, matching the negative
        // button and system back.
        ViewCommonUtils.buildBackImageView(this, mActionBar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginAuthorizeApi.getInstance(mThis).denyAuthorization();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LoginAuthorizeApi.getInstance(mThis).denyAuthorization();
        finish();
    }

    @Override
    protected void initView() {
        super.initView();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Disabled so the user cannot trigger a pull-to-refresh; the code toggles it only through
        // setRefreshing.
        swipeRefreshLayout.setEnabled(false);

        img_avatar = (ImageView) findViewById(R.id.img_avatar);
        tv_dapp_name = (TextView) findViewById(R.id.tv_dapp_name);
        tv_dapp_link = (TextView) findViewById(R.id.tv_dapp_link);
        tv_dapp_desc = (TextView) findViewById(R.id.tv_dapp_desc);
        tv_desc_title = (TextView) findViewById(R.id.tv_desc_title);
        tv_desc = (TextView) findViewById(R.id.tv_desc);

        tv_positive = (TextView) findViewById(R.id.tv_positive);
        tv_positive.setOnClickListener(this);
        tv_negative = (TextView) findViewById(R.id.tv_negative);
        tv_negative.setOnClickListener(this);

        // Both unlock dialogs are created once here and reused; mWalletListListener picks which
        // one to show from the wallet's storage type.
        passwordDialog = new PasswordDialog(this, R.style.Wallet_Manager_Dialog, 1, false, mPasswordClickListener);
        pinDialog = new PinDialog(this, R.style.Wallet_Manager_Dialog, mPinClickListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_positive:
                // Ignores taps until setData has loaded the entity and set lock.
                if (!lock) {
                    return;
                }
                // Guards against a refresh that returned early before any picker was built.
                if (walletSelectDialog == null) {
                    return;
                }
                walletSelectDialog.show();
                break;
            case R.id.tv_negative:
                LoginAuthorizeApi.getInstance(this).denyAuthorization();
                finish();
                break;
        }
    }

    private View.OnClickListener mPasswordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Password path used for LOCAL wallets. An empty entry only shows a toast and makes no
            // key lookup.
            final String pwd = passwordDialog.getEdtText();

            if (CommonUtils.isEmpty(pwd)) {
                showToast(R.string.password_isempty);
                return;
            }

            // The key lookup runs off the main thread. Its callback does not touch views and only
            // posts a Message to mHandler, so all UI work happens in handleMsg.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    WalletManager.getInstance().getPrivateKey(mThis, walletInfo, pwd, new ResultCallback<String>() {
                        @Override
                        public void onResult(ResultCode resultCode, String data) {
                            if (resultCode == ResultCode.SUCCESS) {
                                // Message.obtain reuses a pooled message instead of allocating
                                // one; what selects the branch in handleMsg and obj carries the
                                // key.
                                Message message = Message.obtain();    // 获取消息
                                message.what = GET_PRIVATE_SUCCESS;
                                message.obj = data;
                                mHandler.sendMessage(message); // 将Message对象发送出去
                            } else {
                                Message message = Message.obtain();    // 获取消息
                                message.what = GET_PRIVATE_FAILED;
                                // The failure code is attached, but handleMsg's failure branch
                                // does not read it.
                                message.obj = resultCode;
                                mHandler.sendMessage(message); // 将Message对象发送出去
                            }
                        }
                    });
                }
            };
            // With no wallet selected the tap does nothing and no busy indicator is shown.
            if (walletInfo != null) {
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);
            }
        }
    };

    /**
     * PIN path used for EXTERNAL wallets. It follows the same lookup and message flow as the
     * password listener, reading the entry from pinDialog.
     */
    private View.OnClickListener mPinClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty PIN is refused with the same toast as an empty password.
            final String pwd = pinDialog.getPinResult();

            if (CommonUtils.isEmpty(pwd)) {
                showToast(R.string.password_isempty);
                return;
            }

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    WalletManager.getInstance().getPrivateKey(mThis, walletInfo, pwd, new ResultCallback<String>() {
                        @Override
                        public void onResult(ResultCode resultCode, String data) {
                            if (resultCode == ResultCode.SUCCESS) {
                                Message message = Message.obtain();    // 获取消息
                                message.what = GET_PRIVATE_SUCCESS;
                                message.obj = data;
                                mHandler.sendMessage(message); // 将Message对象发送出去
                            } else {
                                Message message = Message.obtain();    // 获取消息
                                message.what = GET_PRIVATE_FAILED;
                                message.obj = resultCode;
                                mHandler.sendMessage(message); // 将Message对象发送出去
                            }
                        }
                    });
                }
            };
            // The indicator is started only when a lookup is actually queued; handleMsg turns it
            // off on a failed lookup or after signing.
            if (walletInfo != null) {
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);
            }
        }
    };

    /**
     * Bridges the wallet picker to the unlock dialogs and to wallet creation.
     */
    private WalletListListener mWalletListListener = new WalletListListener() {
        @Override
        public void onAddWallet() {
            // Opens wallet creation with source 0 and the request's chain type, for when no
            // suitable wallet is in the list.
            Intent intent = new Intent(mThis, ServiceAgreementActivity.class);
            intent.putExtra("_source", 0);
            intent.putExtra("_chainType", loginAuthorizeEntity.getChainType());
            startActivity(intent);
        }

        @Override
        public void onClickOk(WalletInfo walletInfo) {
            // Stored in the activity field because the dialog listeners and handleMsg run later
            // and need the same wallet.
            LoginAuthorizeActivity.this.walletInfo = walletInfo;

            // EXTERNAL wallets are unlocked with a PIN and LOCAL ones with a password; any other
            // storage type opens neither dialog.
            if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                if (pinDialog == null) {
                    return;
                }
                // The isShowing checks keep a repeated confirm from calling show again on a dialog
                // that is already visible.
                if (!pinDialog.isShowing()) {
                    pinDialog.show();
                }
            } else if (walletInfo.getStorageSaveType() == WalletSourceType.LOCAL) {
                if (passwordDialog == null) {
                    return;
                }
                if (!passwordDialog.isShowing()) {
                    passwordDialog.show();
                }
            }
        }
    };
}
