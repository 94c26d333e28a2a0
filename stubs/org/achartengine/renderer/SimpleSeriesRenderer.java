// Stand-in for AChartEngine's look of one series (org.achartengine.renderer.SimpleSeriesRenderer).
package org.achartengine.renderer;

import java.text.NumberFormat;

public class SimpleSeriesRenderer
{
	private int color = 0xff0000ff;
	private NumberFormat chartValuesFormat;

	/** Sets the series' colour. */
	public void setColor(int color)
	{
		this.color = color;
	}

	public int getColor()
	{
		return color;
	}

	public void setChartValuesFormat(NumberFormat format)
	{
		chartValuesFormat = format;
	}

	public NumberFormat getChartValuesFormat()
	{
		return chartValuesFormat;
	}
}
