// Stand-in for AChartEngine's point shapes (org.achartengine.chart.PointStyle).
package org.achartengine.chart;

/**
 * Only POINT exists here; AChartEngine's enum also has X, CIRCLE, TRIANGLE, SQUARE and DIAMOND.
 */
public enum PointStyle
{
	/** A round dot. */
	POINT
}
