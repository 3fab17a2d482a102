package com.sysanor.tjwallet.activity.wallet.createwallet;

import android.os.Bundle;
import android.view.View;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicActionBarActivity;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.sharepreferences.MnemonicSharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.wallet.callback.WalletManager;
import app.wallet.createwallet.ActivateUkeyRequest;
import wallet.request.ResultListener;

/**
 * 验证成功: the wallet's backup (mnemonic or F3 private key) is marked as done, then the wallet
 * opens on MainActivity (or the screen of source 4 gets the focus back). A USB key (no _walletInfo)
 * gets its backup mark (bak.json) and is activated on the server with its serial number and a new
 * UUID, which the key keeps (uuid.json); then the key is connected.
 */
public class VerificationSuccessActivity extends BasicConnectShowActivity implements ResultListener {
    public WalletInfo walletInfo;
    public int source;
    public int pageType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_success);
        actionIcon.setOnClickListener(null);
    }

    @Override
    public void initViews() {
        walletInfo = (WalletInfo) getIntent().getSerializableExtra("_walletInfo");
        source = getIntent().getIntExtra("_source", -1);
        pageType = getIntent().getIntExtra("_pageType", 1);
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getString(R.string.verification_success_tips1));
        if (walletInfo != null) {
            MnemonicSharedPreferences.getInstance(this).saveBackUpMnemonic(walletInfo.getAddress(), true);
        } else {
            WalletManager.getInstance().checkBackupExists(this, true, (code, marked) -> WalletManager.getInstance().getUsbUuid(this, (uuidCode, sn) -> activate(sn)));
        }
        findViewById(R.id.tv_done).setOnClickListener(v -> done());
    }

    public void activate(String sn) {
        String uuid = UUID.randomUUID().toString();
        WalletManager.getInstance().saveUuid(this, uuid, (code, saved) -> { });
        Map<String, String> params = new HashMap<>();
        params.put("sn", sn);
        params.put("uuid", uuid);
        new ActivateUkeyRequest(this, this).execute(params);
    }

    @Override
    public void onError(int errorCode, String message, int command) {
    }

    @Override
    public void onSuccess(Object data, int command) {
    }

    @Override
    public void onFailure(Object obj, int command) {
        // ActivateUkeyRequest reports a failed activation here.
        showResToast(R.string.deviceNotActivated);
    }

    @Override
    public void onBackPressed() {
        done();
    }

    public void done() {
        if (walletInfo != null) {
            CreateWalletStepOneActivity.openMain(this, walletInfo, source);
        } else {
            BasicActionBarActivity.connectOrOpenWallet(this);
        }
    }
}
