// Stand-in for AChartEngine's chart look (org.achartengine.renderer.DefaultRenderer): title, label size and colour, margins, one renderer for each series.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer
{
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private String chartTitle = "";
	private float chartTitleTextSize = 15;
	private float labelsTextSize = 10;
	private int labelsColor = 0xff808080;
	private int[] margins = {20, 30, 10, 20};

	public void setChartTitle(String title)
	{
		chartTitle = title;
	}

	public String getChartTitle()
	{
		return chartTitle;
	}

	/** Sets the title's text size. */
	public void setChartTitleTextSize(float size)
	{
		chartTitleTextSize = size;
	}

	public float getChartTitleTextSize()
	{
		return chartTitleTextSize;
	}

	/** Sets the labels' text size. */
	public void setLabelsTextSize(float size)
	{
		labelsTextSize = size;
	}

	public float getLabelsTextSize()
	{
		return labelsTextSize;
	}

	/** Sets the labels' colour. */
	public void setLabelsColor(int color)
	{
		labelsColor = color;
	}

	public int getLabelsColor()
	{
		return labelsColor;
	}

	/** Margins: top, left, bottom, right. */
	public void setMargins(int[] margins)
	{
		this.margins = margins;
	}

	public int[] getMargins()
	{
		return margins;
	}

	/** Adds the renderer of the next series. */
	public void addSeriesRenderer(SimpleSeriesRenderer renderer)
	{
		renderers.add(renderer);
	}

	/** Removes every series renderer. */
	public void removeAllRenderers()
	{
		renderers.clear();
	}

	/** The number of series renderers. */
	public int getSeriesRendererCount()
	{
		return renderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index)
	{
		return renderers.get(index);
	}

	// Display options (zoom, pan, legend, labels, antialiasing, background, ...) that the
	// stand-in does not draw: the chart keeps its plain look.

	public void c()
	{
	}

	public void a(int size)
	{
	}

	public void w()
	{
	}

	public void H()
	{
	}

	public void J()
	{
	}

	public void N()
	{
	}

	public void P()
	{
	}

	public void U()
	{
	}

	public void W()
	{
	}

	public void Y()
	{
	}
}
