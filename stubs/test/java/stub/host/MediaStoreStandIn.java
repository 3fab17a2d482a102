// Stands in for the device's media provider (authority "media", behind MediaStore), which Robolectric does not have.
package stub.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Images as MediaStore.Images.Media.insertImage stores them: insert makes a row (its values, an id
 * and the file under Pictures of the external storage), the image is written and read through the
 * row's URI, update sets values (IS_PENDING 0 publishes it), delete removes row and file, and a
 * query lists the published rows (or the one of the URI) with the asked columns.
 */
public class MediaStoreStandIn extends ContentProvider {
    private final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    private File folder;

    @Override
    public boolean onCreate() {
        folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return folder.mkdirs() || folder.isDirectory();
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = rows.size() + 1;
        ContentValues row = new ContentValues(values);
        String type = String.valueOf(row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        String name = row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        String file = id + "_" + name + (type.endsWith("png") ? ".png" : ".jpg");
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(MediaStore.MediaColumns.DATA, new File(folder, file).getPath());
        rows.put(id, row);
        return ContentUris.withAppendedId(uri, id);
    }

    private synchronized ContentValues row(Uri uri) {
        return rows.get(ContentUris.parseId(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues row = row(uri);
        if (row == null) {
            throw new FileNotFoundException("no image at " + uri);
        }
        return ParcelFileDescriptor.open(new File(row.getAsString(MediaStore.MediaColumns.DATA)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = row(uri);
        if (row == null) {
            return 0;
        }
        row.putAll(values);
        return 1;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        // Unlike the platform's media provider, selection and its arguments are ignored here; only
        // the id at the end of the URI picks the row.
        ContentValues row = rows.remove(ContentUris.parseId(uri));
        return row != null && new File(row.getAsString(MediaStore.MediaColumns.DATA)).delete() ? 1 : 0;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean one = uri.getLastPathSegment().matches("\\d+");
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows.values()) {
            if (one ? row.getAsLong(MediaStore.MediaColumns._ID) == ContentUris.parseId(uri)
                    : !Integer.valueOf(1).equals(row.getAsInteger(MediaStore.MediaColumns.IS_PENDING))) {
                found.add(row);
            }
        }
        String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : found) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = row(uri);
        return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }
}
