/*
 * Lists the software wallets from WalletListHelper as two-line rows and opens
 * WalletDetailsActivity with the tapped WalletInfo. The list is rebuilt in onResume, so changes
 * made on the details screens appear on return. wallets and rows are filled together, so a
 * position picks the same wallet in both.
 */
package com.sysanor.tjwallet.activity.me.managewallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletListHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包管理: every software wallet on the phone (chain, name, address); a wallet opens its details.
 */
public class WalletManagerActivity extends BasicConnectShowActivity {
    public List<WalletInfo> wallets = new ArrayList<>();
    public List<String> rows = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
    }

    @Override
    public void initViews() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getString(R.string.wallet_manager));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        findViewById(R.id.et_search).setVisibility(View.GONE);
        findViewById(R.id.tv_action).setVisibility(View.GONE);
        ListView listView = findViewById(R.id.lv_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, WalletDetailsActivity.class);
            // The WalletInfo object itself is passed in the intent under _walletInfo.
            intent.putExtra("_walletInfo", wallets.get(position));
            startActivity(intent);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        wallets.clear();
        rows.clear();
        List<WalletInfo> all = WalletListHelper.getInstance(this).getSoftwareWalletInfoListAll();
        // A null list from the helper is treated as empty, which shows the empty text.
        if (all != null) {
            wallets.addAll(all);
        }
        for (WalletInfo walletInfo : wallets) {
            // For example, chain "ETH", name "Main" and address "0xab" give "ETH  Main\n0xab":
            // chain and name separated by two spaces, then the address on a second line.
            rows.add(walletInfo.getChain() + "  " + walletInfo.getWalletName() + "\n" + walletInfo.getAddress());
        }
        findViewById(R.id.tv_empty).setVisibility(wallets.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }
}
