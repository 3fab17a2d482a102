/*
 * Compares a second password entry with the "_pwd" extra from step one. When they match, it
 * returns the trimmed hint to step one, which then creates the wallet.
 */
package com.sysanor.tjwallet.activity.wallet.createwallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

/**
 * 创建钱包 第三步: enter the password of step two again and an optional hint; the hint goes back
 * as "_pwd_tips".
 */
public class CreateWalletStepThreeActivity extends BasicConnectShowActivity {
    public EditText passwordAgainEdit;
    public EditText passwordTipsEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_wallet_step_three);
        actionIcon.setOnClickListener(null);
    }

    @Override
    public void initViews() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getString(R.string.step_3_set_wallet_password));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        passwordAgainEdit = findViewById(R.id.et_password_again);
        passwordTipsEdit = findViewById(R.id.et_password_tips);
        findViewById(R.id.tv_next).setOnClickListener(v -> {
            // The password is read from the intent on every tap. If step one passed none, every
            // attempt fails with the not-same toast.
            String password = getIntent().getStringExtra("_pwd");
            // The comparison is untrimmed and case-sensitive, so "Secret12 " with a trailing space
            // does not match "Secret12".
            if (password == null || !password.equals(passwordAgainEdit.getText().toString())) {
                showResToast(R.string.password_not_same);
                return;
            }
            // An empty hint is still returned as "", never as null, so step one always receives a
            // string.
            setResult(RESULT_OK, new Intent().putExtra("_pwd_tips", passwordTipsEdit.getText().toString().trim()));
            finish();
        });
    }
}
