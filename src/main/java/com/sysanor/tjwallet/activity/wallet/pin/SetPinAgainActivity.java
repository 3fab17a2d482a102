/*
 * Asks for the PIN a second time and checks it against the one passed in from SetPinActivity.
 * Digit entry and delete handling work as on the first page: six boxes, each with a TextWatcher
 * that feeds the static onConfirmDigitEntered, which stores the text and moves focus forward. At
 * position 6 the joined entry is compared with originalPin. On a match, the refresh spinner is
 * shown and a MiveLiaTask carrying the PIN runs on ThreadManager's thread pool. handleMessage
 * later stops the spinner, and for what 0 it opens CreateWalletSuccessActivity with the mnemonic
 * and the PIN.
 */
package com.sysanor.tjwallet.activity.wallet.pin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.helper.StringHelper;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.CreateWalletSuccessActivity;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ThreadManager;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import java.util.Map;

import wallet.hardware.init.MiveLiaTask;

public class SetPinAgainActivity extends BasicConnectShowActivity implements View.OnClickListener {
    public EditText firstDigitInput;  // 第一个字符输入框
    public EditText secondDigitInput;  // 第二个字符输入框
    public EditText thirdDigitInput;  // 第三个字符输入框
    public EditText fourthDigitInput;  // 第四个字符输入框
    public EditText fifthDigitInput;  // 第五个字符输入框
    public EditText sixthDigitInput;  // 第六个字符输入框

    /**
     * Each field holds the last non-empty text of its box. These fields are reset in onStart, but
     * a deleted digit stays in its field until that box is typed into again.
     */
    public String firstDigit;  // 用户输入的第一个数字
    public String secondDigit;  // 用户输入的第二个数字
    public String thirdDigit;  // 用户输入的第三个数字
    public String fourthDigit;  // 用户输入的第四个数字
    public String fifthDigit;  // 用户输入的第五个数字
    public String sixthDigit;  // 用户输入的第六个数字

    /**
     * Read from the "_pinNum" extra in initViews. The completed second entry is compared against
     * it, and on success it is forwarded as "_pin".
     */
    public String originalPin;  // 用户上个界面输入的PIN

    public View keyButton1;
    public View keyButton2;
    public View keyButton3;
    public View keyButton4;
    public View keyButton5;
    public View keyButton6;

    /**
     * The pull gesture is disabled, so the spinner appears only when onConfirmDigitEntered sets it
     * after a match. handleMessage turns it off.
     */
    public SwipeRefreshLayout refreshLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as SetPinActivity, so both pages share the view ids looked up in
        // initViews.
        setContentView(R.layout.activity_set_pin);
        actionIcon.setOnClickListener(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing a box fires its watcher with "", which is ignored, so the digit fields are
        // reset separately below. These boxes are bound in initViews, so initViews must have run
        // first.
        firstDigitInput.setText("");
        secondDigitInput.setText("");
        thirdDigitInput.setText("");
        fourthDigitInput.setText("");
        fifthDigitInput.setText("");
        sixthDigitInput.setText("");
        firstDigitInput.requestFocus();
        ViewCommonUtils.showKeyBorad(this);
        firstDigit = "";
        secondDigit = "";
        thirdDigit = "";
        fourthDigit = "";
        fifthDigit = "";
        sixthDigit = "";

    }

    @Override
    public void initViews() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.setPinText));
        ViewCommonUtils.buildBackImageView(this, actionBarView);


        // Only the boxes are reset in onStart; originalPin keeps this value. A retry after a
        // mismatch is therefore compared against the same first PIN.
        Intent intent = getIntent();
        originalPin = intent.getStringExtra("_pinNum");

        firstDigitInput = findViewById(R.id.firstDigitInput);
        secondDigitInput = findViewById(R.id.secondDigitInput);
        thirdDigitInput = findViewById(R.id.thirdDigitInput);
        fourthDigitInput = findViewById(R.id.fourthDigitInput);
        fifthDigitInput = findViewById(R.id.fifthDigitInput);
        sixthDigitInput = findViewById(R.id.sixthDigitInput);

        keyButton1 = findViewById(R.id.keyButton1);
        keyButton2 = findViewById(R.id.keyButton2);
        keyButton3 = findViewById(R.id.keyButton3);
        keyButton4 = findViewById(R.id.keyButton4);
        keyButton5 = findViewById(R.id.keyButton5);
        keyButton6 = findViewById(R.id.keyButton6);

        refreshLayout = findViewById(R.id.swiperefresh);
        // 禁止下拉刷新
        refreshLayout.setEnabled(false);

        keyButton1.setOnClickListener(this);
        keyButton2.setOnClickListener(this);
        keyButton3.setOnClickListener(this);
        keyButton4.setOnClickListener(this);
        keyButton5.setOnClickListener(this);
        keyButton6.setOnClickListener(this);

        // Each watcher forwards, from afterTextChanged, the box text, its position and the box to
        // focus next. For example, typing 5 in box 2 sets secondDigit to "5" and focuses box 3.
        firstDigitInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                onConfirmDigitEntered(SetPinAgainActivity.this, s.toString(), firstDigit, 1, secondDigitInput);

            }
        });

        secondDigitInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                onConfirmDigitEntered(SetPinAgainActivity.this, s.toString(), secondDigit, 2, thirdDigitInput);

            }
        });

        thirdDigitInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                onConfirmDigitEntered(SetPinAgainActivity.this, s.toString(), thirdDigit, 3, fourthDigitInput);

            }
        });
        fourthDigitInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                onConfirmDigitEntered(SetPinAgainActivity.this, s.toString(), fourthDigit, 4, fifthDigitInput);

            }
        });
        fifthDigitInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onConfirmDigitEntered(SetPinAgainActivity.this, s.toString(), fifthDigit, 5, sixthDigitInput);
            }
        });
        sixthDigitInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Box 6 names itself as the next box. At position 6 that argument is unused,
                // because the comparison runs instead.
                onConfirmDigitEntered(SetPinAgainActivity.this, s.toString(), sixthDigit, 6, sixthDigitInput);
            }
        });


    }

    @Override
    public void handleMessage(Message message) {
        // what 0 means success and carries a Map in obj. what 1 only stops the spinner. Any other
        // code is ignored.
        switch (message.what) {
            case 0:
                if (refreshLayout.isRefreshing()==true) {
                    refreshLayout.setRefreshing(false);
                }

                // The raw Map is cast, and its "mnemonic" entry must be a String or the cast
                // throws.
                Map resultMap = (Map) message.obj;
                String mnemonic = (String) resultMap.get("mnemonic");
                LogUtils.log(activityName + " -- 初始化硬件钱包成功");


                // Opens the success page with "_source" set to 2, the mnemonic and the confirmed
                // PIN. Finishing this page afterwards means back does not return to PIN entry.
                Intent intent = new Intent(this, CreateWalletSuccessActivity.class);
                intent.putExtra("_source", 2);
                intent.putExtra("_mnemonic", mnemonic);
                intent.putExtra("_pin", originalPin);
                startActivity(intent);
                this.finish();

                break;

            // Only the spinner is stopped; the boxes and stored digits keep their content.
            case 1:
                if (refreshLayout.isRefreshing()==true) {
                    refreshLayout.setRefreshing(false);

                }
                break;
        }

    }

    // 按删除键时: 当前输入框为空则焦点回到上一个输入框
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Same delete rule as SetPinActivity. On DEL key-down, an empty box hands focus back one
        // box and a non-empty box keeps it. Box 1 always keeps focus.
        if (firstDigitInput.hasFocus()) {


            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                } else {
                    firstDigitInput.requestFocus();
                }

            }
        }

        if (secondDigitInput.hasFocus()) {

            if (StringHelper.isTextEqual(secondDigitInput, "")) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                    } else {
                        firstDigitInput.requestFocus();
                    }

                }
            } else {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                    } else {
                        secondDigitInput.requestFocus();
                    }

                }
            }


        }

        if (thirdDigitInput.hasFocus()) {
            if (StringHelper.isTextEqual(thirdDigitInput, "")) {

                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                    } else {
                        secondDigitInput.requestFocus();
                    }

                }
            } else {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                    } else {
                        thirdDigitInput.requestFocus();
                    }

                }
            }

        }
        if (fourthDigitInput.hasFocus()) {
            if (StringHelper.isTextEqual(fourthDigitInput, "")) {

                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                    } else {
                        thirdDigitInput.requestFocus();
                    }

                }
            } else {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                    } else {
                        fourthDigitInput.requestFocus();
                    }

                }
            }

        }
        if (fifthDigitInput.hasFocus()) {
            if (StringHelper.isTextEqual(fifthDigitInput, "")) {

                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                    } else {
                        fourthDigitInput.requestFocus();
                    }

                }
            } else {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                    } else {
                        fifthDigitInput.requestFocus();
                    }

                }
            }

        }
        if (sixthDigitInput.hasFocus()) {
            if (StringHelper.isTextEqual(sixthDigitInput, "")) {

                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                    } else {
                        fifthDigitInput.requestFocus();
                    }

                }
            } else {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                    } else {
                        sixthDigitInput.requestFocus();
                    }

                }
            }

        }
        // The event is always passed on after any focus change, so the default handling acts on
        // the box that now has focus.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {

        // Tapping any key view only shows the soft keyboard again.
        ViewCommonUtils.showKeyBorad(this);

    }

    // 供外部任务读取当前页面名称
    public static String activityNameOf(SetPinAgainActivity pinActivity) {
        return pinActivity.activityName;
    }


    // 保存输入的数字并跳到下一个输入框, 输满六位后与第一次输入的PIN比较, 相同则初始化硬件钱包
    public static void onConfirmDigitEntered(SetPinAgainActivity pinActivity, String inputContent, String previousText, int digitsNum, EditText nextDigitInput) {
        // Empty text from deletions or from onStart's clearing is ignored, so no field or focus
        // changes.
        if (!inputContent.equals("")) {
            // Positions outside 1 to 6 store nothing but still move focus to nextDigitInput below.
            switch (digitsNum) {
                case 1:
                    pinActivity.firstDigit = inputContent;
                    break;
                case 2:
                    pinActivity.secondDigit = inputContent;
                    break;
                case 3:
                    pinActivity.thirdDigit = inputContent;
                    break;
                case 4:
                    pinActivity.fourthDigit = inputContent;
                    break;
                case 5:
                    pinActivity.fifthDigit = inputContent;
                    break;
                case 6:
                    pinActivity.sixthDigit = inputContent;
                    break;
                default:
                    break;
            }
            LogUtils.log("第" + digitsNum + "个");
            // Positions 1 to 5 move focus forward. Position 6 triggers the comparison.
            if (digitsNum != 6) {
                nextDigitInput.requestFocus();
            } else {
                // The six fields are joined in order, so "9","8","7","6","5","4" gives "987654".
                String nowInputPin = pinActivity.firstDigit + pinActivity.secondDigit + pinActivity.thirdDigit + pinActivity.fourthDigit + pinActivity.fifthDigit + pinActivity.sixthDigit;
                LogUtils.log(pinActivity.activityName + " -- 现在PIN");
                // This is exact, case-sensitive string equality. For example, "123456" against
                // "123465" fails.
                if (pinActivity.originalPin.equals(nowInputPin)) {
                    StringHelper.appendAndLog(new StringBuilder(), pinActivity.activityName, " -- 两次输入的PIN相同  创建硬件 备份助记词");

                    // The spinner is turned on before the task is queued, so it shows while the
                    // task runs. handleMessage turns it off.
                    pinActivity.refreshLayout.setRefreshing(true);

                    // The task receives this activity and the PIN. It runs on ThreadManager's
                    // pool, off the UI thread, and this method returns without waiting for it.
                    MiveLiaTask MiveLiaTask = new MiveLiaTask(pinActivity, nowInputPin);
                    ThreadManager.getInstance().getThreadPoolExecutor().execute(MiveLiaTask);


                } else {
                    // On a mismatch only a toast is shown. Fields, boxes and focus stay as they
                    // are, and the check runs again the next time box 6 receives non-empty text.
                    pinActivity.showResToast(R.string.other_pin_not_equally);
                    LogUtils.log(pinActivity.activityName + " -- 两次输入的PIN不相同");
                }

            }
        }
    }

}
