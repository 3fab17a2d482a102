// Stands in for Matisse's MatisseActivity: the picker screen with its album drop-down and the images of the chosen album.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.model.AlbumCollection;
import com.zhihu.matisse.internal.ui.widget.AlbumsSpinner;

import java.util.ArrayList;
import java.util.Collections;

import matisse.task.CursorLoadTask;

/**
 * Loads the albums from the MediaStore and selects the current one (CursorLoadTask); the chosen
 * album is the title (its name and number of items) and its images are listed, each described by
 * its display name. Tapping an image returns RESULT_OK with its file path in
 * {@link #EXTRA_RESULT_SELECTION_PATH} (a list of one).
 */
public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public final AlbumCollection mAlbumCollection = new AlbumCollection();
    public AlbumsSpinner mAlbumsSpinner;
    private LinearLayout mMediaList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mAlbumsSpinner = new AlbumsSpinner(this);
        root.addView(mAlbumsSpinner);
        mMediaList = new LinearLayout(this);
        mMediaList.setOrientation(LinearLayout.VERTICAL);
        root.addView(mMediaList);
        setContentView(root);
        new Handler(Looper.getMainLooper()).post(new CursorLoadTask(this, mAlbumCollection.loadAlbums(this)));
    }

    public void onAlbumSelected(Album album) {
        setTitle(album.getDisplayName() + " (" + album.getCount() + ")");
        mMediaList.removeAllViews();
        try (Cursor images = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA}, null, null, null)) {
            while (images.moveToNext()) {
                ImageView image = new ImageView(this);
                String path = images.getString(1);
                image.setImageBitmap(BitmapFactory.decodeFile(path));
                image.setContentDescription(images.getString(0));
                image.setOnClickListener(v -> {
                    setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH,
                            new ArrayList<>(Collections.singletonList(path))));
                    finish();
                });
                mMediaList.addView(image);
            }
        }
    }
}
