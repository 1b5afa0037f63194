package com.elravia.coolify.flat.chart;

import java.util.Vector;

/**
 * Point Buffer
 *
 */
public final class PointBuffer
{
	/**
	 * max length
	 */
	private int capacity = 10;
	
	// storage vector
	private Vector buffer = new Vector(this.capacity);
	
	/**
	 * Add point to buffer
	 * @param point data point object 
	 */
	public final void addPoint(DataPoint point)
	{
		
		// Null points are ignored and never take a slot.
		if (point != null)
		{
			
			this.buffer.add(point);
			
			// Holds at most capacity points: the eleventh add drops the first one added.
			if (this.buffer.size() > this.capacity)
			{
				
				// drop the oldest point
				this.buffer.remove(0); 
				
			}
			
		}
		
	}
	
	/**
	 * Get DataPoints
	 * @return array of dataPoints
	 */
	public final DataPoint[] getPoints()
	{
		
		final int n = this.buffer.size();
		
		final DataPoint[] dataPoints = new DataPoint[n];
		
		double i = 1;
		
		for (int j = 0; j < n; j++)
		{
			
			// Rewrites x on the stored points themselves, numbering them 1..n from oldest to
			// newest; three points get x 1, 2 and 3.
			final DataPoint p = (DataPoint)this.buffer.get(j);
			
			// fix the x coordinate
			p.x = i++;
			
			dataPoints[j] = p;
			
		}
		
		return dataPoints;
	
	}
	
}
