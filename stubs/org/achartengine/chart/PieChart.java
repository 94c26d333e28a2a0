// Stand-in for AChartEngine's pie chart (org.achartengine.chart.PieChart): one slice for each value, coloured by its series renderer, with its label.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

import java.text.NumberFormat;

public class PieChart extends AbstractChart
{
	private final CategorySeries dataset;
	private final DefaultRenderer renderer;

	public PieChart(CategorySeries dataset, DefaultRenderer renderer)
	{
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint)
	{
		int[] margins = renderer.getMargins();
		x += margins[1];
		y += margins[0];
		width -= margins[1] + margins[3];
		height -= margins[0] + margins[2];
		float top = y + drawTitle(canvas, renderer, x, y, width, paint);
		int count = dataset.getItemCount();
		double total = 0;
		for (int i = 0; i < count; i++)
			total += dataset.getValue(i);
		if (count == 0 || total <= 0)
			return;
		paint.setTextSize(renderer.getLabelsTextSize());
		float labelRoom = paint.getTextSize() * 2;
		float radius = Math.max(1, Math.min(width / 2f - labelRoom * 2, (y + height - top) / 2f - labelRoom));
		float cx = x + width / 2f;
		float cy = top + (y + height - top) / 2f;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		float angle = -90;
		for (int i = 0; i < count; i++)
		{
			float sweep = (float) (dataset.getValue(i) / total * 360);
			SimpleSeriesRenderer slice = renderer.getSeriesRendererAt(i);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(slice.getColor());
			canvas.drawArc(oval, angle, sweep, true, paint);
			// The label stands outside the slice's middle.
			double middle = Math.toRadians(angle + sweep / 2);
			float lx = cx + (float) Math.cos(middle) * (radius + labelRoom / 2);
			float ly = cy + (float) Math.sin(middle) * (radius + labelRoom / 2);
			NumberFormat format = slice.getChartValuesFormat();
			String value = format == null ? String.valueOf(dataset.getValue(i)) : format.format(dataset.getValue(i));
			paint.setColor(renderer.getLabelsColor());
			paint.setTextAlign(Math.cos(middle) >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
			canvas.drawText(dataset.getCategory(i) + " " + value, lx, ly, paint);
			angle += sweep;
		}
	}
}
