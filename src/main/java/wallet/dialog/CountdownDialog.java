/*
 * Two-checkbox confirmation dialog gated by a countdown. show() displays five and posts message 0
 * after one second. The handler then counts down remainingSeconds once per second; at zero it
 * hides the countdown and sets canConfirm and the status colour from both boxes. dismiss() resets
 * the counter, drops pending ticks and clears the boxes so the next show starts over. onCreate
 * wires the row toggles, checkbox listeners, confirm button and the caller's listener.
 */
package wallet.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysanor.tjwallet.R;

public class CountdownDialog extends Dialog {

    public CheckBox firstCheckBox;
    public CheckBox secondCheckBox;
    public Button confirmButton;
    public RelativeLayout firstRowLayout;
    public RelativeLayout secondRowLayout;
    public RelativeLayout confirmLayout;
    public TextView countdownText;
    public TextView statusText;
    public TextView firstTitleText;
    public TextView secondTitleText;
    public Context context;
    public View.OnClickListener confirmListener;

    /**
     * Starts at 4 because show() already displays 5. The ticks at 1–5 s display 4, 3, 2, 1, 0, and
     * the 0 tick hides the countdown.
     */
    public int remainingSeconds = 4;//剩余秒数
    /**
     * Within this class only the handler sets this true, and only once the count has reached zero
     * with both boxes checked.
     */
    public boolean canConfirm = false;

    @SuppressLint("HandlerLeak")
    public Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                //显示倒数秒数
                countdownText.setText("（" + remainingSeconds + "）");
                if (remainingSeconds > 0) {
                    remainingSeconds--;
                    statusText.setTextColor(context.getColor(R.color.cl_amberA700));
                    canConfirm = false;
                    countdownHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    //倒计时结束，显示勾选状态
                    countdownText.setVisibility(View.GONE);

                    // Both boxes are checked only once, on the tick that reaches zero.
                    if (firstCheckBox.isChecked() && secondCheckBox.isChecked()) {
                        statusText.setTextColor(context.getColor(R.color.cl_white));
                        canConfirm = true;
                    } else {
                        statusText.setTextColor(context.getColor(R.color.cl_amberA700));
                        canConfirm = false;
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_countdown_dialog);

        firstRowLayout = findViewById(R.id.rl_first);
        secondRowLayout = findViewById(R.id.rl_second);
        firstTitleText = findViewById(R.id.txt_first);
        secondTitleText = findViewById(R.id.txt_second);
        firstCheckBox = findViewById(R.id.checkbox_first);
        secondCheckBox = findViewById(R.id.checkbox_second);
        confirmButton = findViewById(R.id.btn_confirm);
        confirmLayout = findViewById(R.id.rl_confirm_layout);
        statusText = findViewById(R.id.txt_status);
        countdownText = findViewById(R.id.txt_countdown);

        //show center, 使用自适应width、height
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setGravity(Gravity.CENTER);

        firstRowLayout.setOnClickListener(new FirstCheckToggleListener(this));
        secondRowLayout.setOnClickListener(new SecondCheckToggleListener(this));
        firstCheckBox.setOnCheckedChangeListener(new CheckBoxStateListener(this));
        secondCheckBox.setOnCheckedChangeListener(new CheckBoxColorListener(this));
        // The confirm button and the surrounding confirm layout get different listeners; only the
        // layout runs the listener passed to the constructor.
        confirmButton.setOnClickListener(new FeeDismissListener(this));
        canConfirm = false;
        confirmLayout.setOnClickListener(this.confirmListener);
    }

    public CountdownDialog(Context context, View.OnClickListener listener) {
        super(context);
        this.context = context;
        this.confirmListener = listener;
    }

    @Override
    public void dismiss() {
        // Needs onCreate to have run, because the views are used. Resetting to 4 and removing
        // message 0 stops a pending tick from firing after close and makes the next show() count
        // from 5 again.
        remainingSeconds = 4;
        countdownHandler.removeMessages(0);
        countdownText.setVisibility(View.VISIBLE);
        statusText.setTextColor(context.getColor(R.color.cl_amberA700));
        canConfirm = false;
        firstCheckBox.setChecked(false);
        secondCheckBox.setChecked(false);
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show(), because the first show runs onCreate, which looks up
        // countdownText.
        countdownText.setText("（" + 5 + "）");
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }
}
