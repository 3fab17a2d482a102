/*
 * Collects a six-digit PIN through six one-character boxes and then opens SetPinAgainActivity with
 * the joined PIN. Each box's text watcher stores its character in a matching field and moves focus
 * to the next box. dispatchKeyEvent moves focus back one box when delete is pressed in an empty
 * box. onStart clears every box and stored character, so the screen starts empty each time it
 * becomes visible, including on return from the confirm screen.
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

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

public class SetPinActivity extends BasicConnectShowActivity implements View.OnClickListener {

    /**
     * Tap targets over the six boxes; tapping any of them only brings up the soft keyboard.
     */
    private View view_1,view_2,view_3,view_4,view_5,view_6;
    private EditText edt_one,edt_two,edt_three,edt_four,edt_five,edt_six;
    /**
     * The last non-empty text of each box, in box order; clearAll resets them to empty strings.
     */
    private String strOne,strTwo,strThress,strFour,strFive,strSix;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pin);
        // Removes the click handler from the connect icon inherited from the base class.
        connectImageView.setOnClickListener(null);
    }

    @Override
    protected void initView() {
        mActionBar.setVisibility(View.VISIBLE);
        mActionBar.setActionTitle(getResources().getString(R.string.init_wallet));
        ViewCommonUtils.buildBackImageView(this,mActionBar);

        edt_one = (EditText) findViewById(R.id.edt_one);
        edt_two = (EditText) findViewById(R.id.edt_two);
        edt_three = (EditText)findViewById(R.id.edt_three);
        edt_four = (EditText)findViewById(R.id.edt_four);
        edt_five = (EditText)findViewById(R.id.edt_five);
        edt_six = (EditText)findViewById(R.id.edt_six);

        view_1 = findViewById(R.id.view_1);
        view_2 = findViewById(R.id.view_2);
        view_3 = findViewById(R.id.view_3);
        view_4 = findViewById(R.id.view_4);
        view_5 = findViewById(R.id.view_5);
        view_6 = findViewById(R.id.view_6);

        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        // Disabled so a pull gesture on this screen does nothing.
        swipeRefreshLayout.setEnabled(false);

        view_1.setOnClickListener(this);
        view_2.setOnClickListener(this);
        view_3.setOnClickListener(this);
        view_4.setOnClickListener(this);
        view_5.setOnClickListener(this);
        view_6.setOnClickListener(this);


        // Each box hands its text, its position and the next box to setEdit after every change.
        edt_one.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                setEdit(s.toString(),strOne,1,edt_two);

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

                setEdit(s.toString(),strTwo,2,edt_three);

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

                setEdit(s.toString(),strThress,3,edt_four);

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

                setEdit(s.toString(),strFour,4,edt_five);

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

                setEdit(s.toString(),strFive,5,edt_six);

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

                // The sixth box passes itself as the next box, but setEdit does not use that
                // argument at position 6.
                setEdit(s.toString(),strSix,6,edt_six);

            }
        });
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void initReceiver() {

    }


    /**
     * Empty text, such as after a delete or the setText("") in clearAll, is ignored, so clearing
     * the boxes neither moves focus nor opens the next screen. Non-empty text is stored by
     * position, and focus moves on until box six is filled.
     */
    private void setEdit(String str,String getStr,int position,EditText edt){
        if(!str.equals("")){
            switch (position){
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
            LogUtils.log("第"+position+"个 == *");
            if(position != 6){
                edt.requestFocus();
            }else{
                // The six stored values are joined in order; typing 1 to 6 into the boxes gives
                // "123456", which is passed as the extra "_pinNum".
                String allStr = strOne+strTwo+strThress+strFour+strFive+strSix;
                LogUtils.log(className + " -- 现在PIN == ******");
                Intent intent = new Intent(SetPinActivity.this,SetPinAgainActivity.class);
                intent.putExtra("_pinNum",allStr);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    public void onClick(View v) {
        // Brings up the soft keyboard without changing which box has focus.
        ViewCommonUtils.showKeyBorad(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The blocks run from box one to box six, and focus only ever moves back one box, to a box
        // whose block has already run. So one delete press moves focus at most one box. Checking
        // for any action other than ACTION_UP acts on the press, not the release.
        if(edt_one.hasFocus()){
            if(event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP){
                edt_one.requestFocus();
            }
        }

        if(edt_two.hasFocus()){
            // In an empty box, delete moves focus to the previous box before the event is passed
            // on. In a box with text, focus stays there so the character can be deleted.
            if(edt_two.getText().toString().trim().equals("")){
                if(event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP){
                    edt_one.requestFocus();
                }
            }else{
                if(event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP){
                    edt_two.requestFocus();
                }
            }
        }

        if(edt_three.hasFocus()){
            if(edt_three.getText().toString().trim().equals("")){
                if(event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP){
                    edt_two.requestFocus();
                }
            }else{
                if(event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP){
                    edt_three.requestFocus();
                }
            }
        }

        if(edt_four.hasFocus()){
            if(edt_four.getText().toString().trim().equals("")){
                if(event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP){
                    edt_three.requestFocus();
                }
            }else{
                if(event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP){
                    edt_four.requestFocus();
                }
            }
        }

        if(edt_five.hasFocus()){
            if(edt_five.getText().toString().trim().equals("")){
                if(event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP){
                    edt_four.requestFocus();
                }
            }else {
                if(event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP){
                    edt_five.requestFocus();
                }
            }
        }

        if(edt_six.hasFocus()){
            if(edt_six.getText().toString().trim().equals("")){
                if(event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP){
                    edt_five.requestFocus();
                }
            }else{
                if(event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP){
                    edt_six.requestFocus();
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Runs on every start, so returning from the confirm screen shows empty boxes. It needs
        // initView to have found the boxes first.
        clearAll();
    }

    private void clearAll(){
        edt_one.setText("");
        edt_two.setText("");
        edt_three.setText("");
        edt_four.setText("");
        edt_five.setText("");
        edt_six.setText("");
        // Focus goes back to box one and the keyboard opens, so typing can start right away.
        edt_one.requestFocus();
        ViewCommonUtils.showKeyBorad(SetPinActivity.this);
        // Reset after the boxes are cleared; the empty text from setText does not touch these
        // fields, because setEdit ignores empty text.
        strOne = "";
        strTwo = "";
        strThress = "";
        strFour = "";
        strFive = "";
        strSix = "";
    }

}
