// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Draws its LineData: a grid with the value range on the left, then each data set as a line
 * through its entries (in list order), optionally filled below, with a circle on each point.
 */
public class LineChart extends View {
    private static final String NO_DATA_TEXT = "No chart data available.";

    private LineData data;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;

    public LineChart(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        init();
    }

    private void init() {
        linePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.rgb(220, 220, 220));
        gridPaint.setStrokeWidth(density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(11 * density);
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    /** Call after the data's entries changed, so the chart takes the new bounds. */
    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        // Only the grid and left value labels are drawn, with no x-axis labels, legend or
        // description and no touch, zoom or highlighting, all of which MPAndroidChart's LineChart
        // has by default.
        float left = getPaddingLeft() + 40 * density;
        float top = getPaddingTop() + 12 * density;
        float right = getWidth() - getPaddingRight() - 12 * density;
        float bottom = getHeight() - getPaddingBottom() - 12 * density;
        if (right <= left || bottom <= top) {
            return;
        }

        float xMin = data.getXMin();
        float xMax = data.getXMax();
        float yMin = data.getYMin();
        float yMax = data.getYMax();
        if (xMax == xMin) {
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        if (yMax == yMin) {
            yMin -= 1f;
            yMax += 1f;
        }
        float yPad = (yMax - yMin) * 0.1f;
        yMin -= yPad;
        yMax += yPad;

        // grid and value labels
        textPaint.setTextAlign(Paint.Align.RIGHT);
        int lines = 4;
        for (int i = 0; i <= lines; i++) {
            float y = bottom - (bottom - top) * i / lines;
            canvas.drawLine(left, y, right, y, gridPaint);
            float value = yMin + (yMax - yMin) * i / lines;
            canvas.drawText(String.format("%.1f", value), left - 4 * density, y + 4 * density, textPaint);
        }
        canvas.drawLine(left, top, left, bottom, gridPaint);

        // Every set is scaled to the shared bounds of all entries, and its axis dependency is
        // ignored, unlike MPAndroidChart, which gives the left and right axes separate ranges.
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getValues();
            if (entries.isEmpty()) {
                continue;
            }
            path.reset();
            for (int i = 0; i < entries.size(); i++) {
                float x = mapX(entries.get(i).getX(), xMin, xMax, left, right);
                float y = mapY(entries.get(i).getY(), yMin, yMax, top, bottom);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                // The fill always reaches the plot's bottom edge, whereas MPAndroidChart's default
                // fill formatter stops at zero when the range spans zero.
                fill.lineTo(mapX(entries.get(entries.size() - 1).getX(), xMin, xMax, left, right), bottom);
                fill.lineTo(mapX(entries.get(0).getX(), xMin, xMax, left, right), bottom);
                fill.close();
                fillPaint.setColor(set.getFillColor());
                fillPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, fillPaint);
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, linePaint);

            float radius = set.getCircleRadius() * density;
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (Entry e : entries) {
                float x = mapX(e.getX(), xMin, xMax, left, right);
                float y = mapY(e.getY(), yMin, yMax, top, bottom);
                if (radius > 0) {
                    fillPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, radius, fillPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        fillPaint.setColor(Color.WHITE);
                        canvas.drawCircle(x, y, radius / 2f, fillPaint);
                    }
                }
                if (data.isDrawValuesEnabled()) {
                    canvas.drawText(String.format("%.1f", e.getY()), x, y - radius - 3 * density, textPaint);
                }
            }
        }
    }

    private static float mapX(float x, float min, float max, float left, float right) {
        return left + (x - min) / (max - min) * (right - left);
    }

    private static float mapY(float y, float min, float max, float top, float bottom) {
        return bottom - (y - min) / (max - min) * (bottom - top);
    }
}
