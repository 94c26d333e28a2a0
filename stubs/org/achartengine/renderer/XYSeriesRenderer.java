// Stand-in for AChartEngine's look of one x-y series (org.achartengine.renderer.XYSeriesRenderer): line width, points, fill below the line.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer
{
	/** A fill between the line and a bound of the chart. */
	public static class FillOutsideLine
	{
		public enum Type
		{
			/** Below the line, down to the x axis. */
			BOUNDS_ALL
		}

		private final Type type;

		public FillOutsideLine(Type type)
		{
			this.type = type;
		}

		/** A fill option the stand-in does not use. */
		public void b()
		{
		}
	}

	private int pointSize = 3;
	private int pointFillColor;
	private float lineWidth = 1;
	private PointStyle pointStyle;
	private boolean fillPoints;
	private boolean fillOutsideLine;

	/** Sets the radius of the points. */
	public void setPointSize(int size)
	{
		pointSize = size;
	}

	/** Sets the colour inside the points. */
	public void setPointFillColor(int color)
	{
		pointFillColor = color;
	}

	/** Sets the line width. */
	public void setLineWidth(float width)
	{
		lineWidth = width;
	}

	public void setPointStyle(PointStyle style)
	{
		pointStyle = style;
	}

	/** Fills the points with the point fill colour. */
	public void setFillPoints()
	{
		fillPoints = true;
	}

	public void addFillOutsideLine(FillOutsideLine fill)
	{
		fillOutsideLine = true;
	}

	public int getPointSize()
	{
		return pointSize;
	}

	public int getPointFillColor()
	{
		return pointFillColor;
	}

	public float getLineWidth()
	{
		return lineWidth;
	}

	public PointStyle getPointStyle()
	{
		return pointStyle;
	}

	public boolean isFillPoints()
	{
		return fillPoints;
	}

	public boolean hasFillOutsideLine()
	{
		return fillOutsideLine;
	}
}
