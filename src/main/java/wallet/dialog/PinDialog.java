/*
 * Bottom sheet for entering a six-digit PIN across six single-character boxes. Text watchers built
 * with this dialog follow each box, and onPinDigitEntered stores the digit and moves focus
 * forward. On the sixth box it joins all digits into pinCode and makes the confirm button
 * clickable. dispatchKeyEvent steps focus back on delete and disables confirm on every delete, and
 * dismiss wipes the boxes and stored digits. Nothing here checks pinCode; the caller's confirm
 * listener gets only the clicked view.
 */
package wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.helper.StringHelper;

/**
 * 密码输入对话框
 */
public class PinDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public EditText pinBox1;
    public EditText pinBox2;
    public EditText pinBox3;
    public EditText pinBox4;
    public EditText pinBox5;
    public EditText pinBox6;
    public View keyView1;
    public View keyView2;
    public View keyView3;
    public View keyView4;
    public View keyView5;
    public View keyView6;
    public ImageView closeButton;
    public TextView confirmButton;
    // PIN 输入的各位数字
    public String digit1;
    /**
     * Each digit field keeps its last non-empty entry: clearing a box does not reset it, because
     * empty input returns early, and only dismiss sets the digits back to empty strings.
     */
    public String digit2;
    public String digit3;
    public String digit4;
    public String digit5;
    public String digit6;

    public ImageView optionalIcon;
    /**
     * Set to true only through the constructor that takes a boolean; when false, onCreate leaves
     * the icon with the visibility the layout gives it.
     */
    public boolean showOptionalIcon;
    // 密码
    public String pinCode;

    // 关闭监听
    public View.OnClickListener closeListener;

    // 确定监听
    public View.OnClickListener confirmListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pin_input);
        pinBox1 = findViewById(R.id.et_pin_box1);
        pinBox2 = findViewById(R.id.et_pin_box2);
        pinBox3 = findViewById(R.id.et_pin_box3);
        pinBox4 = findViewById(R.id.et_pin_box4);
        pinBox5 = findViewById(R.id.et_pin_box5);
        pinBox6 = findViewById(R.id.et_pin_box6);

        keyView1 = findViewById(R.id.view_key1);
        keyView2 = findViewById(R.id.view_key2);
        keyView3 = findViewById(R.id.view_key3);
        keyView4 = findViewById(R.id.view_key4);
        keyView5 = findViewById(R.id.view_key5);
        keyView6 = findViewById(R.id.view_key6);
        closeButton = findViewById(R.id.iv_close);
        confirmButton = findViewById(R.id.btn_pin_confirm);
        optionalIcon = findViewById(R.id.iv_optional_icon);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.y = 0;
        window.setAttributes(wl);

        // 设置event
        keyView1.setOnClickListener(this);
        // All six key views share onClick, which focuses the first box and opens the keyboard
        // whichever view was tapped.
        keyView2.setOnClickListener(this);
        keyView3.setOnClickListener(this);
        keyView4.setOnClickListener(this);
        keyView5.setOnClickListener(this);
        keyView6.setOnClickListener(this);
        // A caller-supplied close listener replaces the default dismiss handler entirely, so it
        // must dismiss the dialog itself if that is wanted.
        if (closeListener != null) {
            closeButton.setOnClickListener(closeListener);
        } else {
            closeButton.setOnClickListener(new ActionDismissClickListener(this));
        }
        // The optional icon gets a dismiss handler whether or not it is made visible below.
        optionalIcon.setOnClickListener(new PinDismissListener(this));
        if (showOptionalIcon) {
            optionalIcon.setVisibility(View.VISIBLE);
        }
        // pin 输入验证
        confirmButton.setOnClickListener(confirmListener);
        // setOnClickListener makes a view clickable, so this line must come after it to keep
        // confirm disabled until six digits are in.
        confirmButton.setClickable(false);
        pinBox1.addTextChangedListener(new PinTextWatcher1(this));
        pinBox2.addTextChangedListener(new PinTextWatcher2(this));
        pinBox3.addTextChangedListener(new PinTextWatcher3(this));
        pinBox4.addTextChangedListener(new PinTextWatcher4(this));
        pinBox5.addTextChangedListener(new PinTextWatcher5(this));
        pinBox6.addTextChangedListener(new PinTextWatcher6(this));
    }

    // for pin digit entry by using the text watchers
    public static void onPinDigitEntered(PinDialog dialog, String digit, String previousDigit, int index, EditText nextBox) {
        // An empty digit, as when a box is cleared, changes nothing: the stored digit, the focus
        // and the button state all stay as they were.
        if (digit.equals("")) {
            return;
        }
        // index runs from 1 to 6; any other value stores nothing but still goes through the focus
        // and button logic below.
        switch (index) {
            case 1:
                dialog.digit1 = digit;
                break;
            case 2:
                dialog.digit2 = digit;
                break;
            case 3:
                dialog.digit3 = digit;
                break;
            case 4:
                dialog.digit4 = digit;
                break;
            case 5:
                dialog.digit5 = digit;
                break;
            case 6:
                dialog.digit6 = digit;
                break;
            default:
                break;
        }

        // For boxes 1 to 5, focus moves to nextBox, which must be non-null for those indexes, and
        // confirm stays disabled.
        if (index != 6) {
            LogUtils.log("");
            nextBox.requestFocus();
            dialog.confirmButton.setBackgroundResource(R.drawable.radius_ebebf5_btn);
            dialog.confirmButton.setClickable(false);
            LogUtils.log("按钮不能点击");
        } else {


            // Joins the six stored digits in box order, so entries 4, 8, 1, 5, 0, 2 give pinCode
            // "481502".
            dialog.pinCode = dialog.digit1 + dialog.digit2 + dialog.digit3 + dialog.digit4 + dialog.digit5
                    + dialog.digit6;
            dialog.confirmButton.requestFocus();
            dialog.confirmButton.setBackgroundResource(R.drawable.radius_037eff_btn);
            dialog.confirmButton.setClickable(true);
            LogUtils.log("按钮可以点击 =" + dialog.confirmButton.isClickable());
        }
    }

    /**
     * The three constructors differ only in two things: the second is the only one that sets a
     * close listener, and the third is the only one that can set showOptionalIcon to true.
     */
    public PinDialog(Context c, View.OnClickListener listener) {
        super(c, R.style.dialog);
        context = c;
        confirmListener = listener;
        showOptionalIcon = false;
    }

    public PinDialog(Context c, View.OnClickListener listener, View.OnClickListener closeListener) {
        super(c, R.style.dialog);
        context = c;
        confirmListener = listener;
        showOptionalIcon = false;
        this.closeListener = closeListener;
    }

    public PinDialog(Context c, boolean show, View.OnClickListener listener) {
        super(c, R.style.dialog);
        context = c;
        confirmListener = listener;
        showOptionalIcon = show;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only delete reaches the logic below; every other key passes through unchanged.
        if (event.getKeyCode() != KeyEvent.KEYCODE_DEL) {
            return super.dispatchKeyEvent(event);
        }
        // In the first box, delete just keeps focus there, since there is no earlier box to move
        // to.
        if (pinBox1.hasFocus()) {
            // ACTION_UP is skipped, so focus moves only on key-down.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                pinBox1.requestFocus();

            }
        }
        // Boxes are checked in ascending order, so after focus moves back one box the earlier
        // checks have already run and the event is not handled twice. On key-down, an empty box
        // hands focus to the previous box and a filled box keeps it.
        if (pinBox2.hasFocus()) {
            if (StringHelper.isTextEqual(pinBox2, "")) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                    pinBox1.requestFocus();

                }
            } else {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                    pinBox2.requestFocus();

                }
            }
        }
        if (pinBox3.hasFocus()) {
            if (StringHelper.isTextEqual(pinBox3, "")) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                    pinBox2.requestFocus();

                }
            } else {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                    pinBox3.requestFocus();

                }
            }
        }
        if (pinBox4.hasFocus()) {
            if (StringHelper.isTextEqual(pinBox4, "")) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                    pinBox3.requestFocus();

                }
            } else {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                    pinBox4.requestFocus();

                }
            }
        }
        if (pinBox5.hasFocus()) {
            if (StringHelper.isTextEqual(pinBox5, "")) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                    pinBox4.requestFocus();

                }
            } else {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                    pinBox5.requestFocus();

                }
            }
        }
        if (pinBox6.hasFocus()) {
            if (StringHelper.isTextEqual(pinBox6, "")) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                    pinBox5.requestFocus();

                }
            } else {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() != KeyEvent.ACTION_UP) {
                    pinBox6.requestFocus();
                    LogUtils.log("第六个位置获取到焦点，并且有内容");
                }
            }
        }
        // This runs for both key-down and key-up of every delete, so any deletion disables confirm
        // until the sixth box receives a digit again. super then delivers the delete to whichever
        // box now has focus. With boxes 1 to 3 filled and focus in empty box 4, key-down moves
        // focus to box 3 and the delete erases its digit.
        LogUtils.log("关闭按钮");
        confirmButton.setBackgroundResource(R.drawable.radius_ebebf5_btn);
        confirmButton.setClickable(false);
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void onClick(View view) {
        LogUtils.log("点击PIN弹窗控件");
        // Any tap on the PIN area restarts focus at the first box, not at the first empty one.
        pinBox1.requestFocus();
        ViewCommonUtils.showKeyBorad(this.context);
    }

    @Override
    public void dismiss() {
        // The views are looked up in onCreate, so a dialog never shown has nothing to clear.
        super.dismiss();
        if (confirmButton == null) {
            return;
        }
        LogUtils.log("pin dialog 执行 pinDialogClearAll");
        // Resets the button, boxes and digits so a reshow starts blank; pinCode itself is not
        // reset here.
        confirmButton.setBackgroundResource(R.drawable.radius_ebebf5_btn);
        confirmButton.setClickable(false);
        pinBox1.setText("");
        pinBox2.setText("");
        pinBox3.setText("");
        pinBox4.setText("");
        pinBox5.setText("");
        pinBox6.setText("");
        // Focus returns to box 1 so the next show and keystroke start at the beginning.
        pinBox1.requestFocus();

        digit1 = "";
        digit2 = "";
        digit3 = "";
        digit4 = "";
        digit5 = "";
        digit6 = "";
    }


    @Override
    public void show() {
        // super.show() runs onCreate on the first call, so pinBox1 exists before it is focused.
        super.show();
        pinBox1.requestFocus();
        ViewCommonUtils.showKeyBorad(context);
    }

}
