// Stand-in for AChartEngine's chart base (org.achartengine.chart): a chart draws itself into a rectangle, under its title.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.renderer.DefaultRenderer;

public abstract class AbstractChart
{
	public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

	/** Draws the renderer's title centred at the top; gives its height. */
	static float drawTitle(Canvas canvas, DefaultRenderer renderer, int x, int y, int width, Paint paint)
	{
		String title = renderer.getChartTitle();
		if (title == null || title.length() == 0)
			return 0;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.getLabelsColor());
		paint.setTextSize(renderer.getChartTitleTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		float height = paint.getTextSize() * 1.5f;
		canvas.drawText(title, x + width / 2f, y + paint.getTextSize(), paint);
		return height;
	}
}
