/*
 * Shows a confirmation screen after authorization succeeds, with a visible action bar carrying a
 * title from a string resource and a back image. A single positive button closes the screen.
 */
package com.sysanor.tjwallet.activity.authorization;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

/**
 * 授权成功
 */
public class AuthorizeSuccessActivity extends BasicConnectShowActivity implements View.OnClickListener {
    private TextView tv_positive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorize_success);
    }

    /**
     * 从 Intent 取数据
     */
    @Override
    protected void getDataFromIntent() {
        super.getDataFromIntent();
    }

    /**
     * 渲染界面：findViewById 并设置点击事件
     */
    @Override
    protected void initView() {
        super.initView();
        tv_positive = (TextView) findViewById(R.id.tv_positive);
        // This activity is the only view it registers as a click listener, so onClick does not
        // check which view was tapped.
        tv_positive.setOnClickListener(this);
    }

    /**
     * 设置界面 ActionBar
     */
    @Override
    protected void setActionBar() {
        super.setActionBar();
        mActionBar.setVisibility(View.VISIBLE);
        mActionBar.setActionTitle(getResources().getString(R.string.login_authorization_success));
        ViewCommonUtils.buildBackImageView(this, mActionBar);
    }

    @Override
    public void onClick(View v) {
        // Any click closes the screen and returns to the previous activity in the back stack.
        finish();
    }
}
