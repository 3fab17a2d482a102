/*
 * Second step of PIN setup: six one-character boxes collect a PIN, which is then compared with the
 * PIN passed in as the "_pinNum" extra. Each box's text watcher hands its text to setEdit, which
 * stores it and moves focus to the next box. Text in the sixth box triggers the comparison. On a
 * match, the wallet init call runs on a pool thread and its callback posts a message to mHandler.
 * handleMsg then stops the spinner and, on success, opens CreateWalletSuccessActivity with the
 * mnemonic and the PIN; dispatchKeyEvent moves focus backward on delete, and onStart resets all
 * boxes.
 */
package com.sysanor.tjwallet.activity.pin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sysanor.blockchainwallet.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.chain.callback.ResultCallback;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.createwallet.CreateWalletSuccessActivity;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ThreadManager;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import java.util.Map;

/**
 * 重复设置PIN
 */
public class SetPinAgainActivity extends BasicConnectShowActivity implements View.OnClickListener {

    /**
     * Message codes sent from the init callback to handleMsg; the values only need to differ from
     * each other.
     */
    private static final int TYPE_USB_WALLET_INIT_SUCCESS = 0;//初始化硬件钱包成功
    private static final int TYPE_USB_WALLET_INIT_FAIL = 1;//初始化硬件钱包失败

    /**
     * Each box holds one PIN character and is wired in initView to a watcher that forwards its
     * text to setEdit.
     */
    private EditText edt_one, edt_two, edt_three, edt_four, edt_five, edt_six;
    /**
     * Last non-empty text seen in each box, set by setEdit and reset to "" by clearAll. Clearing a
     * box with delete leaves its entry unchanged until a new character is typed there.
     */
    private String strOne, strTwo, strThress, strFour, strFive, strSix;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Tappable views whose clicks only reopen the soft keyboard via onClick.
     */
    private View view_1, view_2, view_3, view_4, view_5, view_6;

    /**
     * PIN from the previous screen, read from the "_pinNum" extra in initView. Precondition: it is
     * non-null by the time the sixth box is filled, because setEdit calls equals on it, and the
     * second entry must match it exactly.
     */
    private String oldPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pin);
        // Removes the click listener from the inherited connectImageView, so tapping it does
        // nothing on this screen.
        connectImageView.setOnClickListener(null);
    }

    @Override
    protected void handleMsg(Message msg) {
        // Reached only through mHandler messages posted by the init callback, so view changes
        // happen here rather than inside the callback.
        switch (msg.what) {
            case TYPE_USB_WALLET_INIT_SUCCESS:
                if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
                // The callback's result map; only the "mnemonic" key is read, and a missing key
                // yields null, which is passed on as the extra unchanged.
                Map<String, String> myMap = (Map<String, String>) msg.obj;
                String mnemonic = myMap.get("mnemonic");
                LogUtils.log(className + " -- 初始化硬件钱包成功");
                Intent intent = new Intent(SetPinAgainActivity.this, CreateWalletSuccessActivity.class);
                // Source 2, the mnemonic and the confirmed PIN go to the success screen; finish
                // then closes this screen so back does not return to it.
                intent.putExtra("_source", 2);
                intent.putExtra("_mnemonic", mnemonic);
                intent.putExtra("_pin", oldPin);
                startActivity(intent);
                finish();
                break;
            case TYPE_USB_WALLET_INIT_FAIL:
                // Failure only hides the spinner; the boxes keep their digits and no message is
                // shown from here.
                if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
                break;
        }
    }

    @Override
    protected void initView() {

        mActionBar.setVisibility(View.VISIBLE);
        mActionBar.setActionTitle(getResources().getString(R.string.init_wallet));
        ViewCommonUtils.buildBackImageView(this, mActionBar);

        oldPin = getIntent().getStringExtra("_pinNum");


        edt_one = findViewById(R.id.edt_one);
        edt_two = findViewById(R.id.edt_two);
        edt_three = findViewById(R.id.edt_three);
        edt_four = findViewById(R.id.edt_four);
        edt_five = findViewById(R.id.edt_five);
        edt_six = findViewById(R.id.edt_six);

        view_1 = findViewById(R.id.view_1);
        view_2 = findViewById(R.id.view_2);
        view_3 = findViewById(R.id.view_3);
        view_4 = findViewById(R.id.view_4);
        view_5 = findViewById(R.id.view_5);
        view_6 = findViewById(R.id.view_6);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // Disabled so a pull gesture cannot start it; the layout serves only as a busy indicator
        // driven by setRefreshing.
        swipeRefreshLayout.setEnabled(false);

        view_1.setOnClickListener(this);
        view_2.setOnClickListener(this);
        view_3.setOnClickListener(this);
        view_4.setOnClickListener(this);
        view_5.setOnClickListener(this);
        view_6.setOnClickListener(this);

        // Each watcher passes the new text, its position (1 to 6) and the box to focus next; only
        // afterTextChanged does any work.
        edt_one.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setEdit(s.toString(), strOne, 1, edt_two);
            }
        });

        edt_two.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                setEdit(s.toString(), strTwo, 2, edt_three);
            }
        });

        edt_three.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                setEdit(s.toString(), strThress, 3, edt_four);
            }
        });

        edt_four.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                setEdit(s.toString(), strFour, 4, edt_five);
            }
        });

        edt_five.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                setEdit(s.toString(), strFive, 5, edt_six);
            }
        });

        edt_six.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // The sixth box passes itself as the next box, but setEdit never uses that
                // argument for position 6.
                setEdit(s.toString(), strSix, 6, edt_six);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so returning here always starts a fresh entry
        // at the first box.
        clearAll();
    }

    private void setEdit(String str, String strPw, int number, EditText editText) {
        // Empty text, from a delete or from clearAll, is ignored, so stored characters only change
        // when something is typed.
        if (!str.equals("")) {
            switch (number) {
                case 1:
                    strOne = str;
                    break;
                case 2:
                    strTwo = str;
                    break;
                case 3:
                    strThress = str;
                    break;
                case 4:
                    strFour = str;
                    break;
                case 5:
                    strFive = str;
                    break;
                case 6:
                    strSix = str;
                    break;
            }
            LogUtils.log("第" + number + "个");
            // Positions 1 to 5 move focus forward; position 6 builds the PIN from all six stored
            // strings. Example: typing 1,2,3,4,5,6 gives "123456"; if oldPin is "123456" wallet
            // init starts, otherwise a toast is shown and the boxes keep their text.
            if (number != 6) {
                editText.requestFocus();
            } else {
                /**
                 * pin 长度 先定为6位数
                 */
                final String pin = strOne + strTwo + strThress + strFour + strFive + strSix;
                if (oldPin.equals(pin)) {
                    LogUtils.log(className + " -- 两次输入的PIN相同  创建硬件 备份助记词");
                    // The spinner stays on until handleMsg receives either result code.
                    swipeRefreshLayout.setRefreshing(true);

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Runs on a pool thread and passes the negation of isSimplifyVersion
                            // as the third argument. The callback only posts messages to mHandler,
                            // leaving all UI work to handleMsg.
                            WalletManager.getInstance().usbWalletInit(SetPinAgainActivity.this, pin, !WalletApplication.getApp().isSimplifyVersion(), new ResultCallback<Map<String, String>>() {
                                @Override
                                public void onResult(ResultCode resultCode, Map<String, String> data) {
                                    if (resultCode == ResultCode.SUCCESS) {
                                        Message msg = Message.obtain();
                                        msg.what = TYPE_USB_WALLET_INIT_SUCCESS;
                                        msg.obj = data;
                                        mHandler.sendMessage(msg);
                                    } else {
                                        LogUtils.log(className + " -- 初始化硬件失败 = " + resultCode);
                                        mHandler.sendEmptyMessage(TYPE_USB_WALLET_INIT_FAIL);
                                    }

                                }
                            });

                        }
                    };

                    // Runs the init off the calling thread so the screen stays responsive while
                    // the spinner shows.
                    ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);

                } else {
                    showToast(R.string.pin_not_same);
                    LogUtils.log(className + " -- 两次输入的PIN不相同");
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping any box view only reopens the keyboard; focus itself is moved by the watchers
        // and by dispatchKeyEvent.
        ViewCommonUtils.showKeyBorad(SetPinAgainActivity.this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // On a delete that is not key-up, an empty focused box hands focus to the previous box
        // before super dispatches the event, so the delete then acts on that previous box. A
        // non-empty box keeps focus and loses its own character. The first box has no predecessor
        // and simply keeps focus.
        if (edt_one.hasFocus()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL
                    && event.getAction() != KeyEvent.ACTION_UP) {
                edt_one.requestFocus();
            }
        }

        // Checks run from the first box to the last, so when one check moves focus backward, the
        // check for that earlier box has already run; each key event therefore moves focus back at
        // most one box.
        if (edt_two.hasFocus()) {
            if (edt_two.getText().toString().trim().equals("")) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL
                        && event.getAction() != KeyEvent.ACTION_UP) {
                    edt_one.requestFocus();
                }
            } else {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL
                        && event.getAction() != KeyEvent.ACTION_UP) {
                    edt_two.requestFocus();
                }
            }
        }

        if (edt_three.hasFocus()) {
            if (edt_three.getText().toString().trim().equals("")) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL
                        && event.getAction() != KeyEvent.ACTION_UP) {
                    edt_two.requestFocus();
                }
            } else {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL
                        && event.getAction() != KeyEvent.ACTION_UP) {
                    edt_three.requestFocus();
                }
            }
        }


        if (edt_four.hasFocus()) {
            if (edt_four.getText().toString().trim().equals("")) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL
                        && event.getAction() != KeyEvent.ACTION_UP) {
                    edt_three.requestFocus();
                }
            } else {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL
                        && event.getAction() != KeyEvent.ACTION_UP) {
                    edt_four.requestFocus();
                }
            }
        }

        if (edt_five.hasFocus()) {
            if (edt_five.getText().toString().trim().equals("")) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL
                        && event.getAction() != KeyEvent.ACTION_UP) {
                    edt_four.requestFocus();
                }
            } else {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL
                        && event.getAction() != KeyEvent.ACTION_UP) {
                    edt_five.requestFocus();
                }
            }
        }

        if (edt_six.hasFocus()) {
            if (edt_six.getText().toString().trim().equals("")) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL
                        && event.getAction() != KeyEvent.ACTION_UP) {
                    edt_five.requestFocus();
                }
            } else {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL
                        && event.getAction() != KeyEvent.ACTION_UP) {
                    edt_six.requestFocus();
                }
            }
        }

        // Focus changes above happen before this call, so the framework routes the event to
        // whichever box is focused now.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Each setText("") fires that box's watcher with empty text, which setEdit ignores, so the
     * stored strings are reset explicitly at the end.
     */
    private void clearAll() {
        edt_one.setText("");
        edt_two.setText("");
        edt_three.setText("");
        edt_four.setText("");
        edt_five.setText("");
        edt_six.setText("");

        edt_one.requestFocus();
        ViewCommonUtils.showKeyBorad(SetPinAgainActivity.this);

        strOne = "";
        strTwo = "";
        strThress = "";
        strFour = "";
        strFive = "";
        strSix = "";
    }

}
