/*
 * Offers the create and import choices for one chain. It reads the chosen ChainType and a source
 * code from the launching intent and titles the action bar with that chain's name. Each of its
 * five option rows opens its own screen and passes both extras on. For FIL, the mnemonic,
 * private-key and create rows first go through FilCreateTypeActivity with a _createType code,
 * unless WalletApplication.instance.skipFilCreateType is set. Keystore import is refused with a
 * toast for three chains, and when source is 4 each screen that starts replaces this one through
 * finish().
 */
package com.sysanor.tjwallet.activity.wallet.createwallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import app.wallet.model.coin.ChainType;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.filT3.FilCreateTypeActivity;
import com.sysanor.tjwallet.activity.wallet.importwallet.ImportWalletByAddress;
import com.sysanor.tjwallet.activity.wallet.importwallet.ImportWalletByKeyStoreActivity;
import com.sysanor.tjwallet.activity.wallet.importwallet.ImportWalletByMnemonicActivity;
import com.sysanor.tjwallet.activity.wallet.importwallet.ImportWalletByPrivateKeyActivity;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

public class SelectAddWalletTypeActivity extends BasicConnectShowActivity implements View.OnClickListener {
    /**
     * Chain read from the _chainType extra in initViews. onClick compares it with ChainType.FIL
     * and switches on its ordinal, so it must be set before any row is tapped.
     */
    public ChainType chainType;
    /**
     * Source code from the _source extra, or -1 if the extra is absent. It is passed unchanged to
     * every next screen, and when it is 4 this activity finishes after launching one.
     */
    public int source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_wallet_types);
        // Removes any click handler the base class put on actionIcon, so only the rows wired in
        // initViews react to taps.
        actionIcon.setOnClickListener(null);
    }

    @Override
    public void initViews() {
        // The intent must carry a ChainType under _chainType; if it is missing, the ordinal() call
        // below throws a NullPointerException.
        chainType=(ChainType) getIntent().getSerializableExtra("_chainType");
        String title="";
        source=getIntent().getIntExtra("_source", -1);
        // Picks the chain name by enum position, so ordinal 2 yields R.string.btc. Ordinals that
        // are not listed, such as 0, leave the title blank before formatting.
        switch (chainType.ordinal()){
            case 1:
                title=getResources().getString(R.string.eth);
                break;
            case 2:
                title=getResources().getString(R.string.btc);
                break;
            case 3:
                title=getResources().getString(R.string.acl);
                break;
            case 4:
                title=getResources().getString(R.string.file_coin);
                break;
            case 5:
                title=getResources().getString(R.string.trx);
                break;
            case 6:
                title=getResources().getString(R.string.doge);
                break;
            case 7:
                title=getResources().getString(R.string.matic);
                break;
            case 8:
                title=getResources().getString(R.string.ethw_title);
                break;
            case 9:
                title=getResources().getString(R.string.bnb_title);
                break;
        }
        // String.format puts the chain name into the select_create_import_wallet_type pattern to
        // build the action bar title.
        title=String.format(getResources().getString(R.string.select_create_import_wallet_type),title);
        ViewCommonUtils.createDefaultActionBar(actionBarView, this,title);
        RelativeLayout importByMnemonic =findViewById(R.id.import_by_mnemonic);
        RelativeLayout importByPrivate=findViewById(R.id.import_by_private);
        RelativeLayout importByKeyStore=findViewById(R.id.import_by_key_store);
        RelativeLayout createWallet=findViewById(R.id.import_create_wallet);
        RelativeLayout importByAddress=findViewById(R.id.import_by_address);
        importByMnemonic.setOnClickListener(this);
        importByPrivate.setOnClickListener(this);
        importByKeyStore.setOnClickListener(this);
        createWallet.setOnClickListener(this);
        importByAddress.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.import_by_mnemonic:
                // With the flag on and chain FIL, mnemonic import opens directly. Without the
                // flag, FIL goes through FilCreateTypeActivity with _createType 4, and every other
                // chain opens mnemonic import directly.
                if (WalletApplication.instance.skipFilCreateType&&chainType==ChainType.FIL){
                    intent = new Intent(SelectAddWalletTypeActivity.this, ImportWalletByMnemonicActivity.class);
                    intent.putExtra("_chainType",chainType);
                    intent.putExtra("_source",source);
                }else {
                    if(chainType==ChainType.FIL){
                        intent = new Intent(SelectAddWalletTypeActivity.this, FilCreateTypeActivity.class);
                        intent.putExtra("_chainType",chainType);
                        intent.putExtra("_source",source);
                        intent.putExtra("_createType",4);
                    }else {
                        intent = new Intent(SelectAddWalletTypeActivity.this, ImportWalletByMnemonicActivity.class);
                        intent.putExtra("_chainType",chainType);
                        intent.putExtra("_source",source);
                    }
                }
                startActivity(intent);
                // With source 4 this screen closes after handing off, so Back skips it; other
                // sources keep it on the stack.
                if(source==4){
                    finish();
                }
                break;
            case R.id.import_by_private:
                // Same three-way routing as the mnemonic row, but the FIL detour carries
                // _createType 2 and the direct target is private-key import.
                if (WalletApplication.instance.skipFilCreateType&&chainType==ChainType.FIL){
                    intent= new Intent(SelectAddWalletTypeActivity.this,ImportWalletByPrivateKeyActivity.class);
                    intent.putExtra("_chainType",chainType);
                    intent.putExtra("_source",source);
                }else {
                    if(chainType==ChainType.FIL){
                        intent= new Intent(SelectAddWalletTypeActivity.this, FilCreateTypeActivity.class);
                        intent.putExtra("_chainType",chainType);
                        intent.putExtra("_source",source);
                        intent.putExtra("_createType",2);
                    }else {
                        intent= new Intent(SelectAddWalletTypeActivity.this,ImportWalletByPrivateKeyActivity.class);
                        intent.putExtra("_chainType",chainType);
                        intent.putExtra("_source",source);
                    }
                }
                startActivity(intent);
                if(source==4){
                    finish();
                }
                break;
            case R.id.import_by_key_store:
                // these chains offer no keystore import
                switch (chainType.ordinal()){
                    // Ordinals 2, 4 and 6, titled btc, file_coin and doge in initViews, each get
                    // their own toast. Nothing starts, so this screen stays open even with source
                    // 4.
                    case 2:
                        showResToast(R.string.btc_cant_import_by_keystore);
                        break;
                    case 4:
                        showResToast(R.string.filecoin_no_keystore);
                        break;
                    case 6:
                        showResToast(R.string.doge_cant_import_by_keystore);
                        break;
                    // Every other ordinal opens keystore import with both extras and follows the
                    // usual finish when source is 4.
                    default:
                        intent = new Intent(SelectAddWalletTypeActivity.this, ImportWalletByKeyStoreActivity.class);
                        intent.putExtra("_chainType",chainType);
                        intent.putExtra("_source",source);
                        startActivity(intent);
                        if(source==4){
                            finish();
                        }
                        break;
                }
                break;
            case R.id.import_create_wallet:
                // FIL with the flag set, and every non-FIL chain, open CreateWalletStepOneActivity
                // with _addSource 0. FIL without the flag goes through FilCreateTypeActivity with
                // _createType 3 instead.
                if (WalletApplication.instance.skipFilCreateType&&chainType==ChainType.FIL){
                    intent= new Intent(SelectAddWalletTypeActivity.this,CreateWalletStepOneActivity.class);
                    intent.putExtra("_chainType",chainType);
                    intent.putExtra("_source",source);
                    intent.putExtra("_addSource",0);
                }else {
                    if(chainType==ChainType.FIL){
                        intent = new Intent(SelectAddWalletTypeActivity.this, FilCreateTypeActivity.class);
                        intent.putExtra("_chainType",chainType);
                        intent.putExtra("_source",source);
                        intent.putExtra("_createType",3);
                    }else {
                        intent = new Intent(SelectAddWalletTypeActivity.this, CreateWalletStepOneActivity.class);
                        intent.putExtra("_chainType",chainType);
                        intent.putExtra("_source",source);
                        intent.putExtra("_addSource",0);
                    }
                }
                startActivity(intent);
                if(source==4){
                    finish();
                }
                break;
            case R.id.import_by_address:
                // Address import has no FIL detour and no chain check; every chain opens
                // ImportWalletByAddress directly.
                intent= new Intent(SelectAddWalletTypeActivity.this, ImportWalletByAddress.class);
                intent.putExtra("_chainType",chainType);
                intent.putExtra("_source",source);
                startActivity(intent);
                if(source==4){
                    finish();
                }
                break;
        }
    }

}
