/*
 * Draws a two-choice toggle: two outlined circles at the ends of the content area, joined by a
 * horizontal band whose fill is split at splitRatio between the left and right colors, with a
 * tinted icon in each circle. computeLayout derives all geometry from the measured width, and
 * onDraw rebuilds the paths from it while needsLayout is set. A tap on a circle selects that side
 * once, after a login check that may instead start a login and wait for a later tap.
 * applySelection restyles the paints and icons and notifies the listener only for tap-driven
 * choices.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.Config;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.free.xsw.reader.R;

public final class SplitToggleView extends View implements FileSynHelper.MLoginObserver{
	/**
	 * Despite the name, this holds the top-left corner of the left circle's bounding square; the
	 * circle's centre is this point plus radius on both axes.
	 */
	private PatternDot leftCenter;
	private PatternDot rightCenter;

	Path leftCirclePath = new Path();
	Path leftArcPath = new Path();
	Path rightCirclePath = new Path();
	Path rightArcPath = new Path();	
	
	//左边的笔
	Paint leftStrokePaint=new Paint();
	//右边的笔
	Paint rightStrokePaint=new Paint();
	Paint leftFillPaint=new Paint();
	Paint rightFillPaint=new Paint();
	
	// 左边圆心角的度数	
	private double sweepAngle = 90;
	// 左圆左起始角的度数	
	private double leftStartAngle = -45;
	 // 右圆左起始角的度数	
	private double rightStartAngle = 135;

	//切面路径的最外点
	private PatternDot leftArcStart = new PatternDot() ;
	//切面路径中上点
	private PatternDot splitTop = new PatternDot();
	private PatternDot rightArcStart = new PatternDot();
	private PatternDot leftArcEnd = new PatternDot();
	//切面路径下点
	private PatternDot splitBottom = new PatternDot();
	private PatternDot rightArcEnd = new PatternDot();
	
	/**
	 * Share of gapWidth given to the left fill; with 0.63 and a 186 px gap, the split sits about
	 * 117 px right of the left contact point.
	 */
	private float splitRatio = 0.63f;
	
	/**Display box, padding around the control*/
	private int padding = AppUtils.dpToPx(1);
	
	/**矩阵边长的一半*/
	private int radius=AppUtils.dpToPx(30);
	
	/**计算出中间可见间距，初始化时预留大一些*/
	private int gapWidth=AppUtils.dpToPx(180);

	private int strokeWidth = AppUtils.dpToPx(1);
	
	/**圆弧宽度*/
	private int separatorWidth = AppUtils.dpToPx(22);

	/**
	 * -1 means none, 0 left, and any other value right, as applySelection reads it.
	 */
	private int selectedIndex = -1;
	private boolean hasSelection = false;
	private boolean loggedIn=false;

	/**
	 * Tells onDraw to recompute geometry and rebuild paths; only onMeasure clears it.
	 */
	private boolean needsLayout=true;
	private int lastHeight;

	/**
	 * This sets loggedIn to loginSuccess, then clears the observer by passing null.
	 */
	@Override
	public final void OnLogin(boolean loginSuccess) {
		// A successful login does not choose a side by itself; the user must tap again.
		loggedIn=loginSuccess;
		FileSynHelper.getInstance().addLoginOvserver(null);
	}
	
	public SplitToggleView(Context context) {
		super(context);	
		leftFillPaint.setStrokeWidth(strokeWidth);
		leftFillPaint.setAntiAlias(true);
		leftStrokePaint.setStrokeWidth(strokeWidth);
		leftStrokePaint.setAntiAlias(true);
		rightFillPaint.setStrokeWidth(strokeWidth);
		rightFillPaint.setAntiAlias(true);
		rightStrokePaint.setStrokeWidth(strokeWidth);
		rightStrokePaint.setAntiAlias(true);
		
		leftFillPaint.setStyle(Paint.Style.FILL);
		rightFillPaint.setStyle(Paint.Style.FILL);
		
		if(Config.ReaderSec.iNightmode) {
			selectedColor = SkinManager.getInstance().nightColors[5].iValue;
			leftColor = SkinManager.getInstance().nightColors[25].iValue;
			rightColor = SkinManager.getInstance().nightColors[26].iValue;
			unselectedColor = 0xFF7c7c7c;
		}else {
			selectedColor = SkinManager.getInstance().colors[5].iValue;
			leftColor = SkinManager.getInstance().colors[25].iValue;
			rightColor = SkinManager.getInstance().colors[26].iValue;
			unselectedColor = 0xFF808080;
		}
		
		// Provisional colors: computeLayout reassigns both fills.
		leftFillPaint.setColor(AppUtils.adjustAlpha(leftColor, 80));
		rightFillPaint.setColor(AppUtils.adjustAlpha(rightColor, 80));

		leftIcon = createTintedIcon(leftColor);
		rightIcon = createTintedIcon(rightColor);
		
		setPadding(padding*12, padding*13, padding*12, padding*13);
		applySelection(false,selectedIndex);
	}

	private int unselectedColor;
	private int selectedColor;
	private int leftColor;
	private int rightColor;
	
	private void computeLayout() {
	
		leftCenter = new PatternDot(getPaddingLeft(), getPaddingTop());
		rightCenter = new PatternDot();
		
		// xBound is the half-chord where the band's edges, separatorWidth/2 above and below the
		// centre, cross the circle: with radius 30 and width 22, sqrt(900 - 121) = 27.9, truncated
		// to 27. If w <= 0, it falls back to 1.
		int w = radius * radius - (separatorWidth / 2) * (separatorWidth / 2);
		int xBound = (w > 0 ? (int)Math.sqrt(1.0*w) : 1);
		
		lastHeight=getMeasuredWidth()-getPaddingLeft() -getPaddingRight();
		//计算中间可见间距
		gapWidth= lastHeight-4*radius+2*(radius-xBound);
		//右侧圆的坐标
		rightCenter.x=leftCenter.x+2*radius+gapWidth-2*(radius-xBound);
		rightCenter.y=leftCenter.y;
		
		leftArcStart.x=leftCenter.x+radius+xBound;
		leftArcStart.y=leftCenter.y+radius-separatorWidth/2;
		//将左边的圆弧部分连到右边
		leftArcEnd.x=leftCenter.x+radius+xBound;		
		leftArcEnd.y=leftCenter.y+radius+separatorWidth/2;
		//右边弧部分分别增加gapWidth
		rightArcStart.x=leftArcStart.x+gapWidth;
		rightArcStart.y=leftArcStart.y;
		rightArcEnd.x=leftArcEnd.x+gapWidth;
		rightArcEnd.y=leftArcEnd.y;
		//最后一段切面路径		
		if(gapWidth*splitRatio <= (radius-xBound)) {			
			splitTop.x=leftArcStart.x+(radius-xBound)+gapWidth*0.5f;
			splitBottom.x=leftArcEnd.x+(radius-xBound)+gapWidth*0.5f;
			leftFillPaint.setColor(AppUtils.adjustAlpha(rightColor, 80));
			rightFillPaint.setColor(AppUtils.adjustAlpha(rightColor, 80));
		}else if(gapWidth*(1-splitRatio) <= (radius-xBound)) {			
			splitTop.x=leftArcStart.x+(radius-xBound)+gapWidth*0.5f;
			splitBottom.x=leftArcEnd.x+(radius-xBound)+gapWidth*0.5f;
			leftFillPaint.setColor(AppUtils.adjustAlpha(leftColor, 80));
			rightFillPaint.setColor(AppUtils.adjustAlpha(leftColor, 80));
		}else {			
			splitTop.x=leftArcStart.x+gapWidth*splitRatio;
			splitBottom.x=leftArcEnd.x+gapWidth*splitRatio;	
			leftFillPaint.setColor(AppUtils.adjustAlpha(leftColor, 80));
			rightFillPaint.setColor(AppUtils.adjustAlpha(rightColor, 80));
		}
		splitTop.y=leftArcStart.y;
		splitBottom.y=leftArcEnd.y;

		//圆弧角度随切面宽度变化
		sweepAngle = Math.toDegrees(Math.asin(separatorWidth * 1.0 / radius));
		leftStartAngle = -sweepAngle / 2.0;
		rightStartAngle = 180.0 + leftStartAngle;
		
		//两个圆的点击区域
		int pct = (int) leftCenter.x;
		int pct1 = (int) leftCenter.y;
		int pw =  (int) leftCenter.x + 2* radius;
		int ph = (int) leftCenter.y + 2 * radius;
	    leftRect = new Rect(pct, pct1, pw, ph);

		pct = (int) rightCenter.x;
		pct1 = (int) rightCenter.y;
		pw = (int) rightCenter.x +  2 * radius;
		ph = (int) rightCenter.y + 2* radius;
	    rightRect = new Rect(pct, pct1, pw, ph);

	}


	/**
	 * Restyles the circle paints and icons for newColorIndex, then stores it. With animate true,
	 * choosing the side already selected returns before any change, and the listener gets the new
	 * index. In the -1 branch it gets the previous selectedIndex, because the assignment comes
	 * last.
	 */
	private void applySelection(boolean animate, int newColorIndex) {
		if (-1 != newColorIndex) {
			leftStrokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			rightStrokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			if(0 == newColorIndex) {	
					if ((selectedIndex == 0) && animate) {
					return;
				} 
					leftStrokePaint.setColor(leftColor);
					rightStrokePaint.setColor(AppUtils.adjustAlpha(unselectedColor, 60));
			}else {
				if((1 == selectedIndex) && animate) {
					return;
				}
				leftStrokePaint.setColor(AppUtils.adjustAlpha(unselectedColor, 60));
				rightStrokePaint.setColor(rightColor);
			}

			if(listener!=null && animate)
				listener.onSelectionChanged(this, newColorIndex);
			leftIcon = createTintedIcon(selectedColor);
			rightIcon = createTintedIcon(selectedColor);
		} else {
			leftStrokePaint.setStyle(Paint.Style.STROKE);
			rightStrokePaint.setStyle(Paint.Style.STROKE);
			leftStrokePaint.setColor(leftColor);
			rightStrokePaint.setColor(rightColor);
			leftIcon = createTintedIcon(leftColor);
			rightIcon = createTintedIcon(rightColor);

			if(listener!=null && animate)
			listener.onSelectionChanged(this, selectedIndex);
		}
		selectedIndex = newColorIndex;
	}

	/**
	 * SRC_IN makes the icon's visible pixels take colorTint while keeping its transparency.
	 * RGB_565 is used only when the drawable reports OPAQUE. createBitmap throws if the intrinsic
	 * width or height is not positive.
	 */
	private static Bitmap createTintedIcon(int colorTint) {
		Drawable drawableIcon = MyApplication.getInstance().getResources().getDrawable(R.drawable.bookbar_pk_point);
		
		drawableIcon.setColorFilter(colorTint, PorterDuff.Mode.SRC_IN);
		final int width = drawableIcon.getIntrinsicWidth();
		final int height = drawableIcon.getIntrinsicHeight();
		final Bitmap.Config bitmapConfig = drawableIcon.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap result = Bitmap.createBitmap(width, height, bitmapConfig);
		Canvas canvas = new Canvas(result);
		drawableIcon.setBounds(0, 0, width, height);
		drawableIcon.draw(canvas);
		return result;
	}

	OnSelectionListener listener;
	/**
	 * The ratio is read only in computeLayout, so it applies on the next draw or measure that
	 * recomputes the layout.
	 */
	public final void setSplitRatio(float ratio) {
		splitRatio = ratio;
		invalidate();
	}

	/**
	 * index is one-based: 0 clears the selection, 1 selects left, 2 right. Any nonzero index sets
	 * hasSelection, which blocks later taps, and no listener is called.
	 */
	public final void setSelectedIndex(int index) {
		selectedIndex = index - 1;
		if(selectedIndex == -1)hasSelection=false;
		else hasSelection = true;
		applySelection(false,selectedIndex);
	}
	
	Bitmap leftIcon, rightIcon;
	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(needsLayout) {
			computeLayout();
			leftArcPath.reset();
			// arcTo with forceMoveTo true begins a new contour at the arc start. The fill is that
			// arc plus straight edges along the band to the split line and back, closed implicitly
			// when filled.
			leftArcPath.moveTo(leftCenter.x, leftCenter.y);
			RectF _arc_rect = new RectF(leftCenter.x,leftCenter.y,leftCenter.x+radius*2,leftCenter.y+radius*2);
			leftArcPath.arcTo(_arc_rect,(int)leftStartAngle,(int)sweepAngle,true);
			leftArcPath.lineTo(leftArcEnd.x, leftArcEnd.y);
			leftArcPath.lineTo(splitBottom.x, splitBottom.y);
			leftArcPath.lineTo(splitTop.x, splitTop.y);
			leftArcPath.lineTo(leftArcStart.x, leftArcStart.y);


			rightArcPath.reset();
			rightArcPath.moveTo(rightCenter.x, rightCenter.y);
			RectF _arc_rect2 = new RectF(rightCenter.x,rightCenter.y,rightCenter.x+radius*2,rightCenter.y+radius*2);
			// The right contour reuses the same split points, so the two fills meet exactly at the
			// split.
			rightArcPath.arcTo(_arc_rect2,(int)rightStartAngle,(int)sweepAngle,true);
			rightArcPath.lineTo(rightArcStart.x, rightArcStart.y);
			rightArcPath.lineTo(splitTop.x, splitTop.y);
			rightArcPath.lineTo(splitBottom.x, splitBottom.y);
			rightArcPath.lineTo(rightArcEnd.x, rightArcEnd.y);
			leftCirclePath.reset();
			leftCirclePath.addCircle(leftCenter.x+radius, leftCenter.y+radius, radius, Path.Direction.CW);

			rightCirclePath.reset();
			rightCirclePath.addCircle(rightCenter.x+radius, rightCenter.y+radius, radius, Path.Direction.CW);
		}
		
		// Fills go first so the circle outlines and icons cover the band's ends.
		canvas.drawPath(leftArcPath, leftFillPaint);
		canvas.drawPath(rightArcPath, rightFillPaint);
		canvas.drawPath(leftCirclePath, leftStrokePaint);
		canvas.drawPath(rightCirclePath, rightStrokePaint);
		if(leftIcon!=null && rightIcon!=null) {
			canvas.drawBitmap(leftIcon, leftCenter.x+radius - leftIcon.getWidth() / 2, leftCenter.y+radius
					- leftIcon.getHeight() / 2, leftStrokePaint);
			canvas.drawBitmap(rightIcon, rightCenter.x+radius - rightIcon.getWidth() / 2,
					rightCenter.y+radius - rightIcon.getHeight() / 2, rightStrokePaint);
		}
	}

	@Override
	protected final void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {

		final int width;
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		if (widthMode == MeasureSpec.EXACTLY
				|| widthMode == MeasureSpec.AT_MOST) {
			width = widthSize;
		} else {
			width = 500;
		}

		// Twice the radius plus 32 dp: 26 dp of vertical padding and 6 dp to spare.
		final int desiredHeight = 2*radius+32*padding;

		final int height;
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (heightMode == MeasureSpec.EXACTLY
				|| heightMode == MeasureSpec.AT_MOST) {
			height = heightSize;
		} else {
			height = desiredHeight;
		}

		setMeasuredDimension(width, height);
		
		// Layout is skipped only when lastHeight is nonzero and equals the new measured height.
		// Otherwise it is recomputed here, and computeLayout then overwrites lastHeight with the
		// content width.
		if(lastHeight==getMeasuredHeight() && lastHeight!=0) {
			lastHeight=getMeasuredHeight();
			needsLayout=false;
		}
		else {
			lastHeight=getMeasuredHeight();
			needsLayout=true;
			computeLayout();
		}
		
	}


	private Rect leftRect;
	private Rect rightRect;

	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// DOWN must be consumed (return true below) for the matching UP to arrive here.
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP: {
			final float px = ev.getX();
			final float py = ev.getY();
			// Once a side is chosen, further taps are consumed but change nothing.
			if(!hasSelection) {
				if (leftRect.contains((int) px, (int) py)) {
					// Without a login, the view registers itself as login observer and starts the
					// login, then leaves without selecting or redrawing.
					if (!loggedIn
							&& !InforSyn.getInstance()
									.isLogin(getContext())) {
						FileSynHelper.getInstance().addLoginOvserver(
								SplitToggleView.this);
						FileSynHelper.getInstance().login(getContext(),"all");
						break;
					} else {
						hasSelection=true;
						applySelection(true, 0);
					}
				} else {
					if (rightRect.contains((int) px, (int) py)) {
		
						if (!loggedIn
								&& !InforSyn.getInstance()
										.isLogin(getContext())) {
							FileSynHelper.getInstance().addLoginOvserver(
									SplitToggleView.this);
							FileSynHelper.getInstance().login(getContext(),"all");
							break;
						} else {
							hasSelection=true;
							applySelection(true, 1);
						}
					}
				}
				// Recomputing layout also resets the fill colors; this runs even when the tap hit
				// neither circle.
				needsLayout=true;
				invalidate();	
			}
				break;
			}
		default:
			return super.onTouchEvent(ev);
		}

		return true;
	}
}
