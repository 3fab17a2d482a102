// Stands in for MPAndroidChart 3.0's PieChart: draws the pie (or donut), its values, centre text and legend; taps highlight, drags turn it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieChart extends Chart<PieData> {
    private boolean usePercentValues;
    private boolean drawHole = true;
    private boolean drawEntryLabels = true;
    private boolean drawCenterText = true;
    private boolean rotationEnabled = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private CharSequence centerText = "";
    private float rotationAngle = 270f;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float centerX, centerY, radius;
    private float downX, downY, lastAngle, angularVelocity;
    private long lastMoveTime;
    private boolean dragging;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = ((angle % 360f) + 360f) % 360f;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    /** In dp, at most 24. */
    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = Math.min(24f, size);
    }

    @Override
    protected Entry entryFor(Highlight high) {
        IPieDataSet set = mData == null ? null : mData.getDataSetByIndex(high.getDataSetIndex());
        int i = (int) high.getX();
        return set == null || Float.isNaN(high.getX()) || i < 0 || i >= set.getEntryCount() ? null : set.getEntryForIndex(i);
    }

    private IPieDataSet dataSet() {
        return mData == null ? null : mData.getDataSetByIndex(0);
    }

    private float total(IPieDataSet set) {
        float sum = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            sum += Math.abs(set.getEntryForIndex(i).getValue());
        }
        return sum;
    }

    private boolean isHighlighted(int index) {
        if (mIndicesToHighlight == null) {
            return false;
        }
        for (Highlight h : mIndicesToHighlight) {
            if ((int) h.getX() == index && h.getDataSetIndex() == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        IPieDataSet set = dataSet();
        if (set == null || set.getEntryCount() == 0) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        // A legend set to draw inside is not drawn at all here, because its height counts as 0 and
        // drawing only follows a positive height; MPAndroidChart draws such a legend over the
        // chart area instead.
        float legendHeight = mLegend.isEnabled() && !mLegend.isDrawInsideEnabled() ? legendRows(set, null, 0f) : 0f;
        float left = dp(mExtraLeftOffset), top = dp(mExtraTopOffset);
        float right = getWidth() - dp(mExtraRightOffset), bottom = getHeight() - dp(mExtraBottomOffset) - legendHeight;
        float shift = dp(set.getSelectionShift());
        centerX = (left + right) / 2f;
        centerY = (top + bottom) / 2f;
        radius = Math.max(0f, Math.min(right - left, bottom - top) / 2f - shift);

        float sum = total(set);
        float angle = rotationAngle;
        float space = dp(set.getSliceSpace());
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float value = Math.abs(set.getEntryForIndex(i).getValue());
            float sweep = sum == 0f ? 0f : value / sum * 360f * mPhaseY;
            if (sweep > 0f) {
                float r = radius + (isHighlighted(i) ? shift : 0f);
                float gap = radius == 0f ? 0f : (float) Math.toDegrees(space / radius);
                oval.set(centerX - r, centerY - r, centerX + r, centerY + r);
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle + gap / 2f, Math.max(0f, sweep - gap), true, paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(centerX, centerY, radius * transparentCircleRadius / 100f, paint);
            paint.setAlpha(255);
            paint.setColor(holeColor);
            canvas.drawCircle(centerX, centerY, radius * holeRadius / 100f, paint);
        }
        drawValues(canvas, set, sum);
        if (drawCenterText && drawHole && centerText.length() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            // toString drops any spans, and lines are broken only at newlines, never wrapped to
            // fit the hole; MPAndroidChart lays the centre text out in a StaticLayout inside the
            // hole, which keeps spans and wraps long lines.
            String[] lines = centerText.toString().split("\n");
            float lineHeight = paint.getFontSpacing();
            float y = centerY - lineHeight * (lines.length - 1) / 2f - (paint.ascent() + paint.descent()) / 2f;
            for (String line : lines) {
                canvas.drawText(line, centerX, y, paint);
                y += lineHeight;
            }
        }
        if (legendHeight > 0f) {
            legendRows(set, canvas, getHeight() - dp(mExtraBottomOffset) - legendHeight);
        }
    }

    private void drawValues(Canvas canvas, IPieDataSet set, float sum) {
        float valueSize = dp(mData.getValueTextSize());
        float labelSize = drawEntryLabels ? dp(entryLabelTextSize) : 0f;
        if ((valueSize <= 0f && labelSize <= 0f) || sum == 0f) {
            return;
        }
        // Values sit halfway across the ring (or at 3/4 of the radius of a full pie).
        float inner = drawHole ? radius * holeRadius / 100f : radius / 2f;
        // Without a hole this puts values at 3/4 of the radius, while MPAndroidChart uses an
        // offset of 0.36 of the radius, so 0.64 of it; with a hole both use the middle of the
        // ring.
        float at = (inner + radius) / 2f;
        float angle = rotationAngle;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getValue()) / sum * 360f * mPhaseY;
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = centerX + (float) (at * Math.cos(mid));
            float y = centerY + (float) (at * Math.sin(mid));
            if (valueSize > 0f) {
                float shown = usePercentValues ? Math.abs(e.getValue()) / sum * 100f : e.getValue();
                // With no formatter the raw float text is drawn, so 3 shows as "3.0" and 33.333332
                // in full; a MPAndroidChart data set with no formatter of its own falls back to a
                // default one with a fixed number of decimals.
                String text = mData.getValueFormatter() != null ? mData.getValueFormatter().getFormattedValue(shown, e, 0) : String.valueOf(shown);
                paint.setColor(mData.getValueTextColor());
                paint.setTextSize(valueSize);
                canvas.drawText(text, x, y, paint);
                y += valueSize;
            }
            if (labelSize > 0f && e.getLabel() != null) {
                paint.setColor(entryLabelColor);
                paint.setTextSize(labelSize);
                canvas.drawText(e.getLabel(), x, y, paint);
            }
            angle += sweep;
        }
    }

    /**
     * Lays the legend entries out left to right in rows that fit the width; draws them from top
     * when canvas is given. Returns the legend's height.
     */
    private float legendRows(IPieDataSet set, Canvas canvas, float top) {
        Legend l = mLegend;
        paint.setTextSize(dp(l.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        float form = dp(l.getFormSize()), toText = dp(l.getFormToTextSpace()), xSpace = dp(l.getXEntrySpace());
        float lineHeight = Math.max(form, paint.getFontSpacing()) + dp(l.getYEntrySpace());
        float maxWidth = getWidth() - dp(mExtraLeftOffset) - dp(mExtraRightOffset);
        // Split the entries into rows that fit the width.
        java.util.List<int[]> rows = new java.util.ArrayList<>();
        java.util.List<Float> widths = new java.util.ArrayList<>();
        int start = 0;
        float w = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            String label = set.getEntryForIndex(i).getLabel();
            float ew = form + toText + paint.measureText(label == null ? "" : label);
            if (w > 0f && w + xSpace + ew > maxWidth) {
                rows.add(new int[]{start, i});
                widths.add(w);
                start = i;
                w = 0f;
            }
            w += (w > 0f ? xSpace : 0f) + ew;
        }
        rows.add(new int[]{start, set.getEntryCount()});
        widths.add(w);
        float height = rows.size() * lineHeight + dp(l.getYOffset());
        if (canvas == null) {
            return height;
        }
        float y = top;
        for (int r = 0; r < rows.size(); r++) {
            float x = l.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER
                    ? (getWidth() - widths.get(r)) / 2f : dp(mExtraLeftOffset);
            float mid = y + lineHeight / 2f;
            for (int i = rows.get(r)[0]; i < rows.get(r)[1]; i++) {
                paint.setColor(set.getColor(i));
                if (l.getForm() == Legend.LegendForm.CIRCLE) {
                    canvas.drawCircle(x + form / 2f, mid, form / 2f, paint);
                } else {
                    canvas.drawRect(x, mid - form / 2f, x + form, mid + form / 2f, paint);
                }
                x += form + toText;
                String label = set.getEntryForIndex(i).getLabel();
                label = label == null ? "" : label;
                paint.setColor(l.getTextColor());
                canvas.drawText(label, x, mid - (paint.ascent() + paint.descent()) / 2f, paint);
                x += paint.measureText(label) + xSpace;
            }
            y += lineHeight;
        }
        return height;
    }

    /** Angle of a point around the centre, measured like the slices (clockwise from 3 o'clock). */
    private float angleOf(float x, float y) {
        return (float) ((Math.toDegrees(Math.atan2(y - centerY, x - centerX)) + 360.0) % 360.0);
    }

    /** Index of the slice under the angle, -1 for none. */
    private int indexAt(float angle) {
        IPieDataSet set = dataSet();
        if (set == null) {
            return -1;
        }
        float sum = total(set);
        float a = ((angle - rotationAngle) % 360f + 360f) % 360f;
        float acc = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            acc += sum == 0f ? 0f : Math.abs(set.getEntryForIndex(i).getValue()) / sum * 360f;
            if (a < acc) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dataSet() == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastAngle = angleOf(downX, downY);
                lastMoveTime = ev.getEventTime();
                angularVelocity = 0f;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(ev.getX() - downX, ev.getY() - downY) > dp(8)) {
                    dragging = true;
                }
                if (dragging && rotationEnabled) {
                    float a = angleOf(ev.getX(), ev.getY());
                    float delta = ((a - lastAngle + 540f) % 360f) - 180f;
                    long dt = Math.max(1, ev.getEventTime() - lastMoveTime);
                    angularVelocity = delta / dt;
                    setRotationAngle(rotationAngle + delta);
                    lastAngle = a;
                    lastMoveTime = ev.getEventTime();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (rotationEnabled && mDragDecelerationFrictionCoef > 0f && angularVelocity != 0f) {
                        postOnAnimation(new Runnable() {
                            @Override
                            public void run() {
                                angularVelocity *= mDragDecelerationFrictionCoef;
                                setRotationAngle(rotationAngle + angularVelocity * 16f);
                                invalidate();
                                if (Math.abs(angularVelocity) > 0.001f) {
                                    postOnAnimation(this);
                                }
                            }
                        });
                    }
                } else if (mHighLightPerTapEnabled) {
                    float d = (float) Math.hypot(ev.getX() - centerX, ev.getY() - centerY);
                    int index = d > radius ? -1 : indexAt(angleOf(ev.getX(), ev.getY()));
                    boolean same = index >= 0 && mLastHighlighted != null && mLastHighlighted.length > 0
                            && (int) mLastHighlighted[0].getX() == index;
                    // Tapping the highlighted slice again, or outside the pie, clears the highlight.
                    highlightValue(index < 0 || same ? null : new Highlight(index, dataSet().getEntryForIndex(index).getValue(), 0), true);
                }
                performClick();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
