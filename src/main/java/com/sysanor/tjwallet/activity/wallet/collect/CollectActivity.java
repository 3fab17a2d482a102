/*
 * Receive screen for one wallet. initData reads the wallet and an optional asset from the intent.
 * initViews shows the asset name, the address, and a square QR bitmap that encodes only the
 * address. The copy button puts the address on the clipboard. Share builds a CollectEntity with
 * the chain, the wallet name and the address, and opens ShareActivity.
 */
package com.sysanor.tjwallet.activity.wallet.collect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.share.ShareActivity;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.entity.CollectEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.CompanyUtil;
import com.sysanor.tjwallet.utils.QrCodeUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

/**
 * Receive screen: the wallet's address as text and QR code, a copy button, and a share button that
 * opens the share card (ShareActivity, start type 302) for the same address.
 */
public class CollectActivity extends BasicConnectShowActivity implements View.OnClickListener {
    public WalletInfo walletInfo;
    /**
     * Optional extra; when it is null the title text stays as the layout sets it.
     */
    public AssetsDetailsItemEntity assetsDetailsItemEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(walletInfo.getWalletName());
        ViewCommonUtils.buildBackImageView(this, actionBarView);
    }

    @Override
    public void initData() {
        walletInfo = (WalletInfo) getIntent().getSerializableExtra("_walletInfo");
        assetsDetailsItemEntity = (AssetsDetailsItemEntity) getIntent().getSerializableExtra("_assetsDetailsItemEntity");
    }

    @Override
    public void initViews() {
        TextView titleText = findViewById(R.id.tv_collect_title);
        if (assetsDetailsItemEntity != null) {
            titleText.setText(assetsDetailsItemEntity.getAssetsName());
        }
        TextView addressText = findViewById(R.id.tv_collect_address);
        addressText.setText(walletInfo.getAddress());
        ImageView qrImage = findViewById(R.id.img_qrcode);
        // 228 dp converted to pixels for this screen's density, used for both width and height.
        int size = CompanyUtil.dip2px(this, 228);
        // Encodes the bare address, with no amount or asset, drawn black on white.
        Bitmap qrBitmap = QrCodeUtils.createSimpleQRCodeBitmap(walletInfo.getAddress(), size, size,
                "UTF-8", "H", "2", Color.BLACK, Color.WHITE);
        qrImage.setImageBitmap(qrBitmap);
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_copy).setOnClickListener(this);
        findViewById(R.id.rl_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_copy) {
            CommonUtils.copyContent(this, walletInfo.getAddress());
        } else if (v.getId() == R.id.rl_share) {
            // The share card gets only the chain, wallet name and address; the chosen asset is not
            // passed.
            CollectEntity collectEntity = new CollectEntity();
            collectEntity.setChain(walletInfo.getChain());
            collectEntity.setTitleName(walletInfo.getWalletName());
            collectEntity.setCollectAddress(walletInfo.getAddress());
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("_startType", 302);
            intent.putExtra("_collectEntity", collectEntity);
            startActivity(intent);
        }
    }
}
