/*
 * Draws a column of value labels for a ChartView, evenly spaced from top to bottom, using the
 * chart's text paint, density, text size and label strings. The chart computes the labels on the
 * first draw and keeps them in labelCache, which later draws reuse. Every other label is drawn,
 * formatted as Fahrenheit or as a whole number depending on the app setting.
 */
package com.elravia.coolify.flat.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.elravia.coolify.flat.AppConfig;
import com.elravia.coolify.flat.util.AppUtils;

final class XAxisView extends View
{
	
	final ChartView chart;
	
	public XAxisView(final ChartView chart, final Context context)
	{
		super(context);
		
		this.chart = chart; 
		
		// Fills the parent; weight 9 sizes it against its siblings' weights in a LinearLayout.
		final LinearLayout.LayoutParams params 
			= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
					LinearLayout.LayoutParams.FILL_PARENT, 9.0f);
		
		setLayoutParams(params);
		
	}
	
	@Override
	protected final void onDraw(Canvas canvas)
	{
		
		this.chart.textPaint.setStrokeWidth(0);
	    
		final float topOffset = 20 * this.chart.density;
	    final float labelSpan = this.getHeight() - topOffset - 20;
	    
	    if (this.chart.labelCache == null)
	    {
	    	this.chart.labelCache = this.chart.computeAxisLabels();
	    }
	    
	    this.chart.textPaint.setTextAlign(Paint.Align.CENTER);
	    
	    final int n = this.chart.labelCache.length - 1;
	    
	    for (int i = 0; i < this.chart.labelCache.length; i++)
	    {
	    	
	      // n intervals for n + 1 labels: height 300 at density 1 gives topOffset 20 and span 260,
	      // so five labels land at 20, 85, 150, 215 and 280.
	      final float labelY = topOffset + (labelSpan / n * i);
	      
	      this.chart.textPaint.setColor(0xffcecece);
	      this.chart.textPaint.setTextSize(this.chart.textSize);
	      
	      String label;
	      
		  if (AppConfig.isFahrenheit)
		  {
			 label = AppUtils.toFahrenheitString(this.chart.labelCache[i]);
		   } else
		   {
			  label = AppUtils.wholePart(this.chart.labelCache[i]);
		   }
		   
		   final float labelWidth = this.chart.textPaint.measureText(label);
		     
		   // Only even indices are drawn, so five labels show the first, third and fifth.
		   if ((i % 2 == 0))
		   {
		   	  // With center alignment, an x of labelWidth puts the label's center one label-width
		   	  // from the left edge.
		   	  canvas.drawText(label, labelWidth, labelY + 6, this.chart.textPaint);
		   }
	       
	    }
	}
	 
}
