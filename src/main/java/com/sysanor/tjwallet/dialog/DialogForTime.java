/*
 * Shows a bottom-anchored, full-width month picker: a DatePicker with its day column hidden and
 * capped at the current moment, which reports the chosen year and a 1-based month to a
 * TimeListener when OK is pressed. The layout is set in the constructor, so views can be looked up
 * before onCreate runs. onCreate wires the buttons and a change listener that keeps the year and
 * month fields in step with the picker. resetDate moves both the picker and those fields back to
 * today, and cancel just dismisses.
 */
package com.sysanor.tjwallet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sysanor.tjwallet.R;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DialogForTime extends Dialog {

    // 布局控件
    private TextView tv_cancel, tv_ok;
    private DatePicker date_picker;
    private TimeListener listener;

    /**
     * Last chosen year and month. The month is kept 1-based (January is 1), which is the form
     * passed to listener.ok.
     */
    private int year, month;

    public DialogForTime(Context context, int themeResId, TimeListener listener) {
        super(context, themeResId);
        this.listener = listener;
        // Setting the layout here rather than in onCreate lets resetDate find the picker even when
        // it is called before the dialog is first shown.
        setContentView(R.layout.dialog_time);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化控件
        date_picker = findViewById(R.id.date_picker);
        // The day column is hidden before init, so only year and month remain visible.
        hideDay(date_picker);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_ok = findViewById(R.id.tv_ok);
        //日历实例
        Calendar instance = Calendar.getInstance();

        year = instance.get(Calendar.YEAR);
        month = instance.get(Calendar.MONTH);

        // Dates after now cannot be picked; the limit comes from the same Calendar that supplies
        // the start year and month.
        date_picker.setMaxDate(instance.getTimeInMillis());

        // Calendar.MONTH is 0-based and both branches add one, so December (11) becomes 12 and
        // March (2) becomes 3.
        if (month == 11) {
            month = 12;
        } else {
            month = month + 1;
        }

        Log.d("xgp", "初始年月 = " + year + month);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the fields last updated by the change listener or by resetDate, not
                // values re-read from the picker.
                listener.ok(DialogForTime.this.year, DialogForTime.this.month);
                dismiss();
            }
        });

        date_picker.init(year, month, 0, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Same 0-based to 1-based conversion as above, applied on every change.
                if (monthOfYear == 11) {
                    monthOfYear = 12;
                } else {
                    monthOfYear = monthOfYear + 1;
                }
                month = monthOfYear;
                // The year parameter shadows the field, so the qualified name is needed to store
                // it.
                DialogForTime.this.year = year;

            }
        });

        //设置对话框位置
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        //获得窗体布局参数
        WindowManager.LayoutParams params = window.getAttributes();
        //宽度填满
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        //高度自适应
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.y = 0;
        window.setAttributes(params);
    }

    /**
     * Re-reads today from a fresh Calendar, so a reopened dialog starts at the current month
     * again. The null check covers a call before onCreate, which works because the layout was
     * already set in the constructor.
     */
    public void resetDate() {
        if (date_picker == null) {
            date_picker = findViewById(R.id.date_picker);
            hideDay(date_picker);
        }
        //日历实例
        Calendar instance = Calendar.getInstance();

        year = instance.get(Calendar.YEAR);
        month = instance.get(Calendar.MONTH) + 1;
        date_picker.updateDate(instance.get(Calendar.YEAR),instance.get(Calendar.MONTH),instance.get(Calendar.DAY_OF_MONTH));
    }


    /**
     * 隐藏DatePicker中的日
     * @param datePicker
     */
    private void hideDay(DatePicker datePicker) {
        try {
            // On API 21 and later the day spinner is found through the platform's internal "day"
            // view id. A zero id means that name is unknown, and nothing is hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
                if (dayId == 0) {
                    return;
                }
                View dayPickerView = datePicker.findViewById(dayId);
                if (dayPickerView != null) {
                    dayPickerView.setVisibility(View.GONE);
                }
            } else {
                // On older versions the day view is taken from a private field matched by either
                // of two field names, then read reflectively and hidden.
                Field[] datePickerfFields = datePicker.getClass().getDeclaredFields();
                for (Field datePickerField : datePickerfFields) {
                    if ("mDaySpinner".equals(datePickerField.getName()) || ("mDayPicker").equals(datePickerField.getName())) {
                        datePickerField.setAccessible(true);
                        Object dayPicker = new Object();
                        try {
                            dayPicker = datePickerField.get(datePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((View) dayPicker).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing field or a failed cast, is only printed, and the day
            // column stays visible.
            e.printStackTrace();
        }
    }


}
