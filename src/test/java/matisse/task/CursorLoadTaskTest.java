/*
 * Runs CursorLoadTask on a two-row album cursor inside a Robolectric-built MatisseActivity, then
 * checks the activity's spinner position and title. runWith stores the wanted position in the
 * activity's album collection before the task runs, and asserts the spinner landed there. The
 * capture flag lives on the shared SelectionSpec singleton, so resetSpec clears it after each
 * test.
 */
package matisse.task;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;
import android.provider.MediaStore;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CursorLoadTaskTest {

    @After
    public void resetSpec() {
        // The singleton outlives the test, so a capture flag left true would change album counts
        // in later tests.
        SelectionSpec.getInstance().capture = false;
    }

    private static MatrixCursor albums() {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATA, Album.COLUMN_COUNT});
        // Row order sets the positions: 0 is the all-albums row with count 5, and 1 is the Camera
        // bucket with count 3.
        cursor.addRow(new Object[]{Album.ALBUM_ID_ALL, "All", "/sdcard/DCIM/a.jpg", 5});
        cursor.addRow(new Object[]{"12", "Camera", "/sdcard/DCIM/Camera/b.jpg", 3});
        return cursor;
    }

    private static MatisseActivity runWith(int selection) {
        MatisseActivity activity = Robolectric.buildActivity(MatisseActivity.class).setup().get();
        activity.mAlbumCollection.setStateCurrentSelection(selection);
        new CursorLoadTask(activity, albums()).run();
        assertEquals(selection, activity.mAlbumsSpinner.getSelectedItemPosition());
        return activity;
    }

    @Test
    public void selectedAlbumReachesActivityAndOnlyAllAlbumCountsCapture() {
        SelectionSpec.getInstance().capture = true;
        // With capture on, only the all-albums title grows from 5 to 6, while Camera keeps 3; with
        // capture off, the all-albums title goes back to 5.
        assertEquals("Camera (3)", runWith(1).getTitle().toString());
        assertEquals("All (6)", runWith(0).getTitle().toString());

        SelectionSpec.getInstance().capture = false;
        assertEquals("All (5)", runWith(0).getTitle().toString());
    }
}
