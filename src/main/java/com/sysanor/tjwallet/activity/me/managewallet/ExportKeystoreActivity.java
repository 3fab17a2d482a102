/*
 * Shows the keystore text received in the intent and hands it to CommonUtils.copyContent when the
 * copy text is tapped. The same field feeds both, so what is copied is exactly what is shown.
 */
package com.sysanor.tjwallet.activity.me.managewallet;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

/**
 * 导出 Keystore: the keystore JSON that WalletDetails exported (_keystore), to copy. It opens with
 * the wallet's password (_pwd), which is not shown.
 */
public class ExportKeystoreActivity extends BasicConnectShowActivity {
    /**
     * Read once in initViews from the _keystore extra; it is null if the extra is missing.
     */
    public String keystore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_keystore);
    }

    @Override
    public void initViews() {
        keystore = getIntent().getStringExtra("_keystore");
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getString(R.string.export_keystore));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        ((TextView) findViewById(R.id.tv_keystore)).setText(keystore);
        findViewById(R.id.tv_copy).setOnClickListener(v -> CommonUtils.copyContent(this, keystore));
    }
}
