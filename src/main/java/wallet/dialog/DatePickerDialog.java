/*
 * Shows a bottom-anchored month-and-year picker and hands the chosen year and 1-based month to a
 * ResultCallback on confirm. onCreate hides the picker's day spinner, caps the picker at the
 * current date and seeds year and month from it. The date-change listener then keeps both fields
 * current, so confirming without touching the picker reports the current month. Cancel only
 * dismisses.
 */
package wallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sysanor.tjwallet.R;

import java.util.Calendar;

public class DatePickerDialog extends Dialog {

    public DatePicker datePicker;

    public TextView cancelView;

    public TextView confirmView;

    public int month;

    public int year;

    public ResultCallback pickCallback;

    public DatePickerDialog(@NonNull Context context, ResultCallback callback) {
        super(context, R.style.MyDialog);
        pickCallback = callback;

        setContentView(R.layout.dialog_date_picker);
    }

    /**
     * 隐藏DatePicker的日
     */
    public final void hideDayField(DatePicker mDatePicker){
        try{
            // The day spinner is found through the platform's own id name; when the lookup yields
            // 0 or no such view exists, the day stays visible and nothing fails.
            int daySpinnerId = Resources.getSystem().getIdentifier("day","id","android");
            if (daySpinnerId != 0){
                View daySpinner = mDatePicker.findViewById(daySpinnerId);
                if (daySpinner!= null){
                    daySpinner.setVisibility(View.GONE);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        datePicker = findViewById(R.id.mDatePickerView);
        hideDayField(datePicker);
        cancelView = findViewById(R.id.mCancelView);
        confirmView = findViewById(R.id.mConfirmLabel);

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        // With the max date set to now, no month later than the current one can be picked.
        datePicker.setMaxDate(calendar.getTimeInMillis());
        // Calendar months run 0–11 and are stored here as 1–12, so 11 (December) becomes 12.
        month = month==11?12:month+1;

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.this.dismiss();
            }
        });


        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // year and month hold whatever the picker last reported, or the current values if
                // it never changed.
                pickCallback.onResult(year, month);

                DatePickerDialog.this.dismiss();
            }
        });

        datePicker.init(year, month, 0, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so it is shifted to match the 1–12 form the callback
                // receives.
                int month = monthOfYear + 1;
                if (monthOfYear == 11) {
                    month = 12;
                }

                DatePickerDialog.this.month = month;
                DatePickerDialog.this.year = year;
            }
        });


        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.y = 0; //设置Dialog距离底部的距离
        dialogWindow.setAttributes(lp);
    }
}
