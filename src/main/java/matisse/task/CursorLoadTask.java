package matisse.task;

import android.database.Cursor;

import com.zhihu.matisse.ui.MatisseActivity;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.ui.widget.AlbumsSpinner;

/**
 * Moves the cursor to the album collection's current selection, selects that same index in the
 * spinner, then hands the album built from the cursor row to activity.onAlbumSelected.
 */
public class CursorLoadTask implements Runnable
{
    public final MatisseActivity activity;
    public final Cursor cursor;

    public CursorLoadTask(MatisseActivity activity, Cursor cursor)
    {
        this.activity = activity;
        this.cursor = cursor;
    }

    @Override
    public void run()
    {
        cursor.moveToPosition(activity.mAlbumCollection.getCurrentSelection());
        AlbumsSpinner spinner = activity.mAlbumsSpinner;
        int selection = activity.mAlbumCollection.getCurrentSelection();
        spinner.setSelection(activity, selection);
        Album item = Album.valueOf(cursor);
        if (item.isAll() && SelectionSpec.getInstance().capture)
        {
            item.addCaptureCount();
        }
        activity.onAlbumSelected(item);
    }
}
