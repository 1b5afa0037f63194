package com.elravia.coolify.flat.chart;

public final class ChartSeries
{
	
	/**
	 * Series title
	 */
	final String name;
	
	/**
	 * series color
	 */
	final int color;
	
	/**
	 * points data
	 */
	DataPoint[] points;
	
	/**
	 * Create new series
	 * @param name series title
	 * @param color series color (integer)
	 * @param points series set of points
	 */
	public ChartSeries(final String name, final Integer color, final DataPoint[] points)
	{
		this.name = name;
		// A null color falls back to a fixed default, so color is always set after construction.
		this.color = (color == null) ? 0xFF0077CC : color;
		// The caller's array is stored as given, not copied, so later edits to it show in the
		// series.
		this.points = points;
	}
	
	/**
	 * Set data points
	 * @param dataPoints new set of points
	 */
	public final void setPoints(final DataPoint[] dataPoints)
	{
		this.points = dataPoints;
	}
	
}
