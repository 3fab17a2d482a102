/*
 * Lists the words of the mnemonic passed in as "_mnemonic" in a grid, in their original order. On
 * Next, it passes the mnemonic, wallet, page type and source unchanged to
 * VerificationMnemonicActivity, where the user must tap the words back in that order.
 */
package com.sysanor.tjwallet.activity.wallet.createwallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.entity.MnemoinicButtonEntity;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import java.util.ArrayList;
import java.util.List;

import app.ui.list.MnemonicButtonAdapter;

/**
 * 备份助记词: shows the mnemonic's words in order, then asks for them on VerificationMnemonic.
 * Page type 2 is the backup of an existing wallet (from the home tip or the wallet details).
 */
public class BackUpMnemonicActivity extends BasicConnectShowActivity {
    public String mnemonic;
    public WalletInfo walletInfo;
    public int pageType;
    public int source;
    /**
     * One card per word, in the mnemonic's order. It is filled once in initViews before the
     * adapter is built.
     */
    public List<MnemoinicButtonEntity> words = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_up_mnemonic);
        actionIcon.setOnClickListener(null);
    }

    @Override
    public void initViews() {
        mnemonic = getIntent().getStringExtra("_mnemonic");
        walletInfo = (WalletInfo) getIntent().getSerializableExtra("_walletInfo");
        // Without these extras the page type is 1 and the source is -1. This page does not read
        // either value; it only carries them forward to the verification page.
        pageType = getIntent().getIntExtra("_pageType", 1);
        source = getIntent().getIntExtra("_source", -1);
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getString(R.string.back_up_mnemonic));
        ViewCommonUtils.buildBackImageView(this, actionBarView);

        // A missing mnemonic leaves the grid empty instead of failing. The split runs on the
        // trimmed text at each run of whitespace, so "a", two spaces, "b", a line break, "c" gives
        // exactly three cards: a, b and c.
        if (mnemonic != null) {
            for (String word : mnemonic.trim().split("\\s+")) {
                MnemoinicButtonEntity entity = new MnemoinicButtonEntity();
                entity.textContent = word;
                words.add(entity);
            }
        }
        GridView gridView = findViewById(R.id.gv_mnemonic);
        gridView.setAdapter(new MnemonicButtonAdapter(this, words));
        // The extras are read when the page is set up, so every tap on Next sends the same values.
        findViewById(R.id.tv_next).setOnClickListener(v -> {
            Intent intent = new Intent(this, VerificationMnemonicActivity.class);
            intent.putExtra("_mnemonic", mnemonic);
            intent.putExtra("_walletInfo", walletInfo);
            intent.putExtra("_pageType", pageType);
            intent.putExtra("_source", source);
            startActivity(intent);
        });
    }
}
