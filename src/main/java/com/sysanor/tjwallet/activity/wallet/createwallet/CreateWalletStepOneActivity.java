/*
 * Runs the create-wallet flow that starts from the name field. Next checks the name and opens step
 * two for a password; the password step two returns opens step three to confirm it; the hint step
 * three returns triggers createWallet. The name, password and hint are held in fields across these
 * activity results, so createWallet runs only after both results have arrived in that order.
 * createWallet picks one of four WalletManager calls by addSource, chain and FIL type, and
 * handleCreateResult sends the result to a success page or, through openMain, to the main screen.
 */
package com.sysanor.tjwallet.activity.wallet.createwallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.MainActivity;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.filT3.CreateFILT3WalletSuccessActivity;
import com.sysanor.tjwallet.sharepreferences.CurrentWalletSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.SharePreferencesHelper;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.wallet.callback.WalletManager;
import app.wallet.createwallet.CreateWalletResultCallback;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.DerivationStandard;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinDerivationPath;
import app.wallet.model.coin.CoinType;
import crypto.hd.util.WalletUtils;

/**
 * 创建钱包 第一步: wallet name. The password is set on step two and confirmed on step three, each
 * returning here; this page then creates the wallet (a new mnemonic, a FIL F3 private key, or a
 * watch-only address for _addSource 4) through WalletManager.
 */
public class CreateWalletStepOneActivity extends BasicConnectShowActivity implements View.OnClickListener {
    /**
     * Request codes that tell onActivityResult which step answered. Step three is started only
     * from step two's result.
     */
    public static final int REQUEST_PASSWORD = 21;
    public static final int REQUEST_CONFIRM = 22;

    public EditText walletNameEdit;
    public ChainType chainType;
    public int source;
    // 0 create, 4 watch-only address
    public int addSource;
    // FIL: 0 normal (f1), 1 miner (f3)
    public int filCreateType;
    public String address;
    public String walletName;
    public String password;
    public String passwordTips;
    public String mnemonic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_wallet_step_one);
        actionIcon.setOnClickListener(null);
    }

    @Override
    public void initViews() {
        chainType = (ChainType) getIntent().getSerializableExtra("_chainType");
        // The source is only passed on to later pages and to openMain, where 4 means returning to
        // the screen that asked for a wallet. The address is used only in the watch-only branch.
        source = getIntent().getIntExtra("_source", -1);
        addSource = getIntent().getIntExtra("_addSource", 0);
        filCreateType = getIntent().getIntExtra("_fil_create_type", 0);
        address = getIntent().getStringExtra("_address");

        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getString(R.string.create_wallet));
        ViewCommonUtils.buildBackImageView(this, actionBarView);

        walletNameEdit = findViewById(R.id.et_wallet_name);
        if (chainType != null) {
            // For example, ChainType.BTC prefills "BTC-Wallet", which the user may edit.
            walletNameEdit.setText(chainType.name() + "-Wallet");
        }
        findViewById(R.id.tv_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The name is read and trimmed at the moment of the tap, so an edit made after returning
        // from a later step is picked up on the next tap.
        walletName = walletNameEdit.getText().toString().trim();
        if (CommonUtils.isEmpty(walletName)) {
            showResToast(R.string.wallet_name_isempty);
            return;
        }
        startActivityForResult(new Intent(this, CreateWalletStepTwoActivity.class), REQUEST_PASSWORD);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of step two or three gives no RESULT_OK, so the flow stops here and the name
        // stays filled in for another try.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PASSWORD) {
            password = data.getStringExtra("_pwd");
            Intent intent = new Intent(this, CreateWalletStepThreeActivity.class);
            // Step three receives the password so it can compare the second entry against it.
            intent.putExtra("_pwd", password);
            startActivityForResult(intent, REQUEST_CONFIRM);
        } else if (requestCode == REQUEST_CONFIRM) {
            passwordTips = data.getStringExtra("_pwd_tips");
            // Reached only after step three, so walletName and password were already set by
            // onClick and by the REQUEST_PASSWORD result.
            createWallet();
        }
    }

    public void createWallet() {
        WalletManager walletManager = WalletManager.getInstance();
        CoinDerivationPath path = derivationPathOf(chainType);
        // Watch-only: the address from the intent goes in the slot where the last branch passes a
        // mnemonic. No mnemonic is generated, and handleCreateResult skips the success page for
        // this case.
        if (addSource == 4) {
            walletManager.createHdWallet(this, WalletCreationMode.LOCAL_CREATE_ONLY_READ, WalletSourceType.LOCAL, chainType, 0,
                    path, password, walletName, address, passwordTips, new CreateWalletResultCallback(this));
        } else if (chainType == ChainType.FIL && filCreateType == 1) {
            // FIL miner (F3): a WalletInfo is built in private-key mode with transfer type
            // FILECOIN_F3, and createWalletInfo is called with a null secret and no mnemonic.
            WalletInfo walletInfo = new WalletInfo();
            walletInfo.setWalletCreatedType(WalletCreationMode.LOCAL_CREATED_PRIVATE_KEY);
            walletInfo.setStorageSaveType(WalletSourceType.LOCAL);
            walletInfo.setChain(chainType);
            walletInfo.setTransferType(CoinType.FILECOIN_F3);
            walletInfo.setHdWalletAddressPath(path);
            walletInfo.setWalletName(walletName);
            walletInfo.setPasswordTips(passwordTips);
            walletManager.createWalletInfo(this, walletInfo, password, null, new CreateWalletResultCallback(this));
        } else if (chainType == ChainType.FIL) {
            // FIL normal: a fresh mnemonic is derived by BIP44 with transfer type FILECOIN_F1. The
            // mnemonic is kept in the field for the success page.
            mnemonic = WalletUtils.generateMnemonic(16);
            walletManager.createWalletByTransferType(this, WalletCreationMode.LOCAL_CREATED, WalletSourceType.LOCAL, chainType,
                    DerivationStandard.BIP44, CoinType.FILECOIN_F1, 0, path, password, walletName, mnemonic, passwordTips,
                    new CreateWalletResultCallback(this));
        } else {
            // Every other chain gets a fresh mnemonic through createHdWallet, also kept in the
            // field for the success page and the backup.
            mnemonic = WalletUtils.generateMnemonic(16);
            walletManager.createHdWallet(this, WalletCreationMode.LOCAL_CREATED, WalletSourceType.LOCAL, chainType, 0,
                    path, password, walletName, mnemonic, passwordTips, new CreateWalletResultCallback(this));
        }
    }

    /** Called by CreateWalletResultCallback with WalletManager's answer. */
    public void handleCreateResult(ResultCode resultCode, WalletInfo walletInfo) {
        // A code other than SUCCESS, or a missing wallet, only logs and shows a toast. The user
        // stays on this page, and Next starts again from step two.
        if (resultCode != ResultCode.SUCCESS || walletInfo == null) {
            LogUtils.logError("创建钱包失败 " + resultCode);
            showResToast(R.string.create_wallet_failed);
            return;
        }
        if (addSource == 4) {
            openMain(this, walletInfo, source);
            return;
        }
        if (walletInfo.getTransferType() == CoinType.FILECOIN_F3) {
            // The F3 key is exported with the password just set and handed to the F3 success page.
            // This page finishes only inside the callback, after that page has started.
            WalletManager.getInstance().exportPrivateKey(this, walletInfo, password, (code, privateKey) -> {
                Intent intent = new Intent(this, CreateFILT3WalletSuccessActivity.class);
                intent.putExtra("_walletInfo", walletInfo);
                intent.putExtra("_source", source);
                intent.putExtra("_t3_privatekey", privateKey);
                startActivity(intent);
                finish();
            });
            return;
        }
        // Mnemonic wallets go to the success page together with the mnemonic, so the user can back
        // it up from there.
        Intent intent = new Intent(this, CreateWalletSuccessActivity.class);
        intent.putExtra("_walletInfo", walletInfo);
        intent.putExtra("_mnemonic", mnemonic);
        intent.putExtra("_source", source);
        startActivity(intent);
        finish();
    }

    /** The derivation path of a chain: the two enums share their codes; BTC takes the segwit path that BtcCoin gives it and the screens sign. */
    public static CoinDerivationPath derivationPathOf(ChainType chainType) {
        // BTC is mapped to the segwit path explicitly rather than through the shared code lookup.
        if (chainType == ChainType.BTC) {
            return CoinDerivationPath.BTC_SEGWIT;
        }
        // Other chains look up the path under the same code, for example the path whose code
        // equals chainType.getCode(). A null chain gives a null path.
        return chainType == null ? null : CoinDerivationPath.getEnumByCode(chainType.getCode());
    }

    /**
     * Gives the new wallet its chain's coin and makes it the current wallet. Source 4 (a screen that needed a wallet) goes back to
     * that screen; any other source opens MainActivity on a fresh task.
     */
    public static void openMain(Activity activity, WalletInfo walletInfo, int source) {
        // The default assets, the in-memory current wallet and the stored current wallet are all
        // set before any navigation, so the next screen already sees the new wallet.
        SharePreferencesHelper.addDefaultAssets(activity, walletInfo.getAddress(), walletInfo.getChain());
        WalletApplication.setCurrentWallet(walletInfo);
        CurrentWalletSharedPreferences.getInstance(activity).changeCurrentWallet(walletInfo);
        if (source != 4) {
            Intent intent = new Intent(activity, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK drops the whole creation or import stack, so Back
            // from MainActivity cannot return to these pages.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("_walletInfo", walletInfo);
            intent.putExtra("_isNewsShow", WalletApplication.instance.newsEnabled);
            intent.putExtra("_isDiscoverShow", WalletApplication.instance.discoverEnabled);
            intent.putExtra("_pageType", 1);
            activity.startActivity(intent);
        }
        // Runs in both branches. For source 4 it is the only step, and it returns to the screen
        // below.
        activity.finish();
    }
}
