// Stands in for Matisse's AlbumCollection: loads the album list from the MediaStore and keeps which row of it is the current one.
package com.zhihu.matisse.internal.model;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;

import com.zhihu.matisse.internal.entity.Album;

public class AlbumCollection {
    private int currentSelection;

    public int getCurrentSelection() {
        return currentSelection;
    }

    public void setStateCurrentSelection(int currentSelection) {
        this.currentSelection = currentSelection;
    }

    /** The album rows: the album of all the MediaStore's images, with the first image as its cover. */
    public Cursor loadAlbums(Context context) {
        MatrixCursor albums = new MatrixCursor(new String[]{MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, Album.COLUMN_URI, Album.COLUMN_COUNT});
        try (Cursor images = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, null, null, null)) {
            String cover = images.moveToFirst()
                    ? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.getLong(0)).toString() : null;
            albums.addRow(new Object[]{Album.ALBUM_ID_ALL, "All", cover, images.getCount()});
        }
        return albums;
    }
}
