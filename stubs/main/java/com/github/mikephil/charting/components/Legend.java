// Stands in for MPAndroidChart 3.0's Legend: one coloured form and label per entry, laid out beside the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    /**
     * The alignment, orientation and direction enums here have fewer constants than the library's,
     * which also offers TOP, CENTER, RIGHT, VERTICAL and RIGHT_TO_LEFT.
     */
    public enum LegendVerticalAlignment { BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER }

    public enum LegendOrientation { HORIZONTAL }

    public enum LegendForm { SQUARE, CIRCLE }

    public enum LegendDirection { LEFT_TO_RIGHT }

    LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    LegendForm form = LegendForm.SQUARE;
    LegendDirection direction = LegendDirection.LEFT_TO_RIGHT;
    boolean drawInside;
    /** In dp. */
    float formSize = 8f;
    float yEntrySpace = 0f;
    float formToTextSpace = 5f;
    float xEntrySpace = 6f;

    /**
     * Vertical alignment, orientation and direction are stored but never read, so the pie always
     * lays its legend out in rows at the bottom, left to right.
     */
    public void setVerticalAlignment(LegendVerticalAlignment value) {
        verticalAlignment = value;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        horizontalAlignment = value;
    }

    public void setOrientation(LegendOrientation value) {
        orientation = value;
    }

    public void setForm(LegendForm value) {
        form = value;
    }

    public void setDirection(LegendDirection value) {
        direction = value;
    }

    public void setDrawInside(boolean value) {
        drawInside = value;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    public void setFormToTextSpace(float space) {
        formToTextSpace = space;
    }

    // Read by the chart that draws the legend.
    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public LegendForm getForm() {
        return form;
    }

    public boolean isDrawInsideEnabled() {
        return drawInside;
    }

    public float getFormSize() {
        return formSize;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }

    public float getFormToTextSpace() {
        return formToTextSpace;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public float getYOffset() {
        return mYOffset;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public int getTextColor() {
        return mTextColor;
    }
}
