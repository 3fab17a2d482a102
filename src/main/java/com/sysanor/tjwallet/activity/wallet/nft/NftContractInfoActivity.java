/*
 * Shows the NFTs of one contract group chosen on the address list page. The group arrives as a
 * serializable intent extra and its address fills a text view. On each start the page shows the
 * token type of the group's first NFT and a grid of all its NFTs.
 */
package com.sysanor.tjwallet.activity.wallet.nft;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.entity.nft.ContractAddressEntity;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.view.NftGridView;

import app.ui.list.NftGridAdapter;

/**
 * 合约中NFT列表展示页面
 */
public class NftContractInfoActivity extends BasicConnectShowActivity {
    public ContractAddressEntity contractAddressEntity;
    public TextView tokenTypeView;
    public NftGridView nftGridView;

    @Override
    public void initBeforeLayout() {
        // Reads the extra under the key the list page writes; the field is null if the activity is
        // started without it.
        contractAddressEntity = (ContractAddressEntity) getIntent().getSerializableExtra("_contractAddressEntity");
    }

    @Override
    public void initViews() {
        tokenTypeView = findViewById(R.id.tokenTypeView);
        TextView contractAddressView = findViewById(R.id.contractAddressView);
        nftGridView = findViewById(R.id.nftGridView);

        TextView closeView = findViewById(R.id.closeView);

        contractAddressView.setText(contractAddressEntity.getContractAddress());
        closeView.setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle("NFT");
        ViewCommonUtils.buildBackImageView(this, actionBarView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nft_contract_layout);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without an entity nothing is filled in. With an empty NFT list the token type stays
        // unset and the grid gets an empty adapter.
        if (contractAddressEntity == null) {
            return;
        }
        if (contractAddressEntity.getNftInfoEntityList().size() > 0) {
            tokenTypeView.setText(contractAddressEntity.getNftInfoEntityList().get(0).getTokenType());
        }
        // A new adapter is built from the entity's list on every start.
        NftGridAdapter adapter = new NftGridAdapter(this,
                contractAddressEntity.getNftInfoEntityList());
        nftGridView.setAdapter(adapter);
    }

}
