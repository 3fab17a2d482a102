/*
 * Shows a PIN entry dialog pinned to the bottom of the screen at full width, with six EditText
 * boxes filled in order. Each box's TextWatcher passes its text to setEdit, which stores it by
 * position and moves focus forward. When box six gets text, setEdit joins all six into pinResult
 * and enables the confirm button, whose click handler is supplied by the caller and can read
 * getPinResult. dispatchKeyEvent steps focus back on delete and disables the button again, and
 * dismiss empties every box. The views exist only after onCreate runs initView, so clearAll and
 * the watchers depend on that call.
 */
package com.sysanor.tjwallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

public class PinDialog extends Dialog implements View.OnClickListener {
    /**
     * The caller's handler, attached unchanged to the confirm button in initView; the dialog never
     * calls it itself.
     */
    private View.OnClickListener listener;
    private ImageView img_close, img_back;
    private Context context;
    private TextView btn_ok;
    private View view_1, view_2, view_3, view_4, view_5, view_6;
    private EditText edt_one, edt_two, edt_three, edt_four, edt_five, edt_six;
    /**
     * Hold the latest non-empty text of each box by position. setEdit writes them and clearAll
     * resets them to empty; they are joined in this order to form pinResult.
     */
    private String strOne, strTwo, strThress, strFour, strFive, strSix;
    //标记是否显示返回按钮 true 显示 false 不显示
    private boolean hasBack;
    //输入结果
    private String pinResult;


    /**
     * With hasBack false, initView never makes img_back visible, so the back arrow keeps the
     * visibility the layout gives it.
     */
    public PinDialog(Context context, int themeResId, View.OnClickListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
        hasBack = false;
    }

    public PinDialog(Context context, int themeResId, boolean hasBack, View.OnClickListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
        this.hasBack = hasBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up every view from it.
        setContentView(R.layout.dialog_basic_pin);
        initView();
    }

    /**
     * Clearing after super.dismiss() means a dialog shown again starts empty with the confirm
     * button disabled. The watchers see the empty text, but setEdit ignores it. A dialog never
     * shown has no views yet, so there is nothing to clear.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (btn_ok != null) {
            clearAll();
        }
    }

    private void initView() {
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
        img_close = findViewById(R.id.img_close);
        btn_ok = findViewById(R.id.btn_ok);
        img_back = findViewById(R.id.img_back);
        // Runs before any TextWatcher is attached, so these setText calls never reach setEdit. It
        // needs btn_ok and all six boxes to have been found above.
        clearAll();

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.y = 0;//设置Dialog距离底部的距离
        window.setAttributes(lp);
        // A tap on any of the six views goes to onClick, which only brings up the keyboard.
        view_1.setOnClickListener(this);
        view_2.setOnClickListener(this);
        view_3.setOnClickListener(this);
        view_4.setOnClickListener(this);
        view_5.setOnClickListener(this);
        view_6.setOnClickListener(this);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PinDialog.this.dismiss();
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PinDialog.this.dismiss();
            }
        });
        // This only ever shows the back arrow; when hasBack is false its visibility is left as the
        // layout sets it.
        if (hasBack) {
            img_back.setVisibility(View.VISIBLE);
        }

        // setOnClickListener makes a view clickable, so setClickable(false) must come after it, or
        // the button would accept taps before the PIN is complete.
        btn_ok.setOnClickListener(listener);
        btn_ok.setClickable(false);
        // Each watcher passes its box's text, its position from 1 to 6 and the box after it to
        // setEdit. Box six passes itself, which is never used because position 6 focuses btn_ok
        // instead.
        edt_one.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setEdit(s.toString(), strOne, 1, edt_two);
            }
        });
        edt_two.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setEdit(s.toString(), strTwo, 2, edt_three);

            }
        });
        edt_three.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setEdit(s.toString(), strThress, 3, edt_four);

            }
        });
        edt_four.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setEdit(s.toString(), strFour, 4, edt_five);

            }
        });
        edt_five.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setEdit(s.toString(), strFive, 5, edt_six);

            }
        });
        edt_six.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setEdit(s.toString(), strSix, 6, edt_six);
            }
        });
    }

    /**
     * Shared by view_1 to view_6; it passes the dialog's context to ViewCommonUtils.showKeyBorad
     * and does not move focus.
     */
    @Override
    public void onClick(View v) {
        ViewCommonUtils.showKeyBorad(context);

    }


    /**
     * Disables the button and empties all boxes and stored strings, then puts focus back on box
     * one. pinResult is not reset, so getPinResult keeps returning the last joined value until box
     * six receives text again.
     */
    private void clearAll() {
        btn_ok.setBackgroundResource(R.drawable.radius_btn_noenabled);
        btn_ok.setClickable(false);
        edt_one.setText("");
        edt_two.setText("");
        edt_three.setText("");
        edt_four.setText("");
        edt_five.setText("");
        edt_six.setText("");
        edt_one.requestFocus();
        strOne = "";
        strTwo = "";
        strThress = "";
        strFour = "";
        strFive = "";
        strSix = "";
    }

    /**
     * Empty text from a deletion or a clear is ignored, so the stored string keeps its previous
     * value and focus stays put. The previousText argument is not read.
     */
    private void setEdit(String text, String previousText, int item, EditText nextBox) {
        // Example: typing "7" into box three sets strThress to "7", moves focus to box four and
        // keeps the button disabled.
        if (!text.equals("")) {
            switch (item) {
                case 1:
                    strOne = text;
                    break;
                case 2:
                    strTwo = text;
                    break;
                case 3:
                    strThress = text;
                    break;
                case 4:
                    strFour = text;
                    break;
                case 5:
                    strFive = text;
                    break;
                case 6:
                    strSix = text;
                    break;
            }
            // Any entry in boxes one to five disables the button again, so after changing an
            // earlier box the button stays off until box six receives text.
            if (item != 6) {
                LogUtils.log("当前ITEM = " + item);
                LogUtils.log("");
                nextBox.requestFocus();
                btn_ok.setBackgroundResource(R.drawable.radius_btn_noenabled);
                btn_ok.setClickable(false);
                LogUtils.log("按钮不能点击");
            } else {
                // Joined in box order: boxes holding 4, 0, 9, 2, 7 and 3 give "409273". Boxes
                // never filled add empty strings, so the result can be shorter than six
                // characters.
                pinResult = strOne + strTwo + strThress + strFour + strFive + strSix;
                LogUtils.log(" -- 现在PIN长度 ==" + pinResult.length());
                btn_ok.requestFocus();
                btn_ok.setBackgroundResource(R.drawable.btn_collect_copy);
                btn_ok.setClickable(true);
                LogUtils.log("按钮可以点击 =" + btn_ok.isClickable());
            }

        }

    }


    /**
     * Returns null until box six first receives text, because pinResult is set only in setEdit.
     */
    public String getPinResult() {
        return pinResult;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the delete key is handled here; every other key goes straight to the default
        // dispatch below.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) { //监听按键
            // Box one has no box before it, so it just keeps focus.
            if (edt_one.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                edt_one.requestFocus();
            }

            // A delete that is not an UP event (a down or a repeat) on an empty box moves focus
            // one box back. A box with text keeps focus, so the key clears its own content. The
            // checks run from box two to box six, so focus moved backwards lands on a box already
            // checked, and at most one step happens per event.
            if (edt_two.hasFocus()) {

                if (edt_two.getText().toString().trim().equals("")) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                        edt_one.requestFocus();
                    }
                } else {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                        edt_two.requestFocus();
                    }
                }

            }
            if (edt_three.hasFocus()) {
                if (edt_three.getText().toString().trim().equals("")) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                        edt_two.requestFocus();
                    }
                } else {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                        edt_three.requestFocus();
                    }
                }
            }
            if (edt_four.hasFocus()) {
                if (edt_four.getText().toString().trim().equals("")) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                        edt_three.requestFocus();
                    }
                } else {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                        edt_four.requestFocus();
                    }
                }
            }
            if (edt_five.hasFocus()) {
                if (edt_five.getText().toString().trim().equals("")) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                        edt_four.requestFocus();
                    }
                } else {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                        edt_five.requestFocus();
                    }
                }
            }
            if (edt_six.hasFocus()) {

                if (edt_six.getText().toString().trim().equals("")) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                        edt_five.requestFocus();
                    }
                } else {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                        edt_six.requestFocus();
                        LogUtils.log("第六个位置获取到焦点，并且有内容");


                    }
                }

            }
            // Runs for every delete event, down or up, whichever box has focus, so any deletion
            // leaves the confirm button disabled until box six receives text again.
            LogUtils.log("关闭按钮");
            btn_ok.setBackgroundResource(R.drawable.radius_btn_noenabled);
            btn_ok.setClickable(false);
        }
        // The event is passed on after focus may have moved. A delete pressed on an empty box
        // therefore reaches whichever box now holds focus, which is the box before it.
        return super.dispatchKeyEvent(event);


    }

}
