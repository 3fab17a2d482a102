/*
 * Checks that the user has backed up the FIL private key by asking for its last six characters in
 * six boxes, one per character. Each box's TextWatcher calls setEdit, which stores the box's text
 * in the matching strOne to strSix field and moves focus to the next box. When box six fills, the
 * six fields are joined and compared, ignoring case, with the key's last six characters. A match
 * reports the backup and opens VerificationSuccessActivity; a mismatch shows a toast and calls
 * clearAll. dispatchKeyEvent steps focus back on delete, and onStart calls clearAll so every visit
 * starts with empty boxes.
 */
package com.sysanor.tjwallet.activity.createwallet.filT3;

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
import com.sysanor.tjwallet.activity.createwallet.VerificationSuccessActivity;
import com.sysanor.tjwallet.utils.DataCollection;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

/**
 * @describe:验证t3私钥的后六位
 */
public class Filt3PrivateKeyVerificationActivity extends BasicConnectShowActivity implements View.OnClickListener{

    //钱包信息
    private WalletInfo walletInfo;
    //创建钱包的来源
    private int source;
    //t3PrivateKey
    private String t3PrivateKey;
    //跳转来源   1 是从创建成功页面进来
    private int pageType;

    /**
     * The six input boxes in order; box one takes the sixth-from-last character of the key and box
     * six the last.
     */
    private EditText edt_one;
    private EditText edt_two;
    private EditText edt_three;
    private EditText edt_four;
    private EditText edt_five;
    private EditText edt_six;

    /**
     * Overlay views whose only job is to raise the keyboard when tapped; onClick does not check
     * which one was hit.
     */
    private View view_1;
    private View view_2;
    private View view_3;
    private View view_4;
    private View view_5;
    private View view_6;

    //每个位的内容
    private String strOne;
    /**
     * strOne to strSix hold the last non-empty text each box reported. Deleting a box's text does
     * not reset them; only clearAll does.
     */
    private String strTwo;
    private String strThress;
    private String strFour;
    private String strFive;
    private String strSix;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fil_t3_pin);
        connectImageView.setOnClickListener(null);
    }

    @Override
    protected void initView() {
        super.initView();
        walletInfo= (WalletInfo) getIntent().getSerializableExtra("_walletInfo");//钱包信息
        source=getIntent().getIntExtra("_source",-1);//创建钱包的来源
        // Requires the _t3_privatekey extra. trim() drops surrounding whitespace so the last six
        // characters compared later come from the key itself.
        t3PrivateKey=getIntent().getStringExtra("_t3_privatekey").trim();
        pageType=getIntent().getIntExtra("_pageType",-1);


        mActionBar.setVisibility(View.VISIBLE);
        //设置标题
        mActionBar.setActionTitle(getResources().getString(R.string.fil_t3_wallet_verification_private_title));

        //返回按钮
        ViewCommonUtils.buildBackImageView(Filt3PrivateKeyVerificationActivity.this, mActionBar);



        edt_one= (EditText) findViewById(R.id.edt_one);
        edt_two= (EditText) findViewById(R.id.edt_two);
        edt_three= (EditText) findViewById(R.id.edt_three);
        edt_four= (EditText) findViewById(R.id.edt_four);
        edt_five= (EditText) findViewById(R.id.edt_five);
        edt_six= (EditText) findViewById(R.id.edt_six);

        view_1=findViewById(R.id.view_1);
        view_2=findViewById(R.id.view_2);
        view_3=findViewById(R.id.view_3);
        view_4=findViewById(R.id.view_4);
        view_5=findViewById(R.id.view_5);
        view_6=findViewById(R.id.view_6);

        view_1.setOnClickListener(this);
        view_2.setOnClickListener(this);
        view_3.setOnClickListener(this);
        view_4.setOnClickListener(this);
        view_5.setOnClickListener(this);
        view_6.setOnClickListener(this);

        // Each watcher hands setEdit the box's new text, its position from 1 to 6 and the box that
        // should get focus next.
        edt_one.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence in, int i, int i1, int i2) { }
            @Override
            public void afterTextChanged(Editable out) {
                setEdit(out.toString(),strOne,1,edt_two);
            }
        });
        edt_two.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence in, int i, int i1, int i2) { }
            @Override
            public void afterTextChanged(Editable out) {
                setEdit(out.toString(),strTwo,2,edt_three);
            }
        });
        edt_three.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence in, int i, int i1, int i2) { }
            @Override
            public void afterTextChanged(Editable out) {
                setEdit(out.toString(),strThress,3,edt_four);
            }
        });
        edt_four.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence in, int i, int i1, int i2) { }
            @Override
            public void afterTextChanged(Editable out) {
                setEdit(out.toString(),strFour,4,edt_five);
            }
        });
        edt_five.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence in, int i, int i1, int i2) { }
            @Override
            public void afterTextChanged(Editable out) {
                setEdit(out.toString(),strFive,5,edt_six);
            }
        });
        edt_six.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence in, int i, int i1, int i2) { }
            @Override
            public void afterTextChanged(Editable out) {
                // Box six passes itself as the next box, but setEdit only moves focus for
                // positions 1 to 5. Position 6 runs the comparison instead.
                setEdit(out.toString(),strSix,6,edt_six);
            }
        });


    }

    @Override
    protected void onStart() {
        // clearAll runs on every start, including when returning from VerificationSuccessActivity,
        // so earlier input never stays in the boxes.
        super.onStart();
        //清空所有值
        clearAll();


    }


    /**
     * All six view_ overlays share this handler, and it only raises the soft keyboard.
     */
    @Override
    public void onClick(View view) {
        //弹出键盘
        ViewCommonUtils.showKeyBorad(Filt3PrivateKeyVerificationActivity.this);

    }

    /**
     * position picks which field receives out. The parameter named strOne hides the field of the
     * same name, which is why the field is written as this.strOne below.
     */
    private void setEdit(String out,String strOne,int position,EditText edtFour){
        // Empty text changes nothing and moves no focus. Empty text comes from a deletion or from
        // clearAll's setText(""), so clearing the boxes never starts a comparison.
        if (!out.equals("")){
            switch (position){
                case 1:
                    this.strOne=out;
                    break;
                case 2:
                    strTwo=out;
                    break;
                case 3:
                    strThress=out;
                    break;
                case 4:
                    strFour=out;
                    break;
                case 5:
                    strFive=out;
                    break;
                case 6:
                    strSix=out;
                    break;
                default:
                    break;
            }
            LogUtils.log("第" + position + "个 已输入");
            // The comparison runs only when box six reports text; boxes one to five only pass
            // focus along.
            if (position==6){
                //获取输入值
                String privateKeyOne=this.strOne + strTwo + strThress + strFour+strFive+strSix;
                // Needs a key of at least six characters. For a key of length n ending in
                // "a1b2c3", substring(n-6) returns "a1b2c3".
                String privateKeyTwo=t3PrivateKey.substring(t3PrivateKey.length()-6);//后6位

                LogUtils.log(className + " -- 1长度 ==  " + privateKeyOne.length());
                LogUtils.log(className + " -- 2长度 ==  " + privateKeyTwo.length());


                // equalsIgnoreCase lets an input of "A1B2C3" match a key ending in "a1b2c3".
                if (privateKeyOne.equalsIgnoreCase(privateKeyTwo)){
                    //上报备份完成
                    DataCollection.getInstance().postOpLogOne(mThis, walletInfo.getAddress(), 1, walletInfo.getChain().getCode());

                    //备份完成
                    Intent intent=new Intent(mThis, VerificationSuccessActivity.class);
                    // The success screen gets the wallet, source and pageType but not the key.
                    // This activity stays open, so returning to it runs onStart and empties the
                    // boxes.
                    intent.putExtra("_walletInfo",walletInfo);
                    intent.putExtra("_source",source);
                    intent.putExtra("_pageType",pageType);
                    startActivity(intent);
                }else {
                    //验证失败
                    showToast(R.string.verification_failed);
                    // Empties every box and stored part and puts focus back on box one for a fresh
                    // attempt.
                    clearAll();
                }
            }else {
                //获取下一个焦点
                edtFour.requestFocus();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Only delete-key events with an action other than ACTION_UP move focus. All other keys,
        // and the key-up itself, pass straight to super. In box one a delete just keeps focus
        // where it is.
        if (edt_one.hasFocus()){
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL ) {
                if (keyEvent.getAction()!=KeyEvent.ACTION_UP){
                    edt_one.requestFocus();
                }
            }
        }
        // For boxes two to six, an empty box sends focus to the previous box and a filled one
        // keeps focus on itself. The checks run from box one to box six, so a backward move lands
        // on a box already checked. Example: delete in an empty box four moves focus to box three,
        // and the box-three check has already run, so focus does not continue to box two.
        if (edt_two.hasFocus()){
            if (edt_two.getText().toString().trim().equals("")){
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL ) {
                    if (keyEvent.getAction()!=KeyEvent.ACTION_UP){
                        edt_one.requestFocus();
                    }
                }
            }else {
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL ) {
                    if (keyEvent.getAction()!=KeyEvent.ACTION_UP){
                        edt_two.requestFocus();
                    }
                }
            }
        }
        if (edt_three.hasFocus()){
            if (edt_three.getText().toString().trim().equals("")){
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL ) {
                    if (keyEvent.getAction()!=KeyEvent.ACTION_UP){
                        edt_two.requestFocus();
                    }
                }
            }else {
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL ) {
                    if (keyEvent.getAction()!=KeyEvent.ACTION_UP){
                        edt_three.requestFocus();
                    }
                }
            }
        }
        if (edt_four.hasFocus()){
            if (edt_four.getText().toString().trim().equals("")){
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL ) {
                    if (keyEvent.getAction()!=KeyEvent.ACTION_UP){
                        edt_three.requestFocus();
                    }
                }
            }else {
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL ) {
                    if (keyEvent.getAction()!=KeyEvent.ACTION_UP){
                        edt_four.requestFocus();
                    }
                }
            }
        }
        if (edt_five.hasFocus()){
            if (edt_five.getText().toString().trim().equals("")){
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL ) {
                    if (keyEvent.getAction()!=KeyEvent.ACTION_UP){
                        edt_four.requestFocus();
                    }
                }
            }else {
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL ) {
                    if (keyEvent.getAction()!=KeyEvent.ACTION_UP){
                        edt_five.requestFocus();
                    }
                }
            }
        }
        if (edt_six.hasFocus()){
            if (edt_six.getText().toString().trim().equals("")){
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL ) {
                    if (keyEvent.getAction()!=KeyEvent.ACTION_UP){
                        edt_five.requestFocus();
                    }
                }
            }else {
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL ) {
                    if (keyEvent.getAction()!=KeyEvent.ACTION_UP){
                        edt_six.requestFocus();
                    }
                }
            }
        }


        // Focus changes are made before the event is handed on, so super.dispatchKeyEvent runs
        // with the updated focus.
        return super.dispatchKeyEvent(keyEvent);
    }

    private void clearAll(){
        // Each setText("") fires that box's watcher with empty text, which setEdit ignores, so
        // clearing never starts a comparison.
        edt_one.setText("");
        edt_two.setText("");
        edt_three.setText("");
        edt_four.setText("");
        edt_five.setText("");
        edt_six.setText("");
        edt_one.requestFocus();
        ViewCommonUtils.showKeyBorad(Filt3PrivateKeyVerificationActivity.this);

        // The stored parts must be reset here separately, because emptying the boxes never reaches
        // setEdit's switch.
        strOne="";
        strTwo="";
        strThress="";
        strFour="";//每个位的内容
        strFive="";
        strSix="";


    }
}
