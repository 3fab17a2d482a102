/*
 * The activity checks that the user has kept a private key by asking for the key's last six
 * characters, one per input box. initViews reads the wallet, source, page type and key from the
 * intent, then gives each box a TextWatcher that passes its text to handleDigitInput.
 * handleDigitInput stores that text in the matching digit field and moves focus to the next box;
 * on the sixth box it joins the six fields and compares them with the key's tail, ignoring case. A
 * match posts an operation log and opens the success screen; a mismatch shows a toast and
 * clearInputs resets the boxes and fields. dispatchKeyEvent moves focus back a box when delete is
 * pressed in an empty one.
 */
package com.sysanor.tjwallet.activity.wallet.createwallet.filT3;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.VerificationSuccessActivity;
import com.sysanor.tjwallet.utils.DataCollection;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

/**
 * Implements OnClickListener so that the six keyboard-area views can reopen the soft keyboard
 * through onClick.
 */
public class Filt3PrivateKeyVerificationActivity extends BasicConnectShowActivity implements View.OnClickListener {
    /**
     * 私钥输入框
     */
    public EditText keyInput1;
    public EditText keyInput2;
    public EditText keyInput3;
    public EditText keyInput4;
    public EditText keyInput5;
    public EditText keyInput6;
    /**
     * Tap targets over the input boxes; tapping any of them only shows the keyboard and does not
     * change which box has focus.
     */
    public View keyboardArea1;
    public View keyboardArea2;
    public View keyboardArea3;
    public View keyboardArea4;
    public View keyboardArea5;
    public View keyboardArea6;

    /**
     * 记录
     */
    public String digit1;
    /**
     * Each field holds the last non-empty text its box reported. Emptying a box does not reset its
     * field, because handleDigitInput ignores empty text; only clearInputs sets all six back to
     * "".
     */
    public String digit2;
    public String digit3;
    public String digit4;
    public String digit5;
    public String digit6;


    /**
     * 钱包数据
     */
    public WalletInfo walletInfo;

    /**
     * 私钥
     */
    public String privateKey;

    /**
     * 进入此页面的来源
     */
    public int source;

    /**
     * 页面类型
     */
    public int pageType;

    /*********************************************************************************************/
    //重写方法
    /*********************************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filt3_private_key_verification);
        // Clears the listener on actionIcon, so tapping it on this screen does nothing.
        actionIcon.setOnClickListener(null);

    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from the success screen, so the boxes and digit
        // fields always begin empty. Its setText("") calls fire the watchers, but handleDigitInput
        // skips empty text.
        clearInputs();
    }

    @Override
    public void initViews() {
        //intent中获取钱包数据
        walletInfo = (WalletInfo) getIntent().getSerializableExtra("_walletInfo");
        // -1 is the default when an extra is absent. Only source 4 changes behaviour later, where
        // it makes the activity finish after a match.
        source = getIntent().getIntExtra("_source", -1);

        // Trimmed so that trailing whitespace cannot shift the six-character tail used for the
        // comparison.
        privateKey = getIntent().getStringExtra("_t3_privatekey").trim() ;

        pageType = getIntent().getIntExtra("_pageType", -1);

        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.fil_t3_wallet_verification_private_title));

        ViewCommonUtils.buildBackImageView(this, actionBarView);

        // The boxes must be looked up before the listeners below are attached to them.
        keyInput1 = findViewById(R.id.key_input1);
        keyInput2 = findViewById(R.id.key_input2);
        keyInput3 = findViewById(R.id.key_input3);
        keyInput4 = findViewById(R.id.key_input4);
        keyInput5 = findViewById(R.id.key_input5);
        keyInput6 = findViewById(R.id.key_input6);


        keyboardArea1 = findViewById(R.id.keyboard_area1);
        keyboardArea2 = findViewById(R.id.keyboard_area2);
        keyboardArea3 = findViewById(R.id.keyboard_area3);
        keyboardArea4 = findViewById(R.id.keyboard_area4);
        keyboardArea5 = findViewById(R.id.keyboard_area5);
        keyboardArea6 = findViewById(R.id.keyboard_area6);

        keyboardArea1.setOnClickListener(this);
        keyboardArea2.setOnClickListener(this);
        keyboardArea3.setOnClickListener(this);
        keyboardArea4.setOnClickListener(this);
        keyboardArea5.setOnClickListener(this);
        keyboardArea6.setOnClickListener(this);

        keyInput1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Box 1 stores into digit1 and passes box 2 as the box to focus next; boxes 2 to 5
                // follow the same pattern.
                handleDigitInput(Filt3PrivateKeyVerificationActivity.this, s.toString(), digit1, 1, keyInput2);
            }
        });

        keyInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                handleDigitInput(Filt3PrivateKeyVerificationActivity.this, s.toString(), digit2, 2, keyInput3);
            }
        });

        keyInput3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                handleDigitInput(Filt3PrivateKeyVerificationActivity.this, s.toString(), digit3, 3, keyInput4);
            }
        });

        keyInput4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                handleDigitInput(Filt3PrivateKeyVerificationActivity.this, s.toString(), digit4, 4, keyInput5);
            }
        });

        keyInput5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                handleDigitInput(Filt3PrivateKeyVerificationActivity.this, s.toString(), digit5, 5, keyInput6);
            }
        });

        keyInput6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The sixth box passes itself as the next box. handleDigitInput never focuses it,
                // because index 6 runs the comparison instead.
                handleDigitInput(Filt3PrivateKeyVerificationActivity.this, s.toString(), digit6, 6, keyInput6);
            }
        });
    }


    //按删除键时切换输入框焦点
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only when delete is pressed, meaning any action other than ACTION_UP. An empty
        // focused box hands focus to the previous box; a non-empty one keeps focus, and box 1
        // always keeps it. Focus changes before super.dispatchKeyEvent, so the delete reaches the
        // newly focused box. For example, delete in an empty box 3 moves focus to box 2, which
        // then loses its character. The checks run in ascending order and each moves focus only to
        // an already-checked box, so one key press moves focus back at most one box.
        if (keyInput1.hasFocus()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                keyInput1.requestFocus();
            }
        }
        if (keyInput2.hasFocus()) {
            if (keyInput2.getText().toString().equals("")) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                    keyInput1.requestFocus();
                }
            } else {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                    keyInput2.requestFocus();
                }
            }
        }
        if (keyInput3.hasFocus()) {
            if (keyInput3.getText().toString().equals("")) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                    keyInput2.requestFocus();
                }
            } else {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                    keyInput3.requestFocus();
                }
            }
        }

        if (keyInput4.hasFocus()) {
            if (keyInput4.getText().toString().equals("")) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                    keyInput3.requestFocus();
                }
            } else {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                    keyInput4.requestFocus();
                }
            }
        }


        if (keyInput5.hasFocus()) {
            if (keyInput5.getText().toString().equals("")) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                    keyInput4.requestFocus();
                }
            } else {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                    keyInput5.requestFocus();
                }
            }
        }

        if (keyInput6.hasFocus()) {
            if (keyInput6.getText().toString().equals("")) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                    keyInput5.requestFocus();
                }
            } else {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                    keyInput6.requestFocus();
                }
            }
        }

        return super.dispatchKeyEvent(event);

    }



    public static void handleDigitInput(Filt3PrivateKeyVerificationActivity filPrivateKeyVerificationActivity, String digit, String currentDigit, int index, EditText nextKeyInput) {
        // Empty text, from clearInputs or a deletion, neither stores anything nor moves focus.
        if(!digit.equals("")) {

            // The index selects which activity field receives the text; any index outside 1 to 6
            // stores nothing.
            switch (index){
                case 1:
                    filPrivateKeyVerificationActivity.digit1 = digit;
                    break;
                case 2:
                    filPrivateKeyVerificationActivity.digit2 = digit;
                    break;
                case 3:
                    filPrivateKeyVerificationActivity.digit3 = digit;
                    break;
                case 4:
                    filPrivateKeyVerificationActivity.digit4 = digit;
                    break;
                case 5:
                    filPrivateKeyVerificationActivity.digit5 = digit;
                    break;
                case 6:
                    filPrivateKeyVerificationActivity.digit6 = digit;
                    break;
            }
            LogUtils.log("第" + index + "个");

            // Boxes 1 to 5 only advance focus; the comparison waits for the sixth box.
            if (index != 6) {
                nextKeyInput.requestFocus();
            } else {
                // Joins the stored fields in box order; fields "9","f","3","A","0","c" give
                // "9f3A0c". A box emptied after typing still contributes its earlier value.
                String enteredDigits = filPrivateKeyVerificationActivity.digit1 + filPrivateKeyVerificationActivity.digit2 + filPrivateKeyVerificationActivity.digit3 + filPrivateKeyVerificationActivity.digit4 + filPrivateKeyVerificationActivity.digit5 + filPrivateKeyVerificationActivity.digit6;
                // Takes the key's last six characters; a key ending in "...9F3a0C" yields
                // "9F3a0C".
                String keyLastDigits = filPrivateKeyVerificationActivity.privateKey.substring(filPrivateKeyVerificationActivity.privateKey.length() - 6);

                LogUtils.log(filPrivateKeyVerificationActivity.activityName + " -- 1长度 ==  " + enteredDigits.length());
                LogUtils.log(filPrivateKeyVerificationActivity.activityName + " -- 2长度 ==  " + keyLastDigits.length());
                // The match ignores case, so "9f3A0c" equals "9F3a0C".
                if (enteredDigits.equalsIgnoreCase(keyLastDigits)) {
                    // Posts an operation log with code 1, built from the wallet address and its
                    // chain code.
                    DataCollection.getInstance().postOpLogOne(filPrivateKeyVerificationActivity.activity, filPrivateKeyVerificationActivity.walletInfo.getAddress(), 1, filPrivateKeyVerificationActivity.walletInfo.getChain().getCode());

                    // Passes the wallet, source and page type on to the success screen unchanged.
                    Intent intent = new Intent(filPrivateKeyVerificationActivity.activity, VerificationSuccessActivity.class) ;
                    intent.putExtra("_walletInfo", filPrivateKeyVerificationActivity.walletInfo);
                    intent.putExtra("_source", filPrivateKeyVerificationActivity.source);
                    intent.putExtra("_pageType", filPrivateKeyVerificationActivity.pageType);
                    filPrivateKeyVerificationActivity.startActivity(intent);
                    // Only source 4 closes this screen. For any other source it stays on the back
                    // stack, and onStart clears it if the user returns.
                    if (filPrivateKeyVerificationActivity.source == 4) {
                        filPrivateKeyVerificationActivity.finish();
                    }
                } else {
                    filPrivateKeyVerificationActivity.showResToast(R.string.verification_failed);
                    // Resets all boxes and digit fields and puts focus back on box 1, so the user
                    // types the six characters again.
                    filPrivateKeyVerificationActivity.clearInputs();
                }
            }

        }
    }

    /**
     * 清空输入的数据
     */
    public final void clearInputs() {
        // The watchers fire here but skip the empty text, so clearing does not move focus between
        // boxes.
        keyInput1.setText("");
        keyInput2.setText("");
        keyInput3.setText("");
        keyInput4.setText("");
        keyInput5.setText("");
        keyInput6.setText("");

        // Focus goes to box 1 before the keyboard opens, so typing starts at the first character.
        keyInput1.requestFocus();
        ViewCommonUtils.showKeyBorad(this);
        // Digit fields are reset after the boxes are emptied, so no stale value from an earlier
        // attempt can join the next comparison.
        digit1 = "";
        digit2 = "";
        digit3 = "";
        digit4 = "";
        digit5 = "";
        digit6 = "";
    }


    @Override
    public void onClick(View v) {
        // Every keyboard area shares this handler; it only reopens the keyboard and leaves focus
        // in whichever box already has it.
        ViewCommonUtils.showKeyBorad(this);
    }
}
