/*
 * Lists the version name and code, the device id, the language and the currency as fixed text rows
 * in the shared simple list layout, with its search box and action text hidden. The values are
 * read once when the screen is built, so changes made elsewhere show only when the screen is
 * opened again.
 */
package com.sysanor.tjwallet.activity.me.aboutus;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sysanor.tjwallet.BuildConfig;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

/**
 * 开发者信息: the build and device facts a developer asks for.
 */
public class DeveloperActivity extends BasicConnectShowActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
    }

    @Override
    public void initViews() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getString(R.string.developer));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        findViewById(R.id.et_search).setVisibility(View.GONE);
        findViewById(R.id.tv_action).setVisibility(View.GONE);
        // Each row is "label: value", and string concatenation prints a null value as "null".
        String[] rows = {
                "versionName: " + BuildConfig.VERSION_NAME,
                "versionCode: " + BuildConfig.VERSION_CODE,
                "deviceUid: " + WalletApplication.instance.deviceUid,
                "language: " + WalletApplication.language,
                "currency: " + WalletApplication.instance.currencyType,
        };
        ((ListView) findViewById(R.id.lv_list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
