// Stands in for Matisse's AlbumCollection: keeps which row of the album list is the current one.
package com.zhihu.matisse.internal.model;

public class AlbumCollection {
    private int currentSelection;

    public int getCurrentSelection() {
        return currentSelection;
    }

    public void setStateCurrentSelection(int currentSelection) {
        this.currentSelection = currentSelection;
    }
}
