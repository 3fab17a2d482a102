/*
 * Shows a centred, full-width progress dialog with a bar, a message, a bold percent label and an
 * optional count line. Setters called before the views exist store their value in fields, and
 * onCreate later finds the views and replays those stored values onto the bar. After that, changes
 * go straight to the bar, and refresh posts one handler message that recomputes the percent label
 * from the bar's own progress and max. The started flag, set in onStart and cleared in onStop,
 * decides whether setProgress writes to the bar or only stores the value.
 */
package wallet.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysanor.tjwallet.R;

import java.text.NumberFormat;

public class ProgressDialog extends Dialog {
    /**
     * Pending values held until onCreate replays them; numbers are applied only when above zero,
     * drawables and message only when non-null.
     */
    public int progressValue;
    public int secondaryProgressValue;
    public int incrementValue;
    public int secondaryIncrementValue;
    public int maxValue;
    public boolean indeterminate;
    public CharSequence message;
    public Drawable progressDrawable;
    public Drawable indeterminateDrawable;

    public NumberFormat percentFormat;
    public String numberFormatPattern;
    public boolean showNumber;
    public TextView messageText;
    public TextView percentText;
    public TextView numberText;
    /**
     * True between onStart and onStop; setProgress relies on it to know the bar can be written.
     */
    public boolean started;
    public Handler handler;
    public ProgressBar progressBar;


    @Override
    public void onStart() {
        super.onStart();

        started = true;
    }


    public ProgressDialog(Context context, boolean showNumber) {
        super(context);

        this.showNumber = showNumber;
        numberFormatPattern = "%1d/%2d";
        // A percent formatter with no fraction digits, so a fraction of 0.456 is shown as 46%.
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(0);
    }


    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate(Bundle savedInstanceState) {
        // Touches outside the window do not dismiss the dialog.
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.progress_dialog);

        // Bound to the looper of the thread running onCreate, so the label is updated there; it
        // reads the bar rather than the fields, so it reflects whatever was last applied.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                int progress = progressBar.getProgress();
                int max = progressBar.getMax();

                if(percentFormat != null) {
                    // For progress 30 of max 200 the fraction is 0.15, shown as a bold 15%.
                    double percent = (double) progress / (double) max;
                    String text = percentFormat.format(percent);
                    SpannableString str = new SpannableString(text);
                    str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    percentText.setText(str);
                }
                else {
                    percentText.setText("");
                }

            }
        };

        // The views must be found before the replay steps below, because each of them writes to
        // progressBar.
        progressBar = findViewById(R.id.progress);
        percentText = findViewById(R.id.progress_percent);
        messageText = findViewById(R.id.progress_message);
        numberText = findViewById(R.id.progress_number);
        // The count line appears only when the constructor received showNumber true.
        numberText.setVisibility(showNumber ? View.VISIBLE : View.GONE);

        // setMax now sees a non-null progressBar, so it writes the bar and posts a refresh instead
        // of storing the value again.
        if(maxValue > 0) {
            setMax(maxValue);
        }

        // started is still false when onCreate runs from the first show(), so the value is
        // applied to the bar directly.
        if(progressValue > 0) {
            progressBar.setProgress(progressValue);
            refresh();
        }

        if(secondaryProgressValue > 0) {
            if(progressBar != null) {
                progressBar.setSecondaryProgress(secondaryProgressValue);
                refresh();
            }
            else {
                this.secondaryProgressValue = secondaryProgressValue;
            }
        }

        // The increment adds to the progress set just above, so a stored progress of 10 and an
        // increment of 5 leave the bar at 15.
        if(incrementValue > 0) {
            if(progressBar != null) {
                progressBar.incrementProgressBy(incrementValue);
                refresh();
            }
            else {
                this.incrementValue = incrementValue + incrementValue;
            }
        }

        if(secondaryIncrementValue > 0) {
            if(progressBar != null) {
                progressBar.incrementSecondaryProgressBy(secondaryIncrementValue);
                refresh();
            }
            else {
                this.secondaryIncrementValue = secondaryIncrementValue + secondaryIncrementValue;
            }
        }


        if(progressDrawable != null) {
            if(progressBar != null) {
                progressBar.setProgressDrawable(progressDrawable);
            }
            else {
                this.progressDrawable = progressDrawable;
            }
        }

        if(indeterminateDrawable != null) {
            if(progressBar != null) {
                progressBar.setIndeterminateDrawable(indeterminateDrawable);
            }
            else {
                this.indeterminateDrawable = indeterminateDrawable;
            }
        }

        // setMessage now writes messageText directly, because progressBar was found above.
        if(message != null) {
            setMessage(message);
        }

        // Unlike the other stored values, the indeterminate flag is applied even when false.
        boolean indeterminate = this.indeterminate;
        if(progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        }
        else {
            this.indeterminate = indeterminate;
        }

        refresh();

        // The window is centred, full width and content height, with a transparent background so
        // only the layout's own shape shows.
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        super.onCreate(savedInstanceState);
    }


    // Posts a single pending update of the percent text
    public final void refresh() {
        // Before onCreate the handler is null and nothing is posted; afterwards the hasMessages
        // check merges calls made before the handler runs, so setMax followed by setProgress posts
        // one update.
        if(handler != null && !handler.hasMessages(0)) {
            handler.sendEmptyMessage(0);
        }
    }



    /**
     * Before onCreate the value is only stored, and onCreate applies it if it is above zero.
     */
    public void setMax(int max) {
        if(progressBar != null) {
            progressBar.setMax(max);
            refresh();
        }
        else {
            maxValue = max;
        }
    }


    public void setMessage(CharSequence message) {
        if(progressBar != null) {
            messageText.setText(message);
        }
        else {
            this.message = message;
        }
    }


    /**
     * Tests started rather than progressBar, so a value set while the dialog is not started
     * reaches the bar only when onCreate runs.
     */
    public void setProgress(int value) {
        if(started) {
            progressBar.setProgress(value);
            refresh();
        }
        else {
            progressValue = value;
        }
    }


    @Override
    public void onStop() {
        super.onStop();

        started = false;
    }
}
