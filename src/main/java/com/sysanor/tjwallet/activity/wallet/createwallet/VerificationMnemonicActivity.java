/*
 * Shuffles the mnemonic's words into a grid of cards. Each tap appends the card's word to the
 * chosen list and shows the sequence so far, and Next compares that sequence with the mnemonic. A
 * match forwards the wallet, page type and source to VerificationSuccessActivity. A mismatch shows
 * a toast and resets every card and the chosen list, so the user starts over.
 */
package com.sysanor.tjwallet.activity.wallet.createwallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.list.MnemonicAdapter;

/**
 * 验证助记词: the words in shuffled order; tapping them in the mnemonic's order and confirming
 * leads to VerificationSuccess, a wrong order clears the choice.
 */
public class VerificationMnemonicActivity extends BasicConnectShowActivity {
    public String mnemonic;
    public WalletInfo walletInfo;
    public int pageType;
    public int source;
    /**
     * The shuffled cards. Grid positions index straight into this list, so the adapter and the
     * click handler must share the same list.
     */
    public List<MnemonicWord> words = new ArrayList<>();
    /**
     * Words in the order they were tapped; their space-joined form is what verify compares.
     */
    public List<String> chosen = new ArrayList<>();
    public MnemonicAdapter adapter;
    public TextView chosenText;

    /** One word card; selected once it has been tapped. */
    public static class MnemonicWord {
        public String word;
        /**
         * Set on a tap and cleared only by a failed verify, so a tapped card cannot be tapped
         * again.
         */
        public boolean selected;

        public MnemonicWord(String word) {
            this.word = word;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_mnemonic);
        actionIcon.setOnClickListener(null);
    }

    @Override
    public void initViews() {
        mnemonic = getIntent().getStringExtra("_mnemonic");
        walletInfo = (WalletInfo) getIntent().getSerializableExtra("_walletInfo");
        pageType = getIntent().getIntExtra("_pageType", 1);
        source = getIntent().getIntExtra("_source", -1);
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getString(R.string.verification_mnemonic));
        ViewCommonUtils.buildBackImageView(this, actionBarView);

        if (mnemonic != null) {
            for (String word : mnemonic.trim().split("\\s+")) {
                words.add(new MnemonicWord(word));
            }
        }
        // Shuffled before the adapter is created, so the grid shows the new order from the start.
        Collections.shuffle(words);
        chosenText = findViewById(R.id.tv_selected);
        adapter = new MnemonicAdapter(this, words);
        GridView gridView = findViewById(R.id.gv_words);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            MnemonicWord word = words.get(position);
            // Ignoring selected cards keeps each card in chosen at most once. Two cards with the
            // same word are separate entries, and either can be tapped first with the same result.
            if (word.selected) {
                return;
            }
            word.selected = true;
            chosen.add(word.word);
            chosenText.setText(TextUtils.join(" ", chosen));
            adapter.notifyDataSetChanged();
        });
        findViewById(R.id.tv_next).setOnClickListener(v -> verify());
    }

    public void verify() {
        // Both sides are normalised to single spaces. For "apple  bee cat", tapping apple, bee,
        // cat joins to "apple bee cat", which matches. A null mnemonic never matches.
        if (mnemonic != null && TextUtils.join(" ", chosen).equals(mnemonic.trim().replaceAll("\\s+", " "))) {
            Intent intent = new Intent(this, VerificationSuccessActivity.class);
            intent.putExtra("_walletInfo", walletInfo);
            intent.putExtra("_pageType", pageType);
            intent.putExtra("_source", source);
            startActivity(intent);
            finish();
            return;
        }
        showResToast(R.string.mnemonic_wrong);
        // The cards, the chosen list and the text are reset together so the grid and the shown
        // sequence stay in step.
        chosen.clear();
        for (MnemonicWord word : words) {
            word.selected = false;
        }
        chosenText.setText("");
        adapter.notifyDataSetChanged();
    }
}
