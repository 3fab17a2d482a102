/*
 * Robolectric tests of ConfirmDialog built from the five- and six-argument DialogEntity
 * constructors. Each test gets a new activity from setUp, and the clicks list records which
 * listener each button ran, in order.
 */
package wallet.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.entity.DialogEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    private AppCompatActivity activity;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() runs the lifecycle, so the activity, and the dialogs
        // built on it, use the app's theme.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    /** A delete-style confirm: the action text runs the action, the other button only closes. */
    @Test
    public void fiveArgumentEntityPutsTheActionOnItsActionText() {
        DialogEntity entity = new DialogEntity("Delete wallet", "It cannot be undone", "Cancel", "Delete",
                v -> clicks.add("delete"));
        ConfirmDialog dialog = new ConfirmDialog(activity, entity);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        // With five arguments the texts are placed crosswise: the fourth argument appears on
        // negativeButton, the third on positiveButton, and the single listener belongs to
        // negativeButton.
        assertEquals("Delete", dialog.negativeButton.getText().toString());
        assertEquals("Cancel", dialog.positiveButton.getText().toString());
        // positiveButton only dismisses; the listener is not run.
        dialog.positiveButton.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(clicks.isEmpty());

        // Shown again because the previous click dismissed the dialog.
        dialog.show();
        dialog.negativeButton.performClick();
        assertEquals(List.of("delete"), clicks);
    }

    /** The hardware reconnect prompt: each button runs the listener given with its text. */
    @Test
    public void sixArgumentEntityPairsEachTextWithItsListener() {
        DialogEntity entity = new DialogEntity("Connect", "Connect the key", "Retry", "Cancel",
                v -> clicks.add("retry"), v -> clicks.add("exit"));
        ConfirmDialog dialog = new ConfirmDialog(activity, entity, true, true);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        // With six arguments, the third text and fifth listener go to positiveButton, and the
        // fourth text and sixth listener go to negativeButton.
        assertEquals("Retry", dialog.positiveButton.getText().toString());
        dialog.positiveButton.performClick();
        assertEquals("Cancel", dialog.negativeButton.getText().toString());
        dialog.negativeButton.performClick();
        // The recorded order matches the order of the clicks: positive first, then negative.
        assertEquals(List.of("retry", "exit"), clicks);
    }
}
