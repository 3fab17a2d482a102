/*
 * MATIC variant of the NFT transfer screen: after the base setup it hides the ETH-only section and
 * shows the MATIC-only one.
 */
package com.sysanor.tjwallet.activity.wallet.nft.transfer;

import android.view.View;

import com.sysanor.tjwallet.activity.wallet.nft.basic.BasicNftTransferActivity;

public class MaticNftTransferActivity extends BasicNftTransferActivity implements View.OnClickListener {


    @Override
    public void initViews() {
        super.initViews();

        ethOnlyLayout.setVisibility(View.GONE);
        maticOnlyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

    }
}
