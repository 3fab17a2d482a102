/*
 * Shows the app version, taken from BuildConfig.VERSION_NAME and formatted with the version_text
 * string. It also shows the developer entry, which opens DeveloperActivity, but only when
 * WalletApplication reports the developer version.
 */
package com.sysanor.tjwallet.activity.me.aboutus;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysanor.tjwallet.BuildConfig;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

/**
 * 关于我们: the app's name and version; the developer page is offered in the developer version.
 */
public class AboutUsActivity extends BasicConnectShowActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }

    @Override
    public void initViews() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getString(R.string.about_as));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.version_text, BuildConfig.VERSION_NAME));
        View developer = findViewById(R.id.tv_developer);
        developer.setVisibility(WalletApplication.instance.isDeveloperVersion() ? View.VISIBLE : View.GONE);
        // The listener is set in both cases, but a GONE view takes no taps, so it acts only in the
        // developer version.
        developer.setOnClickListener(v -> openActivity(DeveloperActivity.class));
    }
}
