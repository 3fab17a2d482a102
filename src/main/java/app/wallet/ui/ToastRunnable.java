package app.wallet.ui;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

public class ToastRunnable implements Runnable {

    public final Context context;
    public final String message;

    public ToastRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        // prepare throws on a thread that already has a Looper; loop blocks, so run never returns.
        Looper.prepare();
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        Looper.loop();
    }
}
