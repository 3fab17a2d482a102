/*
 * Lets a transfer screen pick one of the wallet's assets. initData reads the wallet from the
 * intent and loads its stored asset list. initViews lists the asset names, and a tap returns the
 * entity at that position under "_assetsDetailsBack" with result code 38, then finishes.
 */
package com.sysanor.tjwallet.activity.wallet.assets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.sharepreferences.PersonalAssetsRecordSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;

import java.util.List;

import app.adapter.StringListAdapter;
import app.ui.adapter.OnChildClickListener;

/**
 * Asset picker of the transfer screens (request 37): lists the wallet's assets by name and returns
 * the chosen one as _assetsDetailsBack with result code 38.
 */
public class SelectAssetsActivity extends BasicConnectShowActivity {
    public WalletInfo walletInfo;
    public List<AssetsDetailsItemEntity> assetsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_assets);
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(walletInfo.getWalletName());
    }

    @Override
    public void initData() {
        walletInfo = (WalletInfo) getIntent().getSerializableExtra("_walletInfo");
        // Read through the application instance, keyed by the wallet key; the list must not be
        // null, since initViews sizes an array from it.
        assetsList = PersonalAssetsRecordSharedPreferences.getInstance(WalletApplication.instance)
                .getAssetsList(CommonUtils.getWalletKey(walletInfo));
    }

    @Override
    public void initViews() {
        // names[i] comes from assetsList index i, so a clicked position maps straight back to its
        // entity; sorting or filtering names alone would break that.
        String[] names = new String[assetsList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = assetsList.get(i).getAssetsName();
        }
        StringListAdapter adapter = new StringListAdapter(this, names);
        adapter.childClickListener = new OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position, Object item) {
                Intent intent = new Intent();
                intent.putExtra("_assetsDetailsBack", assetsList.get(position));
                // Returns result code 38 rather than RESULT_OK, so the caller must check for 38.
                setResult(38, intent);
                finish();
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recycler_asset_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
}
