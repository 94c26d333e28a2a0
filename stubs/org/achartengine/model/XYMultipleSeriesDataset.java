// Stand-in for AChartEngine's set of x-y series (org.achartengine.model.XYMultipleSeriesDataset).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset
{
	private final List<XYSeries> series = new ArrayList<XYSeries>();

	/** Adds a series. */
	public synchronized void addSeries(XYSeries item)
	{
		series.add(item);
	}

	/** Removes every series. */
	public synchronized void clear()
	{
		series.clear();
	}

	/** The number of series. */
	public synchronized int getSeriesCount()
	{
		return series.size();
	}

	public synchronized XYSeries getSeriesAt(int index)
	{
		return series.get(index);
	}
}
