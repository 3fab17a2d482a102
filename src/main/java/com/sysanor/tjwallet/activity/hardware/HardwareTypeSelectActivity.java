/*
 * Lets the user choose between setting up a personal or an enterprise hardware wallet. A tap on
 * the personal row opens PIN setup. A tap on the enterprise row opens enterprise info setup only
 * in the developer build, and otherwise shows a wait message.
 */
package com.sysanor.tjwallet.activity.hardware;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.mivelia.HardwareSetEnterpriseInfoActivity;
import com.sysanor.tjwallet.activity.pin.SetPinActivity;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

public class HardwareTypeSelectActivity extends BasicConnectShowActivity implements View.OnClickListener{

    private RelativeLayout rl_hardware_personal;
    private RelativeLayout rl_hardware_enterprise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hardware_type_select);
        // Clears the click listener on the connection icon inherited from the base activity, so
        // tapping it does nothing on this screen.
        connectImageView.setOnClickListener(null);
    }

    @Override
    protected void initView() {
        super.initView();
        mActionBar.setVisibility(View.VISIBLE);
        mActionBar.setActionTitle(getResources().getString(R.string.hardware_wallet_type));
        ViewCommonUtils.buildBackImageView(this,mActionBar);
        rl_hardware_personal = (RelativeLayout) findViewById(R.id.rl_hardware_personal);
        rl_hardware_enterprise = (RelativeLayout) findViewById(R.id.rl_hardware_enterprise);
        rl_hardware_personal.setOnClickListener(this);
        rl_hardware_enterprise.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_hardware_personal:{
                startActivity(new Intent(this, SetPinActivity.class));
                break;
            }
            case R.id.rl_hardware_enterprise:{
                // Enterprise setup is gated by isDeveloperVersion(); other builds show the
                // open_wait toast and stay on this screen.
                if (WalletApplication.getApp().isDeveloperVersion()){
                    startActivity(new Intent(this, HardwareSetEnterpriseInfoActivity.class));
                }else {
                    showToast(R.string.open_wait);
                }

                break;
            }
            default:
                break;
        }
    }
}
