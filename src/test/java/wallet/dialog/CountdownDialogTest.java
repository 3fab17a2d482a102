/*
 * A Robolectric test of CountdownDialog that taps its rows and its confirm area while advancing
 * simulated main-looper time. The confirm listener records canConfirm at each tap, so the final
 * list shows when confirming was allowed.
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountdownDialogTest {

    /** Deleting a wallet: confirm counts only once the countdown has run out and both risks are ticked. */
    @Test
    public void confirmIsAllowedOnlyAfterTheCountdownWithBothBoxesTicked() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        List<Boolean> taps = new ArrayList<>();
        // A one-element holder lets the lambda refer to the dialog before construction finishes;
        // holder[0] is read only when confirm is tapped.
        CountdownDialog[] holder = new CountdownDialog[1];
        holder[0] = new CountdownDialog(activity, v -> taps.add(holder[0].canConfirm));
        CountdownDialog dialog = holder[0];
        dialog.show();
        // Each row that a tap flips holds the risk it asks to accept and its box
        assertEquals(List.of(dialog.firstRowLayout, dialog.firstRowLayout, dialog.secondRowLayout, dialog.secondRowLayout),
                List.of(dialog.firstTitleText.getParent(), dialog.firstCheckBox.getParent(), dialog.secondTitleText.getParent(), dialog.secondCheckBox.getParent()));
        assertFalse(dialog.firstTitleText.getText().toString().isEmpty() || dialog.secondTitleText.getText().toString().isEmpty());

        // Tapping a row ticks its box.
        dialog.firstRowLayout.performClick();
        dialog.secondRowLayout.performClick();
        // First tap, made straight away while the countdown is still running: recorded as false.
        dialog.confirmLayout.performClick();
        // After 2 seconds of simulated time the tap is still false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        dialog.confirmLayout.performClick();

        // After another 4 seconds (6 in all) the countdown is over, so this tap is true. The
        // countdown therefore ends somewhere between 2 and 6 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        dialog.confirmLayout.performClick();

        // A second tap on the row unticks its box, and confirm goes back to false even though the
        // countdown is over.
        dialog.secondRowLayout.performClick();
        dialog.confirmLayout.performClick();
        assertEquals(List.of(false, false, true, false), taps);

        // Dismissing unticks the boxes, so the next showing starts unchecked.
        dialog.dismiss();
        assertFalse(dialog.firstCheckBox.isChecked());
    }
}
