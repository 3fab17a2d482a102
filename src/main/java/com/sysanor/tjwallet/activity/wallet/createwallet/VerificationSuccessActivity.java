package com.sysanor.tjwallet.activity.wallet.createwallet;

import android.os.Bundle;
import android.view.View;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicActionBarActivity;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.sharepreferences.MnemonicSharedPreferences;

/**
 * 验证成功: the wallet's backup (mnemonic or F3 private key) is marked as done, then the wallet
 * opens on MainActivity (or the screen of source 4 gets the focus back).
 */
public class VerificationSuccessActivity extends BasicConnectShowActivity {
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
        }
        findViewById(R.id.tv_done).setOnClickListener(v -> done());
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
