/*
 * A Robolectric test of PasswordInputDialog. The confirm listener reads getPassword at click time,
 * and the test then checks that the close button hides the dialog and empties the field.
 */
package wallet.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
public class PasswordInputDialogTest {

    /** The confirm listener reads the typed password; closing clears it for the next prompt. */
    @Test
    public void confirmHandsOverTheTypedPasswordAndCloseClearsIt() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        List<String> entered = new ArrayList<>();
        PasswordInputDialog[] holder = new PasswordInputDialog[1];
        // The holder lets the listener reach the dialog whose construction is still under way; it
        // is read only when confirm is clicked.
        holder[0] = new PasswordInputDialog(activity, false, v -> entered.add(holder[0].getPassword()));
        PasswordInputDialog dialog = holder[0];
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        dialog.passwordInput.setText("Wallet#2024");
        dialog.confirmButton.performClick();
        assertEquals(List.of("Wallet#2024"), entered);

        // Closing both dismisses and clears, so getPassword returns "" and the next prompt starts
        // empty.
        dialog.closeButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("", dialog.getPassword());
    }
}
