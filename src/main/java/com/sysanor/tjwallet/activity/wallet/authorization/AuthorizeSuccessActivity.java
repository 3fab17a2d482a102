/*
 * Shows the screen that confirms a login authorization went through. It sets the layout, shows an
 * action bar with the success title and a back image, and closes itself when the confirm button is
 * tapped. No intent data is read.
 */
package com.sysanor.tjwallet.activity.wallet.authorization;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

public class AuthorizeSuccessActivity extends BasicConnectShowActivity implements View.OnClickListener {

    public TextView confirmButton;

    @Override
    public void initIntentData() {

    }

    @Override
    public void initViews() {
        confirmButton = findViewById(R.id.authorize_login_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.authorize_success_title));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
    }

    /**
     * Any click closes the screen, because the confirm button is the only view wired to this
     * listener.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorize_success);
    }
}
