package com.elravia.coolify.flat.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;
import android.widget.LinearLayout;

import com.solvefen.util.StringUtils;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("DrawAllocation")
public abstract class ChartView extends LinearLayout {

    /** List of the series to be plotted */
    protected final List series;

    /** Enables/disables the legend */
    boolean legendEnabled = false;

    /** Width used to paint the legend */
    private float legendWidth = 120;

    /** Specifies which part of the chart will be used to place the legend */
    private Alignment labelPosition = Alignment.MIDDLE;

    /** Number format used for the axis labels */  
    private NumberFormat numberFormat;

    /** Series title */
    String title;
    
    /** Allows using fixed values for the maximum and minimum values */
    private boolean fixedRange;

    /** Maximum value for the axis */
    private double fixedMax;

    /** Minimum value for the axis */
    private double fixedMin;

    /** Series visibility */
    protected boolean chartEnabled = true;

    /** Text color */
    private int textColor;

    /** Text typeface */
    private Typeface typeface;

    /** Text size */
    float textSize;

    /** Optional gesture handler */
    TouchEventDispatcher gestureHandler;

    /** Indicates whether gestureHandler is being used */
    boolean gestureHandlerEnabled;

    /**
     * These paints are shared by PlotView, drawSeries and drawLegend. Each draw sets colour, width
     * and alignment before use, so callers must not rely on leftover state.
     */
    protected Paint legendBackgroundPaint;

    protected Paint linePaint;

    protected TextPaint textPaint;

    final View overlay;

    /** User interaction */
    private boolean touchEnabled;

    /** Visible range */
    double visibleRange;

    /** Scroll displacement */
    double scrollOffset;

    /** The display density */
	float density;

    String[] axisLabels;

    /**
     * A null value means computeAxisLabels runs on the next draw.
     */
    String[] labelCache;

    /**
     * Default constructor
     *
     * @param context   the current context
     * @param title     the title of the chart, may be null
     */
    public ChartView(Context context, String title) {
        // A null title leaves the title field null.
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        // set the chart title
        if (title != null) {
            this.title = title;
        }

        // initialize painters
        legendBackgroundPaint = new Paint();
        linePaint = new Paint();
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        series = new ArrayList();

        overlay = new XAxisView(this, context);
        addView(new PlotView(this, context), new LinearLayout.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f));
    }

    /**
     * Indicates if user touch events should be processed.
     * 
     * @return <code>true</code> if the touch screen is enabled;
     *         <code>false</code> otherwise.
     */
    public final boolean isTouchEnabled() {
        return this.touchEnabled;
    }
    
    /**
     * Sets the title of the graph
     * 
     * @param title the graph name
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Replaces the series of the chart with the given one
     * 
     * @param series the series to show in the chart
     */
    public final void addSeries(ChartSeries series) {
        // Replaces rather than appends, so after this call the chart holds exactly one series.
        this.series.clear();
        this.series.add(series);
    }

    /**
     * Enables/disables the graph and redraws the child views
     * 
     * @param enabled the new state
     */
    public final void setChartEnabled(boolean enabled) {
        this.chartEnabled = enabled;
        // Each child is invalidated so it redraws with the new state.
        for (int index = 0; index < this.getChildCount(); index++) {
            View child = this.getChildAt(index);
            if (child != null) {
                child.invalidate();
            }
        }
    }

    /**
     * Plot the series
     * 
     * @param canvas the canvas
     * @param points visible points
     * @param plotWidth the width of the plot area
     * @param plotHeight the height of the plot area
     * @param paddingTop the plot padding on top (between plot area and border)
     * @param min the minimum value in the current range
     * @param spread the difference between minimum and maximum values in the current range
     * @param deltaX the width of the plot x increment
     */
    public abstract void drawSeries(Canvas canvas, DataPoint[] points, float plotWidth, float plotHeight, float paddingTop, double min, double spread, float deltaX);

    /**
     * Returns the points that are visible
     * 
     * @param index which series we want to get the visible points
     * @return the visible points
     */
    DataPoint[] getVisiblePoints(int index) {
        // With both offset and range at 0, the stored array itself is returned.
        DataPoint[] points = ((ChartSeries) this.series.get(index)).points;
        if (this.scrollOffset == 0 && this.visibleRange == 0) {
            return points;
        }

        // Points must be sorted by ascending x. The result keeps every point inside [offset,
        // offset+range], plus the nearest point before the window in slot 0 and the first point
        // after it. Example: x from 0 to 10, offset 3, range 4 gives the points with x 2 to 8.
        List visiblePoints = new ArrayList();
        for (int position = 0; position < points.length; position++) {
            if (points[position].x >= this.scrollOffset) {
                if (points[position].x <= this.scrollOffset + this.visibleRange) {
                    visiblePoints.add(points[position]);
                } else {
                    visiblePoints.add(points[position]);
                    break;
                }
            } else {
                if (visiblePoints.isEmpty()) {
                    visiblePoints.add(points[position]);
                }
                visiblePoints.set(0, points[position]);
            }
        }

        return (DataPoint[]) visiblePoints.toArray(new DataPoint[] {});
    }

    /**
     * Sets the text size
     * 
     * @param textSize the text size to be set
     */
    public final void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * Sets the text typeface
     * 
     * @param typeface the text typeface to be set
     */
    public final void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Sets the legend text color to dark grey
     */
    public final void setDefaultTextColor() {
        // A text colour of 0 counts as unset, and drawLegend then uses white.
        textColor = 0xff3f3f3f;
    }

    /**
     * Sets the axis labels
     * 
     * @param axisLabels the axis labels in a string array
     */
    public final void setAxisLabels(String[] axisLabels) {
        this.axisLabels = axisLabels;
    }
    
    /**
     * Sets the position of the legend
     * 
     * @param position the legend alignment
     */
    public final void setLabelPosition(Alignment position) {
        this.labelPosition = position;
    }

    /**
     * Sets the legend wider, in case the default size is not enough to display the legend
     */
    public final void widenLegend() {
        legendWidth = 155;
    }

    /**
     * Uses fixed values for the range of the graph
     */
    public final void setFixedRange() {
        // The y bounds always include 200..600 and stretch further when visible points fall
        // outside that range.
        fixedMax = 600;
        fixedMin = 200;
        fixedRange = true;
    }

    /**
     * Disables the legend
     */
    public final void disableLegend() {
        legendEnabled = false;
    }

    /**
     * Sets the cached labels drawn next to the grid lines
     * 
     * @param labels the labels in a string array
     */
    public final void setLabelCache(String[] labels) {
        labelCache = labels;
    }

    /**
     * Draw the legend that will appear on top of the graph
     * 
     * @param canvas the canvas
     * @param height the graph height
     * @param paddingLeft the x position of the legend area's right edge
     */
    protected final void drawLegend(Canvas canvas, float height, float paddingLeft) {
        // Each row is textSize+5 high, and the box is rows*(textSize+5)+5 with its right edge 10
        // px left of paddingLeft. Example: textSize 20 and one series give a 30 px box. Any
        // alignment other than TOP or MIDDLE places the box above the bottom padding.
        float textSize = this.textSize;
        legendBackgroundPaint.setARGB(80, 100, 100, 100);

        float legendHeight = textSize + 5;
        float rectangleHeight = (legendHeight * series.size()) + 5;
        float left = paddingLeft - legendWidth - 10;
        float top;
        switch (labelPosition) {
            case TOP:
                top = 10;
                break;
            case MIDDLE:
                top = height / 2 - rectangleHeight / 2;
                break;
            default:
                top = height - 20 * density - rectangleHeight - 10;
        }
        float right = left + legendWidth;
        float bottom = top + rectangleHeight;

        // legend background
        canvas.drawRoundRect(new RectF(left, top, right, bottom), 8, 8, legendBackgroundPaint);

        // legend rectangles and text
        for (int index = 0; index < series.size(); index++) {
            linePaint.setColor(((ChartSeries) series.get(index)).color);
            // The colour swatch is a square textSize wide, 5 px in from the box edge.
            canvas.drawRect(new RectF(left + 5, top + 5 + index * legendHeight, left + 5 + textSize, top + (index + 1) * legendHeight), linePaint);

            if (((ChartSeries) series.get(index)).name != null) {
                // 0 means no colour was set; white is used then.
                if (textColor == 0) {
                    textPaint.setColor(0xffffffff);
                } else {
                    textPaint.setColor(textColor);
                }
                if (typeface != null) {
                    textPaint.setTypeface(typeface);
                }
                if (this.textSize > 0) {
                    textPaint.setTextSize(this.textSize);
                }
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(((ChartSeries) series.get(index)).name, left + 5 + textSize + 5, top + textSize + index * legendHeight, textPaint);
            }
        }
    }

    /**
     * Formats number and removes the grouping separators
     * 
     * @param value the value to be formatted
     * @return a formatted value
     */
    private String formatValue(double value) {
        // Fraction digits are chosen once, from the y spread at the first call, because
        // numberFormat is never reset in this class. A spread of 50 gives 1 digit; a spread of
        // 0.05 gives 6.
        String label = "N/A";
        try {
            if (numberFormat == null) {
                numberFormat = NumberFormat.getNumberInstance();
                double maximum = getMaxValue();
                double minimum = getMinValue();
                if (maximum - minimum < 0.1) {
                    numberFormat.setMaximumFractionDigits(6);
                } else if (maximum - minimum < 1) {
                    numberFormat.setMaximumFractionDigits(4);
                } else if (maximum - minimum < 20) {
                    numberFormat.setMaximumFractionDigits(3);
                } else if (maximum - minimum < 100) {
                    numberFormat.setMaximumFractionDigits(1);
                } else {
                    numberFormat.setMaximumFractionDigits(0);
                }
            }
            label = numberFormat.format(value);

            if (!StringUtils.isEmpty(label)) {
                // Only the grouping separator is stripped, so "1,234.5" becomes "1234.5".
                label = label.replace(String.valueOf(new DecimalFormatSymbols().getGroupingSeparator()), "");
            }
        } catch (Throwable e) {
            label = "N/A";
        }
        return label;
    }

    /**
     * Returns ten labels evenly spaced from min to max and stored top-down: labels[0] is max and
     * labels[9] is min. For min 0 and max 90 that is 90, 80, ..., 0.
     */
    final synchronized String[] computeAxisLabels() {
        String[] labels = new String[10];
        double min = this.getMinValue();
        double max = this.getMaxValue();
        for (int i = 0; i <= 9; i++) {
            double value = min + ((max - min) * i / 9);
            String label = this.formatValue(value);
            labels[9 - i] = label;
        }
        return labels;
    }

    /**
     * Returns the end of the visible range, or the largest x value of the
     * stored points when ignoreMaxRange is set or no range is visible
     */
    final double computeMaxValue(boolean ignoreMaxRange) {
        // The last point of each series is taken as its largest x, so points must be sorted by x.
        // With no series or an empty first series the result is 0. An empty later series stops the
        // scan and keeps the maximum found so far.
        double result = 0;
        if (ignoreMaxRange || this.visibleRange == 0) {
            try {
                DataPoint[] points = ((ChartSeries) series.get(0)).points;
                if (points.length > 0) {
                    result = points[points.length - 1].x;
                    for (int index = 1; index < series.size(); index++) {
                        DataPoint[] seriesPoints = ((ChartSeries) series.get(index)).points;
                        result = Math.max(result, seriesPoints[seriesPoints.length - 1].x);
                    }
                }
            } catch (Exception e) {
                // keep the value found so far
            }
        } else {
            result = this.scrollOffset + this.visibleRange;
        }

        return result;
    }

    /**
     * Returns the actual maximum value inside of the visible points
     */
    final double getMaxValue() {
        // With a fixed range the result is never below fixedMax. Otherwise, when no point is
        // visible, it stays at Integer.MIN_VALUE.
        double maxValue = 0;
        if (this.fixedRange) {
            maxValue = this.fixedMax;
            for (int index = 0; index < this.series.size(); index++) {
                DataPoint[] points = this.getVisiblePoints(index);
                for (int pos = 0; pos < points.length; pos++) {
                    maxValue = points[pos].y > maxValue ? points[pos].y : maxValue;
                }
            }
        } else {
            maxValue = Integer.MIN_VALUE;
            for (int index = 0; index < this.series.size(); index++) {
                DataPoint[] points = this.getVisiblePoints(index);
                for (int pos = 0; pos < points.length; pos++) {
                    maxValue = points[pos].y > maxValue ? points[pos].y : maxValue;
                }
            }
        }

        return maxValue;
    }

    /**
     * Mirrors computeMaxValue, using each series' first point as its smallest x. Empty input gives
     * 0.
     */
    final double computeMinValue(boolean ignoreMaxRange) {
        double result = 0;
        if (!ignoreMaxRange && this.visibleRange != 0) {
            result = this.scrollOffset;
        } else {
            try {
                DataPoint[] points = ((ChartSeries) series.get(0)).points;
                if (points.length > 0) {
                    result = points[0].x;
                    for (int index = 1; index < series.size(); index++) {
                        result = Math.min(result, ((ChartSeries) series.get(index)).points[0].x);
                    }
                }
            } catch (Exception e) {
                // keep the value found so far
            }
        }

        return result;
    }

    /**
     * Returns the actual minimum value inside of the visible points
     */
    final double getMinValue() {
        // With a fixed range the result is never above fixedMin. Otherwise, when no point is
        // visible, it stays at Integer.MAX_VALUE.
        double minValue = 0;
        if (this.fixedRange) {
            minValue = this.fixedMin;
            for (int index = 0; index < this.series.size(); index++) {
                DataPoint[] points = this.getVisiblePoints(index);
                for (int pos = 0; pos < points.length; pos++) {
                    minValue = points[pos].y < minValue ? points[pos].y : minValue;
                }
            }
        } else {
            minValue = Integer.MAX_VALUE;
            for (int index = 0; index < this.series.size(); index++) {
                DataPoint[] points = this.getVisiblePoints(index);
                for (int pos = 0; pos < points.length; pos++) {
                    minValue = points[pos].y < minValue ?  points[pos].y : minValue;
                }
            }
        }

        return minValue;
    }
}
