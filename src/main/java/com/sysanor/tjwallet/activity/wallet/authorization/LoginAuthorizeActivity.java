/*
 * Runs a login authorization. The URL from the "_url" extra is fetched, and its
 * LoginAuthorizeEntity fills in the dapp details and picks which chain's wallets may be chosen.
 * Confirm opens the wallet list; a local wallet asks for a password and an external one for a PIN,
 * and either then exports the private key on the thread pool. The PIN path hands the key to
 * handleMessage, which signs the entity's random number and posts it for verification. Entity,
 * selected wallet and dialogs are shared fields, so the fetch must finish before confirm works;
 * cancel, back and the back arrow deny the authorization.
 */
package com.sysanor.tjwallet.activity.wallet.authorization;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.ServiceAgreementActivity;
import com.sysanor.tjwallet.entity.loginAuthorize.LoginAuthorizeEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.RegexUtils;
import com.sysanor.tjwallet.utils.ThreadManager;
import com.sysanor.tjwallet.utils.VerifyPwdCallbackListener;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletListHelper;

import core.sign.SignCallback;
import app.sign.PrivateKeySigner;
import wallet.authorization.LoginAuthorizeCallback;
import wallet.authorization.LoginResultHandler;
import wallet.dialog.PasswordInputDialog;
import wallet.dialog.PinDialog;
import wallet.dialog.WalletSelectDialog;
import wallet.dialog.WalletSelectListener;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.wallet.auth.AuthorizeApi;
import app.wallet.auth.UploadSignatureCallback;
import app.wallet.callback.WalletManager;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletSourceType;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginAuthorizeActivity extends BasicConnectShowActivity implements View.OnClickListener {

    /**
     * Spinner shown while the entity loads and while a key is exported and signed. Pulling to
     * refresh is turned off in initViews, so only code starts and stops it.
     */
    public SwipeRefreshLayout refreshLayout;

    public TextView dappTitleView;

    public TextView dappUrlView;

    public TextView dappDescView;

    public TextView chainHintView;

    public ImageView dappIcon;

    public TextView confirmButton;

    public TextView cancelButton;

    /**
     * Built only in the fetch's success callback, so it stays null until the entity has loaded;
     * onClick checks for that before showing it.
     */
    public WalletSelectDialog walletSelectDialog;

    /**
     * Created in initViews and shown for wallets whose storage type is LOCAL.
     */
    public PasswordInputDialog passwordDialog;

    /**
     * Created in initViews and shown for wallets whose storage type is EXTERNAL; its pinCode is
     * read by externalConfirmListener.
     */
    public PinDialog externalDialog;

    /**
     * Set when a wallet is picked in walletSelectDialog, then read by both confirm listeners and
     * by the signing callback, which takes its address.
     */
    public WalletInfo selectedWallet;

    /**
     * Authorization URL taken from the intent's "_url" extra; an empty value closes the screen in
     * initListener.
     */
    public String url;

    /**
     * Server reply for the URL. It supplies the dapp details, the chain type, and the random
     * number, token and uuid used when signing and verifying.
     */
    public LoginAuthorizeEntity entity;

    /**
     * Wallets of the entity's chain. The list is cleared on each successful fetch, refilled by
     * chain type and handed to walletSelectDialog.
     */
    public List<WalletInfo> walletList = new ArrayList<>();

    /**
     * Receives results posted to handler by the PIN path: what 1 carries the exported private key
     * as a String, and what 2 reports a failed export.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                String privateKey = (String) msg.obj;
                // lazily create the signing singletons
                if (PrivateKeySigner.instance == null) {
                    PrivateKeySigner.instance = new PrivateKeySigner();
                }
                // The server-supplied random number is the text signed with the private key.
                String message = entity.getRandomNum();
                SignCallback<String> signCallback = new SignCallback<String>() {
                    @Override
                    public void onSignResult(app.error.ErrorCode code, String signature) {
                        if (code == app.error.ErrorCode.SUCCESS) {
                            LogUtils.logError("签名成功 = " + signature);
                            AuthorizeApi authorizeApi = AuthorizeApi.getInstance(activity);
                            String walletAddress = selectedWallet.getAddress();
                            String token = entity.getToken();
                            String uuid = entity.getUuid();
                            LoginAuthorizeCallback verifyCallback = new LoginAuthorizeCallback(LoginAuthorizeActivity.this);
                            // The verify request carries the wallet address, the signature, and
                            // the entity's uuid and token. The reply goes to
                            // UploadSignatureCallback, which wraps a LoginAuthorizeCallback built
                            // on this activity.
                            HashMap<String, String> params = new HashMap<>();
                            params.put("address", walletAddress);
                            params.put("sign", signature);
                            params.put("uuid", uuid);
                            params.put("token", token);
                            HttpVolley.getInstance(authorizeApi.context)
                                    .HttpVolleyPost("https://user.service.example/user/verify_sign", params,
                                            new UploadSignatureCallback(authorizeApi, verifyCallback));
                        } else {
                            // On a signing error the code and its Chinese message are logged, and
                            // the same code and message are appended to a toast.
                            LogUtils.logError("签名失败 = code = " + code.getCode()
                                    + " || msg = " + code.getErrorMsgCn());
                            showTextToast(getString(R.string.authorize_signature_fail)
                                    + "code : " + code.getCode()
                                    + " msg : " + code.getErrorMsgCn());
                        }
                        // Runs after both outcomes, closing each open dialog of the flow and
                        // stopping the spinner so the screen returns to its idle state.
                        if (passwordDialog.isShowing()) {
                            passwordDialog.dismiss();
                        }
                        if (externalDialog.isShowing()) {
                            externalDialog.dismiss();
                        }
                        if (walletSelectDialog.isShowing()) {
                            walletSelectDialog.dismiss();
                        }
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                };
                if (PrivateKeySigner.instance == null) {
                    PrivateKeySigner.instance = new PrivateKeySigner();
                }
                // Signing reports back through signCallback; nothing after this call in this
                // method depends on its result.
                PrivateKeySigner.instance.signMessage(privateKey, message, signCallback);
                break;
            case 2:
                // Every failed export is shown as a wrong password, whatever ResultCode the
                // message carries.
                showResToast(R.string.str_password_err);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                break;
        }
    }

    @Override
    public void initIntentData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("_url");
    }

    /**
     * Starts the entity fetch. It shows the spinner and closes the screen if the URL is empty.
     * Otherwise it GETs the URL through HttpVolley, with app.wallet.auth.LoginAuthorizeCallback
     * wrapping the ErrorCodeCallback below.
     */
    @Override
    public void initListener() {
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }

        if (CommonUtils.isEmpty(url)) {
            LogUtils.logError(activityName, "二维码链接为空");
            finish();
            return;
        }

        AuthorizeApi authorizeApi = AuthorizeApi.getInstance(this);
        ErrorCodeCallback callback = new ErrorCodeCallback() {

            @Override
            public void onSuccess(Object response) {
                LoginAuthorizeEntity item = (LoginAuthorizeEntity) response;
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

                // needsReconnect marks the load as done and lets confirm proceed. It is set before
                // the null check, and walletList is cleared first so a repeated load starts from
                // an empty list.
                needsReconnect = true;
                entity = item;
                walletList.clear();

                if (entity == null) {
                    LogUtils.logError("loginAuthorizeEntity 为空 页面刷新失败");
                    return;
                }

                dappTitleView.setText(entity.getDappTitle());
                dappUrlView.setText(entity.getDappUrl());
                dappDescView.setText(entity.getDappDesc());

                ImageLoader.getInstance().displayImage(entity.getAvatarUrl(), dappIcon);

                String chainName = "";
                // Chain type picks the wallet list and label: 1 gives ETH, 2 BTC, 4 FIL and 5 TRX.
                // Any other value leaves walletList empty, chainName empty and chainHintView
                // unchanged.
                switch (entity.getChainType()) {
                    case 2:
                        walletList.addAll(WalletListHelper.getInstance(LoginAuthorizeActivity.this).getSoftwareWalletInfoListBTC());
                        chainName = "BTC";
                        // The hint resource is a format string taking the chain name, for example
                        // "BTC", and the result is rendered as HTML.
                        String hintTextBTC = String.format(getResources().getString(R.string.str_login_authorize_chain_name_hint), chainName);
                        chainHintView.setText(Html.fromHtml(hintTextBTC));
                        break;
                    case 1:
                        walletList.addAll(WalletListHelper.getInstance(LoginAuthorizeActivity.this).getSoftwareWalletInfoListEth());
                        chainName = "ETH";
                        String hintTextETH = String.format(getResources().getString(R.string.str_login_authorize_chain_name_hint), chainName);
                        chainHintView.setText(Html.fromHtml(hintTextETH));
                        break;
                    case 4:
                        walletList.addAll(WalletListHelper.getInstance(LoginAuthorizeActivity.this).getSoftwareWalletInfoListFIL());
                        chainName = "FIL";
                        String hintTextFIL = String.format(getResources().getString(R.string.str_login_authorize_chain_name_hint), chainName);
                        chainHintView.setText(Html.fromHtml(hintTextFIL));
                        break;
                    case 5:
                        walletList.addAll(WalletListHelper.getInstance(LoginAuthorizeActivity.this).getSoftwareWalletInfoListTRX());
                        chainName = "TRX";
                        String hintTextTRX = String.format(getResources().getString(R.string.str_login_authorize_chain_name_hint), chainName);
                        chainHintView.setText(Html.fromHtml(hintTextTRX));
                        break;
                }
                // unknown chain types get an empty hint
                String walletSelectHint = chainName.isEmpty() ? ""
                        : String.format(getResources().getString(R.string.str_payment_password_hint_text), chainName);
                // A new dialog is built on every successful fetch with walletSelectCallback, which
                // decides how the chosen wallet is unlocked.
                walletSelectDialog = new WalletSelectDialog(LoginAuthorizeActivity.this, walletSelectHint,
                        walletList, walletSelectCallback);
            }

            @Override
            public void onErrorCode(ErrorCode code) {
                Toast.makeText(LoginAuthorizeActivity.this, getString(R.string.network_err), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onServerError(int serverCode, String message) {
                Toast.makeText(LoginAuthorizeActivity.this, getString(R.string.network_err), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFail(VolleyError error) {
                Toast.makeText(LoginAuthorizeActivity.this, getString(R.string.network_err), Toast.LENGTH_SHORT).show();
                finish();
            }
        };
        HttpVolley.getInstance(authorizeApi.context).HttpVolleyGet(url, new app.wallet.auth.LoginAuthorizeCallback(authorizeApi, callback));
    }

    @Override
    public void initViews() {
        refreshLayout = findViewById(R.id.authorize_fresh);
        // Swipe is disabled so the layout serves only as a progress indicator driven from code.
        refreshLayout.setEnabled(false);
        dappIcon = findViewById(R.id.login_dapp_icon);
        dappTitleView = findViewById(R.id.login_dapp_title_hint);
        dappUrlView = findViewById(R.id.login_dapp_url);
        dappDescView = findViewById(R.id.login_dapp_desc);
        chainHintView = findViewById(R.id.select_wallte_title);
        TextView retryButton = findViewById(R.id.authorize_login_retry);
        confirmButton = findViewById(R.id.authorize_login_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.authorize_login_cancel);
        cancelButton.setOnClickListener(this);

        // Both unlock dialogs are built up front so the wallet-select callback only has to show
        // them.
        passwordDialog = new PasswordInputDialog(LoginAuthorizeActivity.this, false, passwordConfirmListener);
        externalDialog = new PinDialog(LoginAuthorizeActivity.this, externalConfirmListener);
    }

    @Override
    public void initData() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.authorize_h5_page_view_title));
        // The back arrow denies the authorization before closing, the same as the cancel button
        // and the system back key.
        ViewCommonUtils.buildBackImageView(this, actionBarView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthorizeApi.getInstance(activity).denyAuthorization();
                finish();
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authorize_login_cancel:
                // Cancel tells AuthorizeApi the login is refused before the screen closes.
                AuthorizeApi.getInstance(this).denyAuthorization();
                finish();
                break;
            case R.id.authorize_login_confirm:
                // Confirm does nothing until the fetch has succeeded and the select dialog exists.
                if (!needsReconnect) {
                    return;
                }

                if (walletSelectDialog == null) {
                    return;
                }
                walletSelectDialog.show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_authorize);
    }

    /**
     * Listener of walletSelectDialog. Picking a wallet leads to the matching unlock dialog, and
     * cancelling starts ServiceAgreementActivity.
     */
    public WalletSelectListener walletSelectCallback = new WalletSelectListener() {
        @Override
        public void onCancel() {
            // The intent carries "_source" 0 and the entity's chain type.
            Intent intent = new Intent(activity, ServiceAgreementActivity.class);
            intent.putExtra("_source", 0);
            intent.putExtra("_chainType",entity.getChainType());
            startActivity(intent);
        }

        @Override
        public void onWalletSelected(WalletInfo walletInfo, int position) {
            selectedWallet = walletInfo;
            if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                if (externalDialog == null) {
                    return;
                }
                if (!externalDialog.isShowing()) {
                    externalDialog.show();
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

    public final View.OnClickListener passwordConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String password = passwordDialog.getPassword();
            // Local checks come first: empty input and input failing RegexUtils.walletPassword are
            // each rejected with a toast before verifyPassword is called.
            if (CommonUtils.isEmpty(password)) {
                Toast.makeText(LoginAuthorizeActivity.this, getString(R.string.str_password_input_err), Toast.LENGTH_SHORT).show();
                return;
            } else if (!RegexUtils.walletPassword(password)) {
                Toast.makeText(LoginAuthorizeActivity.this, getString(R.string.str_password_err), Toast.LENGTH_SHORT).show();
                return;
            }

            // verifyPassword checks the password against selectedWallet. Only on success is the
            // private key exported on a pool thread, with the result going to a LoginResultHandler
            // built on this activity.
            CommonUtils.verifyPassword(activity, selectedWallet, password, new VerifyPwdCallbackListener() {
                @Override
                public void success() {
                    if (selectedWallet != null) {
                        if (!refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(true);
                        }
                        ThreadManager.getInstance().getThreadPoolExecutor().execute(() -> WalletManager.getInstance().exportPrivateKey(activity,
                                selectedWallet, password, new LoginResultHandler(LoginAuthorizeActivity.this)));
                    }
                }

                @Override
                public void failed() {
                    // A rejected password only shows a toast; the dialog stays open for another
                    // try.
                    Toast.makeText(LoginAuthorizeActivity.this, getString(R.string.str_password_err), Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    public View.OnClickListener externalConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String pin = externalDialog.pinCode;
            // A PIN is only checked for being empty; whether it is right is left to
            // exportPrivateKey.
            if (CommonUtils.isEmpty(pin)) {
                Toast.makeText(LoginAuthorizeActivity.this, getString(R.string.str_password_input_err), Toast.LENGTH_SHORT).show();
                return;
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread, so the outcome is posted to handler instead of
                    // touching views. Message what 1 carries the key and what 2 the ResultCode.
                    WalletManager.getInstance().exportPrivateKey(activity, selectedWallet, pin, new ResultCallback() {
                        @Override
                        public void onResult(ResultCode code, Object data) {
                            String privateKey = (String) data;
                            if (code == ResultCode.SUCCESS) {
                                //使用私钥去签名
                                Message message = Message.obtain();
                                message.what = 1;
                                message.obj = privateKey;
                                handler.sendMessage(message);
                            } else {
                                Message message = Message.obtain();
                                message.what = 2;
                                message.obj = code;
                                handler.sendMessage(message);
                            }
                        }
                    });
                }

            };

            // Nothing starts without a selected wallet. Otherwise the spinner is shown and the
            // export runs on the shared thread pool.
            if (selectedWallet != null) {
                if (!refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                }
                ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);
            }
        }
    };

    /**
     * System back denies the authorization and closes the screen, like the cancel button.
     */
    @Override
    public void onBackPressed() {
        AuthorizeApi.getInstance(activity).denyAuthorization();
        finish();
    }
}
