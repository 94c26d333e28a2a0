// Stand-in for AChartEngine's x-y chart look (org.achartengine.renderer.XYMultipleSeriesRenderer): axis titles and colours on top of the chart look.
package org.achartengine.renderer;

import android.graphics.Paint;

public class XYMultipleSeriesRenderer extends DefaultRenderer
{
	private String xTitle;
	private String yTitle;
	private float axisTitleTextSize = 12;
	private int axesColor = 0xff808080;

	/** Sets the x axis title. */
	public void setXTitle(String title)
	{
		xTitle = title;
	}

	/** Sets the y axis title. */
	public void setYTitle(String title)
	{
		yTitle = title;
	}

	public String getXTitle()
	{
		return xTitle;
	}

	public String getYTitle()
	{
		return yTitle;
	}

	/** Sets the axis titles' text size. */
	public void setAxisTitleTextSize(float size)
	{
		axisTitleTextSize = size;
	}

	public float getAxisTitleTextSize()
	{
		return axisTitleTextSize;
	}

	/** Sets the axes' colour. */
	public void setAxesColor(int color)
	{
		axesColor = color;
	}

	public int getAxesColor()
	{
		return axesColor;
	}

	// Axis options (label counts, alignment, grid, ranges, ...) that the stand-in does not draw.

	public void t(int color)
	{
	}

	public void u(int color)
	{
	}

	public void o(int value)
	{
	}

	public void a(Paint.Align align)
	{
	}

	public void s()
	{
	}

	public void C()
	{
	}

	public void ad()
	{
	}

	public void ae()
	{
	}

	public void af()
	{
	}

	public void ag()
	{
	}

	public void ai()
	{
	}

	public void al()
	{
	}

	public void ar()
	{
	}

	public void ax()
	{
	}

	public void aC()
	{
	}

	public void aF()
	{
	}
}
