/*
 * Shown after creation; it either opens the backup flow with the mnemonic and wallet or skips it.
 * Skip, the Back key and the action bar's back icon all end in the same route: openMain for the
 * wallet, or connectOrOpenWallet when there is none.
 */
package com.sysanor.tjwallet.activity.wallet.createwallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicActionBarActivity;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

/**
 * 创建钱包成功: offers to back up the new mnemonic now or later. Source 2 is a USB key that was
 * just initialised (_mnemonic, _pin, no _walletInfo): its wallets are opened from the key.
 */
public class CreateWalletSuccessActivity extends BasicConnectShowActivity implements View.OnClickListener {
    public WalletInfo walletInfo;
    public String mnemonic;
    public int source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_wallet_success);
        actionIcon.setOnClickListener(null);
    }

    @Override
    public void initViews() {
        walletInfo = (WalletInfo) getIntent().getSerializableExtra("_walletInfo");
        mnemonic = getIntent().getStringExtra("_mnemonic");
        source = getIntent().getIntExtra("_source", -1);
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getString(R.string.create_wallet_success));
        // The back icon is wired to skip instead of a plain finish, so leaving this page still
        // makes the new wallet current.
        ViewCommonUtils.buildBackImageView(this, actionBarView, v -> skip());
        findViewById(R.id.tv_backup).setOnClickListener(this);
        findViewById(R.id.tv_skip).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_backup) {
            Intent intent = new Intent(this, BackUpMnemonicActivity.class);
            intent.putExtra("_mnemonic", mnemonic);
            intent.putExtra("_walletInfo", walletInfo);
            intent.putExtra("_source", source);
            // Page type 1 is carried through verification to VerificationSuccessActivity.
            intent.putExtra("_pageType", 1);
            startActivity(intent);
            // This page finishes so that returning from the backup pages cannot land on it again.
            finish();
        } else {
            skip();
        }
    }

    @Override
    public void onBackPressed() {
        skip();
    }

    public void skip() {
        // A missing "_walletInfo" extra sends the user to connectOrOpenWallet instead of openMain.
        if (walletInfo != null) {
            CreateWalletStepOneActivity.openMain(this, walletInfo, source);
        } else {
            BasicActionBarActivity.connectOrOpenWallet(this);
        }
    }
}
