// Stands in for Matisse's MatisseActivity: the picker screen with its album list and album drop-down.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.model.AlbumCollection;
import com.zhihu.matisse.internal.ui.widget.AlbumsSpinner;

/**
 * Shows the selected album as its title: the album's name and its number of items.
 */
public class MatisseActivity extends Activity {
    public final AlbumCollection mAlbumCollection = new AlbumCollection();
    public AlbumsSpinner mAlbumsSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mAlbumsSpinner = new AlbumsSpinner(this);
        root.addView(mAlbumsSpinner);
        setContentView(root);
    }

    public void onAlbumSelected(Album album) {
        setTitle(album.getDisplayName() + " (" + album.getCount() + ")");
    }
}
