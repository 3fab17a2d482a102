// Stands in for MPAndroidChart 3.0's IPieDataSet: what a pie chart reads of its data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

public interface IPieDataSet {
    String getLabel();

    int getEntryCount();

    PieEntry getEntryForIndex(int index);

    int getColor(int index);

    /** Gap between slices, in dp. */
    float getSliceSpace();

    /** How far a highlighted slice stands out, in dp. */
    float getSelectionShift();
}
