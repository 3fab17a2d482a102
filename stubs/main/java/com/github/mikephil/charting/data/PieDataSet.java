// Stands in for MPAndroidChart 3.0's PieDataSet: the slices of a pie, their colours and spacing.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet implements IPieDataSet {
    private final List<PieEntry> values;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private float sliceSpace = 0f;
    private float selectionShift = 18f;

    public PieDataSet(List<PieEntry> yVals, String label) {
        this.values = yVals == null ? new ArrayList<>() : yVals;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    /** Colours repeat when there are more slices than colours. */
    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** At most 20 dp. */
    public void setSliceSpace(float spaceDp) {
        // Clamped to 0–20 as in the library, but kept in dp here; the real PieDataSet stores this
        // and the selection shift converted to pixels.
        sliceSpace = Math.max(0f, Math.min(20f, spaceDp));
    }

    public void setSelectionShift(float shiftDp) {
        selectionShift = shiftDp;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public PieEntry getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    @Override
    public float getSliceSpace() {
        return sliceSpace;
    }

    @Override
    public float getSelectionShift() {
        return selectionShift;
    }
}
