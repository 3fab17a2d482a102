package wallet.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.sysanor.tjwallet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PinDialogTest {

    /** The USB key's PIN: six boxes, one digit each; confirm turns on at the sixth and gets the PIN. */
    @Test
    public void sixDigitsMakeThePinHandedToConfirm() {
        AppCompatActivity activity = themedActivity();
        List<String> pins = new ArrayList<>();
        PinDialog[] holder = new PinDialog[1];
        holder[0] = new PinDialog(activity, v -> pins.add(holder[0].pinCode));
        PinDialog dialog = holder[0];
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        EditText[] boxes = {dialog.pinBox1, dialog.pinBox2, dialog.pinBox3, dialog.pinBox4, dialog.pinBox5, dialog.pinBox6};
        for (int i = 0; i < 5; i++) {
            boxes[i].setText(String.valueOf(i + 1));
            assertTrue(boxes[i + 1].hasFocus());
            assertFalse(dialog.confirmButton.isClickable());
        }
        boxes[5].setText("6");
        assertTrue(dialog.confirmButton.isClickable());
        dialog.confirmButton.performClick();
        assertEquals(List.of("123456"), pins);

        dialog.closeButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("", dialog.pinBox1.getText().toString());
        assertFalse(dialog.confirmButton.isClickable());
    }

    /** Shown for the first time, confirm stays off until the PIN is complete. */
    @Test
    public void confirmIsOffWhenFirstShown() {
        PinDialog dialog = new PinDialog(themedActivity(), v -> { });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.confirmButton.isClickable());
    }

    /** Dismissed before it was ever shown (a screen torn down early), either PIN dialog just closes. */
    @Test
    public void dismissBeforeShowDoesNotCrash() {
        AppCompatActivity activity = themedActivity();
        new PinDialog(activity, v -> { }).dismiss();
        new com.sysanor.tjwallet.dialog.PinDialog(activity, R.style.dialog, v -> { }).dismiss();
    }

    /** An activity with the app's theme, as the screens that show the PIN dialogs have. */
    private static AppCompatActivity themedActivity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }
}
