/*
 * Lets the user choose between a PIN-type hardware setup and an enterprise setup, starting the
 * matching screen. The enterprise choice is blocked unless the app-wide enterpriseEnabled flag is
 * set.
 */
package com.sysanor.tjwallet.activity.wallet.hardware;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.mivelia.HardwareSetEnterpriseInfoActivity;
import com.sysanor.tjwallet.activity.wallet.pin.SetPinActivity;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

public class HardwareTypeSelectActivity extends BasicConnectShowActivity implements View.OnClickListener {

    public RelativeLayout setPinLayout, enterpriseLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hardware_type_select);

        // Clears the click handler on the connect-type icon, so tapping it does nothing on this
        // screen.
        actionIcon.setOnClickListener(null);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Any view whose id is not one of the two layouts returns early, so intent is always
        // assigned before startActivity.
        switch (view.getId()) {
            case R.id.setPinLayout:
                intent = new Intent(this, SetPinActivity.class);
                break;
            case R.id.enterpriseTypeLayout:
                // When enterprise use is disabled, a permission toast is shown and no screen
                // opens.
                if (!WalletApplication.instance.enterpriseEnabled) {
                    showResToast(R.string.permission_denied_tip);
                    return;
                }
                intent = new Intent(this, HardwareSetEnterpriseInfoActivity.class);
                break;
            default:
                return;
        }
        // Shared by both choices; this screen stays in the back stack under the new one.
        startActivity(intent);
    }

    @Override
    public void initViews() {
        //标题栏
        actionBarView.setVisibility(View.VISIBLE);
        String resName = getResources().getString(R.string.select_hardware_type_action_bar_name);
        actionBarView.setActionTitle(resName);

        ViewCommonUtils.buildBackImageView(this, actionBarView);
        setPinLayout = findViewById(R.id.setPinLayout);
        enterpriseLayout = findViewById(R.id.enterpriseTypeLayout);

        setPinLayout.setOnClickListener(this);
        enterpriseLayout.setOnClickListener(this);
    }
}
