/*
 * Draws the chart body for its owning ChartView and scrolls it on a horizontal drag. onDraw reads
 * the value range, fills the chart's labelCache when empty, draws one grid line per cached label
 * and the title, then hands each series' visible points to the chart's drawSeries and adds the
 * legend. onTouchEvent moves the chart's scrollOffset within the data's x bounds and clears the
 * label caches, so the next draw of this view and of the overlay rebuilds them. Both methods act
 * on the chart's own fields through the shared reference.
 */
package com.elravia.coolify.flat.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * View that will be used to draw the content of the chart
 */
final class PlotView extends View {

    /** The width of the plot area */
    private float plotWidth;

    /** The display density */
	private float density;

    /** Last touch x position */
    private float lastTouchX;

	/**
	 * Owning chart; onDraw and onTouchEvent read and write its paints, series and scroll fields
	 * directly.
	 */
	final ChartView chart;

	public PlotView(ChartView chart, Context context) {
		super(context);
		this.chart = chart;
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        this.density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Draws the series on top of the chart. Draws the legend too.
	 * 
	 * @param canvas to be drawn
	 */
	@Override
	protected final void onDraw(Canvas canvas) {
		try {
            // no line stroke
            chart.linePaint.setStrokeWidth(0);

            // plot area limits
            float paddingTop = 20 * density;
            float height = getHeight();
            float width = getWidth() - 1;

            // maximum and minimum
            double max = chart.getMaxValue();
            double min = chart.getMinValue();
            double spread = max - min;
            chart.computeMaxValue(false);
            chart.computeMinValue(false);

            // The plot area starts 20 density-scaled units below the top and leaves 20 unscaled
            // pixels at the bottom; at density 1 a 300 px tall view gives a 260 px high plot.
            float plotHeight = height - paddingTop - 20;
            plotWidth = width;
            float labelY;

            // Labels are built only when the cache is empty, so setLabelCache or a drag that
            // resets it to null decides when they are recomputed.
            if (chart.labelCache == null) {
                chart.labelCache = chart.computeAxisLabels();
            }
            chart.linePaint.setTextAlign(Paint.Align.LEFT);
            for (int label = 0; label < chart.labelCache.length; label++) {
                // draw horizontal grid lines
                chart.linePaint.setColor(0xffcecece);
                // Lines are spaced evenly from the top of the plot area to its bottom: with 10
                // labels and a 260 px plot they sit 260/9 ≈ 28.9 px apart, the first at paddingTop
                // and the last at paddingTop + 260.
                labelY = paddingTop + plotHeight / (chart.labelCache.length - 1) * label;
                canvas.drawLine(0, labelY, width,
                        labelY, chart.linePaint);
            }
            
            // draw the title
            if (chart.textSize > 0) {
                chart.textPaint.setTextSize(chart.textSize);
            }
            chart.textPaint.setTextAlign(Paint.Align.RIGHT);
            chart.textPaint.setColor(0xff26a69a);
            // The title is right-aligned at the plot's right edge, with its baseline one text size
            // below this view's top.
            canvas.drawText(chart.title,
                            plotWidth, this.getTop() + chart.textSize, chart.textPaint);

            // draw all the series one by one if there are at least 2 points
            if (max != min) {
                chart.linePaint.setStrokeCap(Paint.Cap.ROUND);
                chart.linePaint.setStrokeWidth(3);
                // Ten x positions span the width in nine steps, so a 900 px plot gives 100 px per
                // step; this block runs only when max and min differ.
                float deltaX = plotWidth / 9f;
                for (int index = 0; index < chart.series.size(); index++) { 
                    // series color
                    chart.linePaint.setColor(((ChartSeries) chart.series.get(index)).color);

                    // series points
                    DataPoint[] points = chart.getVisiblePoints(index);
                    
                    chart.drawSeries(canvas, points, plotWidth, plotHeight, paddingTop, min, spread, deltaX);
                }

                // legend
                if (chart.legendEnabled) {
                    // The view's width is passed as the right edge the legend is placed against.
                    chart.drawLegend(canvas, height, width);
                } 
            }
        } catch (Throwable e) {
            //
        }
	}

    /**
     * Processes the touch events and scrolls the visible range.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // With touch enabled the view reports every event it processes itself as handled, so it
        // keeps receiving the rest of the gesture.
        boolean result = true;
        if (chart.isTouchEnabled()) {
            boolean handledEvent = false;
            if (chart.gestureHandlerEnabled && chart.gestureHandler != null) {
                chart.gestureHandler.dispatchTouch(event);
                // When the gesture handler reports the touch as blocked, the drag logic below is
                // skipped and the event counts as handled.
                handledEvent = chart.gestureHandler.isTouchBlocked();
            }
            
            if (!handledEvent) {
                int eventId = event.getAction();
                if (eventId == MotionEvent.ACTION_UP || eventId == MotionEvent.ACTION_CANCEL) {
                    // Zero marks no previous position, so the first MOVE after a release only
                    // records its x; a move that starts at x = 0 is treated the same way.
                    lastTouchX = 0;
                }

                if (eventId == MotionEvent.ACTION_MOVE) {
                    if (lastTouchX != 0) {
                        float dx = event.getX() - lastTouchX;
                        if (chart.visibleRange != 0) {
                            // The drag is converted from pixels to data units: with visibleRange
                            // 50 and plotWidth 500, dragging 100 px to the right lowers
                            // scrollOffset by 10, showing earlier points.
                            chart.scrollOffset -= (dx * chart.visibleRange / plotWidth);

                            // check bounds
                            double minimum = chart.computeMinValue(true);
                            // Bounds come from the full data, ignoring the current window, so the
                            // window is pulled back to start at the first x or to end at the last
                            // x.
                            double maximum = chart.computeMaxValue(true);
                            if (chart.scrollOffset < minimum) {
                                chart.scrollOffset = minimum;
                            } else if (chart.scrollOffset + chart.visibleRange > maximum) {
                                chart.scrollOffset = maximum - chart.visibleRange;
                            }
                            // Clearing both caches makes the next onDraw rebuild the axis labels
                            // for the new window; the overlay is redrawn as well.
                            chart.axisLabels = null;
                            chart.labelCache = null;

                            chart.overlay.invalidate(); 
                        }
                        invalidate();
                    }
                    lastTouchX = event.getX();
                }
            } else {
                result = handledEvent;
            }
        } else {
            // With touch disabled the event goes to View's default handling.
            result = super.onTouchEvent(event);
        }
        return result;
    }
}
