/*
 * Collects a six-character PIN through six single-character EditText boxes and sends it on to
 * SetPinAgainActivity for confirmation. initViews binds the boxes and gives each one a
 * TextWatcher. Each watcher passes the box text and the box's position (1 to 6) to the static
 * onPinDigitEntered, which stores the text in the matching digit field and moves focus to the next
 * box. When position 6 is filled, the six fields are joined and sent as the "_pinNum" extra.
 * dispatchKeyEvent moves focus back one box on delete, and onStart empties the boxes and fields so
 * each visit starts blank.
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
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

/**
 *  设置PIN页面
 * */
public class SetPinActivity extends BasicConnectShowActivity implements View.OnClickListener {

    /**
     * The order of these boxes is the entry order: each box's watcher names its own position and
     * the next box to focus.
     */
    public EditText firstDigitInput;  // 第一个字符输入框
    public EditText secondDigitInput;  // 第二个字符输入框
    public EditText thirdDigitInput;  // 第三个字符输入框
    public EditText fourthDigitInput;  // 第四个字符输入框
    public EditText fifthDigitInput;  // 第五个字符输入框
    public EditText sixthDigitInput;   // 第六个字符输入框

    /**
     * Each field holds the last non-empty text its box had. Only onPinDigitEntered writes these
     * fields, and onStart resets them to "". Deleting a box's digit does not clear its field, so
     * the old value stays until that box is typed into again.
     */
    public String firstDigit;  // 用户输入的第一个数字
    public String secondDigit;  // 用户输入的第二个数字
    public String thirdDigit;  // 用户输入的第三个数字
    public String fourthDigit;  // 用户输入的第四个数字
    public String fifthDigit;  // 用户输入的第五个数字
    public String sixthDigit;  // 用户输入的第六个数字

    /**
     * These views carry no digit logic. Tapping any of them only brings the soft keyboard back
     * (see onClick).
     */
    public View keyButton1;
    public View keyButton2;
    public View keyButton3;
    public View keyButton4;
    public View keyButton5;
    public View keyButton6;

    /**
     * This activity never sets the layout refreshing; initViews only turns off its pull gesture.
     */
    public SwipeRefreshLayout refreshLayout;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pin);
        // actionIcon is inherited. Clearing its click listener makes tapping it do nothing on this
        // page.
        actionIcon.setOnClickListener(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing a box fires its watcher with an empty string, which onPinDigitEntered ignores,
        // so the digit fields are reset separately below. These calls use the views bound in
        // initViews, so initViews must have run before onStart.
        firstDigitInput.setText("");
        secondDigitInput.setText("");
        thirdDigitInput.setText("");
        fourthDigitInput.setText("");
        fifthDigitInput.setText("");
        sixthDigitInput.setText("");
        // Focus goes back to box 1 and the keyboard is shown, so entry restarts at the first
        // position each time the page becomes visible, for example after returning from the
        // confirmation page.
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

        // Views are looked up by id in activity_set_pin. SetPinAgainActivity uses the same layout
        // and the same ids.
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

        // Each watcher acts only in afterTextChanged. It passes the box's whole current text, its
        // 1-based position and the box to focus next. For example, typing 7 into box 3 stores "7"
        // in thirdDigit and moves focus to box 4.
        firstDigitInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                onPinDigitEntered(SetPinActivity.this, s.toString(), firstDigit, 1, secondDigitInput);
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

                onPinDigitEntered(SetPinActivity.this, s.toString(), secondDigit, 2, thirdDigitInput);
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

                onPinDigitEntered(SetPinActivity.this, s.toString(), thirdDigit, 3, fourthDigitInput);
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

                onPinDigitEntered(SetPinActivity.this, s.toString(), fourthDigit, 4, fifthDigitInput);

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

                onPinDigitEntered(SetPinActivity.this, s.toString(), fifthDigit, 5, sixthDigitInput);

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

                // Box 6 passes itself as the next box. That argument is never used for position 6,
                // because position 6 submits the PIN instead of moving focus.
                onPinDigitEntered(SetPinActivity.this, s.toString(), sixthDigit, 6, sixthDigitInput);

            }
        });

    }

    @Override
    public void initBeforeLayout() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void handleMessage(Message message) {

    }

    // 按删除键时: 当前输入框为空则焦点回到上一个输入框
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Box 1 has no earlier box, so on delete it simply keeps focus.
        if (firstDigitInput.hasFocus()) {


            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                } else {
                    firstDigitInput.requestFocus();
                }

            }
        }

        // Boxes 2 to 6 follow one rule for the DEL key on any action except ACTION_UP. An empty
        // box hands focus to the box before it, and a non-empty box keeps focus so its own digit
        // is removed. For example, if box 4 is empty and delete is pressed, focus moves to box 3.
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

        // Focus only moves to an earlier box, and that box's check has already run above. So one
        // key event moves focus back by at most one box.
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
        // The event is always passed on and never consumed here. The default handling then runs
        // against whichever box now has focus.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {

        // All six key views share this single action: show the soft keyboard again so typing keeps
        // reaching the focused box.
        ViewCommonUtils.showKeyBorad(this);

    }


    // 保存输入的数字并跳到下一个输入框, 输满六位后进入再次输入PIN页面
    public static void onPinDigitEntered(SetPinActivity pinActivity, String inputContent, String previousText, int digitsNum, EditText nextDigitInput) {
        // Empty text arrives from deletions and from the clearing in onStart. It is ignored, so
        // neither the stored digit nor the focus changes.
        if (!inputContent .equals("")) {

            // digitsNum picks the field to set, and the box's full text is stored as it is. A
            // value outside 1 to 6 falls to default and stores nothing, but focus still moves to
            // nextDigitInput.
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

            // Only the position number is logged, not the digit.
            LogUtils.log("第"+digitsNum+"个");

            // Positions 1 to 5 move focus forward; position 6 ends entry.
            if (digitsNum != 6) {
                nextDigitInput.requestFocus();
            } else {
                // The six fields are joined in order, so "1","2","3","4","5","6" gives "123456".
                // Each field holds whatever text its box last had, so the result has six
                // characters only if every box held exactly one.
                String pinStr = pinActivity.firstDigit+  pinActivity.secondDigit+ pinActivity.thirdDigit+pinActivity.fourthDigit+pinActivity.fifthDigit+pinActivity.sixthDigit;
                LogUtils.log(pinActivity.activityName + " -- 现在PIN");
                // The joined PIN travels as the "_pinNum" extra, which SetPinAgainActivity reads
                // into originalPin. This activity is not finished here, so going back lands on it
                // again and onStart clears it.
                Intent intentJumpToSetPinAgain = new Intent(pinActivity, SetPinAgainActivity.class);
                intentJumpToSetPinAgain.putExtra("_pinNum",  pinStr);
                pinActivity.startActivity(intentJumpToSetPinAgain);
            }
        }
    }

}
