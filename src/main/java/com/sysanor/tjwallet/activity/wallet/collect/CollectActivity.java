package com.sysanor.tjwallet.activity.wallet.collect;

import android.content.Intent;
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
 * 收款: the wallet's address as text and QR code, to copy or share (ShareActivity, type 302).
 */
public class CollectActivity extends BasicConnectShowActivity {
    public WalletInfo walletInfo;
    public AssetsDetailsItemEntity assetsItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
    }

    @Override
    public void initViews() {
        walletInfo = (WalletInfo) getIntent().getSerializableExtra("_walletInfo");
        assetsItem = (AssetsDetailsItemEntity) getIntent().getSerializableExtra("_assetsDetailsItemEntity");
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getString(R.string.collect));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        String address = walletInfo.getAddress();
        String name = assetsItem != null ? assetsItem.getAssetsName() : walletInfo.getChain().name();
        ((TextView) findViewById(R.id.tv_chain)).setText(name);
        ((TextView) findViewById(R.id.tv_address)).setText(address);
        int size = CompanyUtil.dip2px(this, 220);
        ((ImageView) findViewById(R.id.iv_qrcode)).setImageBitmap(
                QrCodeUtils.createSimpleQRCodeBitmap(address, size, size, "UTF-8", "H", "1", Color.BLACK, Color.WHITE));
        findViewById(R.id.tv_copy).setOnClickListener(v -> CommonUtils.copyContent(this, address));
        findViewById(R.id.tv_share).setOnClickListener(v -> {
            CollectEntity collectEntity = new CollectEntity();
            collectEntity.chain = walletInfo.getChain();
            collectEntity.titleName = name;
            collectEntity.collectAddress = address;
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("_startType", 302);
            intent.putExtra("_collectEntity", collectEntity);
            startActivity(intent);
        });
    }
}
