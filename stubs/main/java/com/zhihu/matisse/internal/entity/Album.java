// Stands in for Matisse's Album: one media album (bucket) read from an album loader's cursor row.
package com.zhihu.matisse.internal.entity;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * A row carries the bucket id, its display name, the cover (a "uri" column, or the file path in
 * "_data") and a "count" column. The album of every item has the id {@link #ALBUM_ID_ALL}.
 */
public class Album {
    public static final String ALBUM_ID_ALL = String.valueOf(-1);
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_COUNT = "count";

    private final String id;
    private final Uri coverUri;
    private final String displayName;
    private long count;

    public Album(String id, Uri coverUri, String displayName, long count) {
        this.id = id;
        this.coverUri = coverUri;
        this.displayName = displayName;
        this.count = count;
    }

    public static Album valueOf(Cursor cursor) {
        int uriColumn = cursor.getColumnIndex(COLUMN_URI);
        String cover = uriColumn >= 0 ? cursor.getString(uriColumn) : null;
        Uri coverUri;
        if (cover != null) {
            coverUri = Uri.parse(cover);
        } else {
            int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            String path = dataColumn >= 0 ? cursor.getString(dataColumn) : null;
            coverUri = path != null ? Uri.fromFile(new File(path)) : null;
        }
        return new Album(
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)),
                coverUri,
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)),
                cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_COUNT)));
    }

    public String getId() {
        return id;
    }

    public Uri getCoverUri() {
        return coverUri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getCount() {
        return count;
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(id);
    }

    /** The capture entry counts as one more item of the album. */
    public void addCaptureCount() {
        count++;
    }
}
