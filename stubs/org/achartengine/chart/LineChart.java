// Stand-in for AChartEngine's line chart (obfuscated org.achartengine.a.c_2): each series a line over x, filled below, with its points, inside axes.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart extends AbstractChart
{
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;

	public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer)
	{
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint)
	{
		float titleHeight = drawTitle(canvas, renderer, x, y, width, paint);
		int[] margins = renderer.getMargins();
		float left = x + margins[1];
		float top = y + titleHeight + margins[0];
		float right = x + width - margins[3];
		float bottom = y + height - margins[2];
		if (right <= left || bottom <= top)
			return;

		// The ranges: x over all points, y from 0 to the highest value.
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = 0;
		for (int s = 0; s < dataset.getSeriesCount(); s++)
		{
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++)
			{
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
				if (!Double.isNaN(series.getY(i)))
					maxY = Math.max(maxY, series.getY(i));
			}
		}
		if (minX > maxX)
			return;
		double spanX = maxX > minX ? maxX - minX : 1;
		double spanY = maxY > 0 ? maxY : 1;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.getLabelsColor());
		paint.setTextSize(renderer.getAxisTitleTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		if (renderer.getXTitle() != null)
			canvas.drawText(renderer.getXTitle(), (left + right) / 2, bottom + paint.getTextSize() * 2, paint);
		if (renderer.getYTitle() != null)
			canvas.drawText(renderer.getYTitle(), left - paint.getTextSize(), top, paint);

		for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRendererCount(); s++)
		{
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(s);
			Path line = new Path();
			Path area = new Path();
			boolean started = false;
			float lastX = left;
			for (int i = 0; i < series.getItemCount(); i++)
			{
				if (Double.isNaN(series.getY(i)))
					continue;
				float px = left + (float) ((series.getX(i) - minX) / spanX) * (right - left);
				float py = bottom - (float) (series.getY(i) / spanY) * (bottom - top);
				if (!started)
				{
					line.moveTo(px, py);
					area.moveTo(px, bottom);
					started = true;
				}
				else
					line.lineTo(px, py);
				area.lineTo(px, py);
				lastX = px;
			}
			if (!started)
				continue;
			if (seriesRenderer.hasFillOutsideLine())
			{
				area.lineTo(lastX, bottom);
				area.close();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor((seriesRenderer.getColor() & 0x00ffffff) | 0x40000000);
				canvas.drawPath(area, paint);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(seriesRenderer.getLineWidth());
			paint.setColor(seriesRenderer.getColor());
			canvas.drawPath(line, paint);
			if (seriesRenderer.getPointStyle() != null)
				for (int i = 0; i < series.getItemCount(); i++)
				{
					if (Double.isNaN(series.getY(i)))
						continue;
					float px = left + (float) ((series.getX(i) - minX) / spanX) * (right - left);
					float py = bottom - (float) (series.getY(i) / spanY) * (bottom - top);
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(seriesRenderer.isFillPoints() ? seriesRenderer.getPointFillColor() : seriesRenderer.getColor());
					canvas.drawCircle(px, py, seriesRenderer.getPointSize(), paint);
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(seriesRenderer.getColor());
					canvas.drawCircle(px, py, seriesRenderer.getPointSize(), paint);
				}
		}
	}
}
