package matisse.task;

import android.database.Cursor;

import com.zhihu.matisse.ui.MatisseActivity;

import f.r.a.d.a.e_2;

/**
 * Moves the cursor to activity.K0.d, selects that same index in the spinner, then hands the item
 * built from the cursor row to activity.S.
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
        cursor.moveToPosition(activity.K0.d);
        f.r.a.d.d.d.a spinner = activity.O0;
        int selection = activity.K0.d;
        spinner.c.s(selection);
        spinner.a(activity, selection);
        f.r.a.d.a.a item = f.r.a.d.a.a.d(cursor);
        if (item.a() && e_2.b.a.k)
        {
            item.d++;
        }
        activity.S(item);
    }
}
