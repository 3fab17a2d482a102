/*
 * Lets the user change the password of the wallet passed in the launching intent under
 * "_walletInfo". Three password fields start masked, and each has a tappable row that flips a
 * per-field flag handed to ViewCommonUtils.showPwd. The confirm button checks the inputs locally,
 * then passes the old and new passwords to WalletManager.changeWalletPassword. Its callback either
 * returns the wallet to the caller and closes the screen, or shows an error toast and keeps the
 * screen open.
 */
package com.sysanor.tjwallet.activity.me.managewallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.utils.RegexUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.wallet.callback.WalletManager;

public class EditPasswordActivity extends BasicConnectShowActivity implements View.OnClickListener {
    public RelativeLayout oldPwdToggle;
    public RelativeLayout newPwdToggle;
    public RelativeLayout confirmPwdToggle;
    public EditText oldPwdEdit;
    public EditText newPwdEdit;
    public EditText confirmPwdEdit;
    public ImageView oldPwdEye;
    public ImageView newPwdEye;
    public ImageView confirmPwdEye;
    public Button confirmButton;

    /**
     * Each flag is passed to showPwd as it stands and then inverted in onClick, so successive taps
     * on the same row pass true, false, true and so on.
     */
    public boolean oldPwdVisible = true;
    public boolean newPwdVisible = true;
    public boolean confirmPwdVisible = true;

    /**
     * The wallet whose password is changed; the confirm handler both passes it to WalletManager
     * and sends it back in the result intent.
     */
    public WalletInfo walletInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void initViews() {
        walletInfo = ((WalletInfo) getIntent().getSerializableExtra("_walletInfo"));
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.manage_wallet_edit_password));
        ViewCommonUtils.buildBackImageView(EditPasswordActivity.this, actionBarView);

        oldPwdEdit = findViewById(R.id.et_old_pwd);
        newPwdEdit = findViewById(R.id.et_new_pwd);
        confirmPwdEdit = findViewById(R.id.et_confirm_pwd);
        oldPwdToggle = findViewById(R.id.rl_old_pwd);
        newPwdToggle = findViewById(R.id.rl_new_pwd);
        confirmPwdToggle = findViewById(R.id.rl_confirm_pwd);
        oldPwdEye = findViewById(R.id.iv_old_pwd_eye);
        newPwdEye = findViewById(R.id.iv_new_pwd_eye);
        confirmPwdEye = findViewById(R.id.iv_confirm_pwd_eye);
        confirmButton = findViewById(R.id.btn_confirm);
        // Starts all three fields masked, whatever the initial values of the visibility flags.
        oldPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The whole row receives the tap, not just the eye icon; onClick tells the rows and the
        // confirm button apart by view id.
        oldPwdToggle.setOnClickListener(this);
        newPwdToggle.setOnClickListener(this);
        confirmPwdToggle.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initBeforeLayout() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_old_pwd:
                ViewCommonUtils.showPwd(oldPwdVisible, oldPwdEdit, oldPwdEye);
                oldPwdVisible = !oldPwdVisible;
                break;
            case R.id.rl_new_pwd:
                ViewCommonUtils.showPwd(newPwdVisible, newPwdEdit, newPwdEye);
                newPwdVisible = !newPwdVisible;
                break;
            case R.id.rl_confirm_pwd:
                ViewCommonUtils.showPwd(confirmPwdVisible, confirmPwdEdit, confirmPwdEye);
                confirmPwdVisible = !confirmPwdVisible;
                break;
            case R.id.btn_confirm:
                String oldPassWord = ViewCommonUtils.getEdtString(oldPwdEdit);
                String newPassWord = ViewCommonUtils.getEdtString(newPwdEdit);
                String confirmPwd = ViewCommonUtils.getEdtString(confirmPwdEdit);
                // Checks run in order and only the first failure is shown. Any empty field gives
                // the empty-input toast. A new password "abc12345" with confirm "abc1234" gives
                // the mismatch toast, even if the new one would also fail
                // RegexUtils.walletPassword.
                if (oldPassWord.equals("") || newPassWord.equals("") || confirmPwd.equals("")) {
                    showResToast(R.string.error_inputPassword);
                } else if (!newPassWord.equals(confirmPwd)) {
                    showResToast(R.string.error_confirmPassword);
                } else if (!RegexUtils.walletPassword(newPassWord)) {
                    showResToast(R.string.error_passwordStrength);
                } else {
                    // The wallet's current name and an empty string are passed along with the two
                    // passwords; the lambda receives a result code, and the three outcomes are
                    // handled below.
                    WalletManager.getInstance().changeWalletPassword(
                            EditPasswordActivity.this, walletInfo, oldPassWord, newPassWord,
                            walletInfo.getWalletName(), "", (resultCode, obj) -> {
                                // Success, a rejected old password, or a generic failure.
                                switch (resultCode) {
                                    case SUCCESS:
                                        // On success the caller gets result code 32 with
                                        // walletInfo under the same "_walletInfo" key it was
                                        // launched with, and the screen closes; on either error
                                        // the screen stays open so the user can try again.
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("_walletInfo", walletInfo);
                                        intent.putExtras(bundle);
                                        EditPasswordActivity.this.setResult(32, intent);
                                        finish();
                                        break;
                                    case WALLET_FILE_PASSWORD_ERROR:
                                        showMessage(EditPasswordActivity.this, R.string.error_walletPassword);
                                        break;
                                    default:
                                        showErrorMessage(EditPasswordActivity.this, R.string.manage_wallet_edit_password_error);
                                        break;
                                }
                            });
                }
                break;
        }
    }

    /**
     * showMessage and showErrorMessage both show a short toast of the given string resource and
     * differ only in name.
     */
    public static void showMessage(EditPasswordActivity activity, int resId) {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showErrorMessage(EditPasswordActivity activity, int resId) {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }

}
