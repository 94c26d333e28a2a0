/*
 * A RelativeLayout that draws a title along the upper arc of an ellipse filling its bounds and,
 * when given, a centred subtitle near the bottom clipped to a slightly smaller oval. setText swaps
 * both strings and redraws; a null or empty title draws nothing.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenneLin.util.AppUtils;

public class PathTextRelativeLayout extends RelativeLayout {
	private Paint paint;
	private String loadingText = "\u6b63\u5728\u52a0\u8f7d\u6570\u636e\uff0c\u8bf7\u7a0d\u5019";
	private String subText = "";
	private int textColor = 0xff7a4b01;
	private  int titleTextSize;
	private  int subTextSize;
	public PathTextRelativeLayout(Context context) {
		super(context);
		initPaint(context);
	}

	public PathTextRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context);
	}

	public PathTextRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	private void initPaint(Context context) {
		// A software layer is needed because clipPath in onDraw isn't supported on
		// hardware-accelerated canvases at older API levels.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)//3.0以上关闭硬件加速
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// ViewGroups skip onDraw by default; this turns it back on.
		setWillNotDraw(false);
	    paint = new Paint();
	    paint.setAntiAlias(true);
	    paint.setStrokeWidth(1);
	    paint.setTextAlign(Paint.Align.CENTER);
	    titleTextSize = AppUtils.spToPx(context,15);
	    subTextSize = AppUtils.spToPx(context,13);
	}

	public final void setText(String loadingText,String subText){
		this.loadingText = loadingText;
		this.subText= subText;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(loadingText!=null&&loadingText.length()>0){
			int width = getWidth();
			int height = getHeight();
			int offset = height/10;

			Path aboveCircle = new Path();
			RectF rectF = new RectF(0,0, width, height);
			// The arc starts at 150 degrees, lower left, and sweeps 240 degrees clockwise over the
			// top to end at 30 degrees, lower right.
			aboveCircle.addArc(rectF,150, 240);
			paint.setTextSize(titleTextSize);
			paint.setColor(textColor);
			paint.setTextScaleX(1.6f);// 加大宽度
			// The vertical offset moves the text inward from the arc by its size plus a tenth of
			// the height; for a 300 px view that tenth is 30 px.
			canvas.drawTextOnPath(loadingText, aboveCircle, 0, paint.getTextSize()+offset, paint);
			// draw bottom text
			if(subText!=null&&subText.length()>0){
				paint.setTextScaleX(1.0f);//还原宽度
				paint.setTextSize(subTextSize);
				aboveCircle.reset();
				rectF.inset(10,10);
				aboveCircle.addOval(rectF, Path.Direction.CCW);
				canvas.clipPath(aboveCircle);
				canvas.drawText(subText, width / 2, height-offset-paint.getTextSize(), paint);
			}
		}
	}
}
