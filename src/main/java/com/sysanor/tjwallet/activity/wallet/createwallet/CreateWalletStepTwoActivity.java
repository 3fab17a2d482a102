/*
 * Reads a password and rejects an empty one, or one shorter than eight characters, with a toast.
 * Otherwise it returns the password to step one as "_pwd" with RESULT_OK.
 */
package com.sysanor.tjwallet.activity.wallet.createwallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

/**
 * 创建钱包 第二步: set the wallet password; it goes back to step one as "_pwd".
 */
public class CreateWalletStepTwoActivity extends BasicConnectShowActivity {
    public EditText passwordEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_wallet_step_two);
        actionIcon.setOnClickListener(null);
    }

    @Override
    public void initViews() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getString(R.string.step_2_set_wallet_password));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        passwordEdit = findViewById(R.id.et_password);
        findViewById(R.id.tv_next).setOnClickListener(v -> {
            // The password is not trimmed: leading or trailing spaces count toward the length and
            // become part of the password.
            String password = passwordEdit.getText().toString();
            if (CommonUtils.isEmpty(password)) {
                showResToast(R.string.password_isempty);
                return;
            }
            // The length counts UTF-16 chars, so "abcd1234" (8) passes and "abcd123" (7) is
            // rejected. There is no other strength rule here.
            if (password.length() < 8) {
                showResToast(R.string.password_too_short);
                return;
            }
            // Finishing with this result resumes step one, whose onActivityResult then opens step
            // three with this password.
            setResult(RESULT_OK, new Intent().putExtra("_pwd", password));
            finish();
        });
    }
}
