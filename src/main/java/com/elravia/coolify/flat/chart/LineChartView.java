/*
 * Draws each series as a line over a translucent band that reaches down to the plot's baseline,
 * marks every point with a two-layer dot, and puts a rotated bubble with a formatted temperature
 * label above one selected point. Points are right-aligned: the last one sits at plotWidth and
 * earlier ones step left by xIncrement. drawSeries and onTouchEvent share selectedIndex. A touch
 * picks a point and calls setChartEnabled(false). When chartEnabled is false, the next draw sets
 * it back to true without moving the selection; otherwise, with at least ten points, each draw
 * moves the selection one step left, wrapping from first to last.
 */
package com.elravia.coolify.flat.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.elravia.coolify.flat.AppConfig;
import com.elravia.coolify.flat.util.AppUtils;

public final class LineChartView extends ChartView
{
	
	/**
	 * Paint for the inner dot of each point
	 */
	protected Paint innerPaint;
	
	/**
	 * Point radius
	 */
	protected int pointRadius = 5;
	
	/**
	 * Fill paint
	 */
	protected Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	/**
	 * Stroke paint
	 */
	private Paint strokePaint;
	
	/**
	 * Point paint
	 */
	private Paint pointPaint;
	
	/**
	 * Density scale
	 */
	protected float densityScale;
	
	/**
	 * The text size of the label text
	 */
	private int labelTextSize = 16;
	
	/**
	 * Fill path
	 */
	protected Path fillPath = new Path();
	
	/**
	 * Selected index
	 */
	protected int selectedIndex;
	
	/**
	 * Path for chart bubble
	 */
	Path bubblePath = new Path();
	
	/**
	 * Rectangle of bubble
	 */
	RectF bubbleRect = new RectF();
	
	/**
	 * Matrix for rotating and placing the bubble
	 */
	Matrix bubbleMatrix = new Matrix();
	
	/**
	 * Minimal bubble corner radius
	 */
	private int bubbleRadius;
	
	/**
	 * Bubble margin (tail pad)
	 */
	private int bubbleMargin;
	
	public LineChartView(final Context context, final String title)
	{
	
		super(context, title);
		
		this.densityScale = context.getResources().getDisplayMetrics().density;
        
        this.labelTextSize = AppUtils.dpToPx(this.getResources(), 16);
        
        // Minimum bubble corner in pixels, truncated; at density 2.0 it is 36.
        this.bubbleRadius = (int)(18 * this.densityScale);
        
        // Truncation happens before doubling: density 1.5 gives (int)6 * 2 = 12, density 1.33
        // gives 5 * 2 = 10.
        this.bubbleMargin = (int)(4 * this.densityScale) * 2;
        
        // Alpha 100 of 255 keeps the band translucent, so whatever was drawn before shows through.
        this.bandPaint.setARGB(100, 217, 217, 217);
        
        this.bandPaint.setStyle(Paint.Style.FILL);

		/*
		 * Line paint
		 */
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setARGB(255, 20, 40, 60);
        this.strokePaint.setStrokeWidth(4f);
        
        /*
         * Point paint
         */
        this.pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.pointPaint.setStyle(Paint.Style.FILL);
        // The field starts at 5 and is converted here once; the result is the outer dot radius,
        // and halved with integer division it is the inner one.
        this.pointRadius = AppUtils.dpToPx(this.getResources(), this.pointRadius);
        
        this.innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.innerPaint.setStyle(Paint.Style.FILL);
        this.innerPaint.setColor(0xFFFFFFFF);
        
	}

	/**
	 * Vertical placement: y = (value - minY) / diffY * graphHeight, then startY = graphTop +
	 * graphHeight - y, so minY lands on the bottom edge and minY + diffY on graphTop. With minY
	 * 10, diffY 20, graphHeight 200, graphTop 0, a value of 20 gives y 100 and startY 100.
	 */
	@Override
	public final void drawSeries(Canvas canvas, DataPoint[] points, float plotWidth, float graphHeight, float graphTop, double minY, double diffY, float xIncrement)
	{
		
		// linePaint comes from the parent class and is reconfigured on every call, replacing any
		// earlier width or style.
		this.linePaint.setStrokeWidth(3f);
		this.linePaint.setStyle(Paint.Style.STROKE);
		
		Path path = new Path();
		
		// A fresh path each call keeps the band from growing with the previous frame's segments.
		this.fillPath = new Path();
		
		if (chartEnabled)
		{
			
			// The selection only moves by itself when there are at least ten points.
			if ((points.length - 1) >= 9)
			{
				
				if (this.selectedIndex == 0)
				{
					
					// Wraps around: with ten points, index 0 becomes 9 and the next draw makes it
					// 8.
					this.selectedIndex = points.length - 1;
					
				}
				else
				{
					
					this.selectedIndex--;
					
				}
				
			}
			
		}
		else 
		{
			// Restoring the flag here leaves the touched selection in place for this draw;
			// stepping resumes on the next one.
			chartEnabled = true;
		}
		
		for (int i = 0; i < points.length; i++)
		{
			
			final DataPoint point = points[i];
			
			final double y = (point.y - minY) / diffY * graphHeight;
			// The last point sits at plotWidth and each earlier one xIncrement further left. The int
			// pointRadius/2 minus the float half shifts odd radii 0.5 px left; radius 15 gives +7
			// - 7.5.
			final float startX = (plotWidth - ((points.length - 1) - i) * xIncrement + pointRadius/2) - pointRadius/2.0f;
			final float startY = (float)(graphTop - y) + graphHeight;
			
			if (i > 0)
			{
				
				path.lineTo(startX, startY);
				
				if (i == (points.length - 1))
				{
					
					// At the last point the band drops straight to the baseline at graphTop +
					// graphHeight; filling closes it back to its start.
					this.fillPath.lineTo(startX, startY);
					
					this.fillPath.lineTo(startX, graphHeight + graphTop);
					
				}
				else
				{
					
					this.fillPath.lineTo(startX, startY);
					
				}
				
			}
			else
			{
				
				path.moveTo(startX, startY);
				
				if (i == 0)
				{
					
					// The band starts on the baseline under the first point, so together with the
					// final drop it encloses the area under the line.
					this.fillPath.moveTo(startX, graphHeight + graphTop);
					
					this.fillPath.lineTo(startX, startY);
					
				}
				
			}
			
		}
		
		linePaint.setAntiAlias(true);
		linePaint.setColor(0xFF26A69A);
		
		if (!((points != null) && (points.length > 0)))
		{
		}
		else
		{
			
			// Band before line, so the line stays on top.
			canvas.drawPath(this.fillPath, this.bandPaint);
			canvas.drawPath(path, this.linePaint);
			
		}
		
		pointPaint.setColor(0xFF26A69A);
		
		// A second pass recomputes the same coordinates so every dot is drawn over the finished
		// line and band.
		for (int i = 0; i < points.length; i++)
		{
			
			final DataPoint point = points[i];
			
			final double y = (point.y - minY) / diffY * graphHeight;
			final float startX = (plotWidth - ((points.length - 1) - i) * xIncrement + pointRadius/2) - pointRadius/2.0f;
			final float startY = (float)(graphTop - y) + graphHeight;
			
			canvas.drawCircle(startX, startY, pointRadius, this.pointPaint);
			canvas.drawCircle(startX, startY, pointRadius/2, this.innerPaint);
			
			// Only the selected point gets the bubble; an index beyond the array matches nothing.
			if (selectedIndex == i)
			{
				
				this.textPaint.setTextSize(this.labelTextSize);
				this.textPaint.setColor(0xFFFFFFFF);
				this.textPaint.setTextAlign(Paint.Align.CENTER);
				
				String label;
				
				// The value is truncated to an int first, so 21.7 reaches either formatter as
				// "21".
				if (AppConfig.isFahrenheit)
				{
					label = AppUtils.toFahrenheitString(Integer.toString((int)point.y));
				}
				else
				{
					label = AppUtils.wholePart(Integer.toString((int)point.y));
				}
				
				Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				bgPaint.setColor(0xFF26A69A);
				bgPaint.setStyle(Paint.Style.FILL);
				
				// The box is the text plus 32 px each way and ends 25 px above the point; it only
				// sizes and places the bubble and is not drawn itself.
				float boxWidth = this.textPaint.measureText(label) + 32;
				float boxHeight = this.textPaint.getTextSize() + 32;
				
				Rect box = new Rect
					(
						(int)(startX - boxWidth / 2), 
						(int)(startY - boxHeight - 25), 
						(int)(startX + boxWidth / 2), 
						(int)(startY - 25)
					);
				
				// bubble: rounded square with one sharp corner, rotated so the tip points down
				final Path bubble = this.bubblePath;
				final RectF rect = this.bubbleRect;
				final Matrix matrix = this.bubbleMatrix;
				
				bubble.reset();
				
				final int minSide = Math.min(box.width(), box.height());
				final float minRadius = this.bubbleRadius;
				// bubbleSize reduces to minSide, so the bubble is a square on the box's shorter
				// side: an 80 by 48 box gives a 48 px square with corner radius 24.
				final float bubbleSize = (minSide - minRadius) * 1.0f + minRadius;
				final float cornerRadius = bubbleSize / 2;
				final float tipRadius = 0.0f * cornerRadius;
				// Radii come in pairs from top-left clockwise, so the last zero pair makes the
				// bottom-left corner sharp.
				final float[] radii = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, tipRadius, tipRadius};
				
				rect.set(box.left, box.top, box.left + bubbleSize, box.top + bubbleSize);
				bubble.addRoundRect(rect, radii, Path.Direction.CCW);
				
				matrix.reset();
				// cornerRadius is half the side, so the pivot is the square's center; turning -45
				// degrees brings the sharp corner straight below it.
				matrix.postRotate(-45, box.left + cornerRadius, cornerRadius + box.top);
				// Centers the square across the box: 80 - 48 leaves 32, a 16 px shift.
				matrix.postTranslate((box.width() - bubbleSize) / 2, 0);
				matrix.postTranslate(0, (box.bottom - bubbleSize - this.bubbleMargin) * 0.0f);
				bubble.transform(matrix);
				
				canvas.drawPath(this.bubblePath, bgPaint);
				
				// The bubble was sized with labelTextSize, but the label is drawn at 20 px, and
				// the baseline below uses that size.
				this.textPaint.setTextSize(20);
				
				// Baseline is the box center (startY - 25 - boxHeight / 2) plus half the text
				// size, minus 3 px, roughly centering the glyphs.
				canvas.drawText(label, startX, startY - 25 - boxHeight / 2 + this.textPaint.getTextSize() / 2 - 3, this.textPaint);
				
			}
			
		}
		
	}
	
	/**
	 * ACTION_DOWN's empty block falls through, so both down and up run the hit test; the parent's
	 * result is returned for every action.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent ev)
	{
	
		switch (ev.getAction())
		{
		
			case MotionEvent.ACTION_DOWN:
			{
			}
			
			case MotionEvent.ACTION_UP:
			{
				
				final float x = ev.getX();
				
				final float y = ev.getY();
				
				if (this.series != null)
				{
					
					final float width = this.getWidth() - 1;
					// The hit test assumes ten slots across the view: a 901 px view gives width
					// 900 and increment 100, so with ten points point j sits at 100 * j,
					// independent of the plotWidth used when drawing.
					final float increment = width / (10 - 1);
					
					for (int i = 0; i < this.series.size(); i++)
					{
					
						final ChartSeries chartSeries = (ChartSeries)this.series.get(i);
						
						DataPoint[] seriesPoints = chartSeries.points;
						
						for (int j = 0; j < seriesPoints.length; j++)
					    {
							
					    	final float startX = (width - ((seriesPoints.length - 1) - j) * increment + pointRadius/2) - pointRadius/2.0f;
					    	
					    	// A point matches when x is in [startX - increment/2, startX +
					    	// increment/2) and y is within the view; x = 130 matches j = 1 (50 up
					    	// to 150). Later series overwrite earlier matches.
					    	if (!((x < (startX - increment / 2)) 
					    			|| (x >= (startX + increment / 2)) 
					    			|| (y < 0) 
					    			|| (y > this.getHeight())))
					    	{
					    		
					    		this.selectedIndex = j;
					    		
					    		this.setChartEnabled(false);
					    		
					    	}
					    	
					    }
					    
					}
					
				 }
				
				 break;
			 }
				
		}
	
		return super.onTouchEvent(ev);
	
	}
	
}
