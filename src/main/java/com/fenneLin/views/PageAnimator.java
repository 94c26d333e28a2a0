/*
 * Draws a page-curl turn for a PageView and turns touch gestures into curl, slide or tap actions.
 * onTouchEvent and animateTo record the start point, pick the curled corner and the turn direction
 * through updateDirection, and start the view's scroller through startAutoScroll. drawCurl is then
 * called with each new point, computes the fold geometry into the shared PointF fields and paints
 * three layers. drawBackPage builds frontPath and drawFoldShadow sets rotateDegrees, and
 * drawBackShadow reuses both, so the three must run in that order. Most state lives on the view
 * (touchPoint, flags, bitmaps, scroller), which this class reads and writes directly.
 */
package com.fenneLin.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;

import com.fenneLin.config.Config;

final class PageAnimator {
  /**
   * Point where the fold meets the corner's horizontal edge; the curved edge runs from here
   * through controlA to anchorD.
   */
  PointF anchorA;
  PointF controlA;
  /**
   * Midpoint of the Bezier from anchorA via controlA to anchorD; vertexG is the same for the
   * anchorE side.
   */
  PointF vertexA;
  PointF anchorD;
  PointF anchorE;
  PointF controlF;
  PointF vertexG;
  PointF anchorH;
  /**
   * Where the current gesture or animateTo started; the live point is view.touchPoint, and
   * direction and release tests compare the two.
   */
  PointF touchPoint;
  /**
   * A 3x3 affine matrix; only entries 0, 1, 3 and 4 are rewritten, and translation is added later
   * through pre/postTranslate.
   */
  float[] matrixValues;
  /**
   * Computed once from the view size at construction; the shadow strips use it as their height so
   * they still cover the page after rotation.
   */
  float diagonalLength;
  /**
   * The corner being curled, set by updateDirection; every fold coordinate is measured from it.
   */
  private int cornerX;
  private int cornerY;
  float midY;
  float midX;
  float touchDistance;
  float rotateDegrees;
  private Path frontPath;
  private Path backPath;
  final PageView view;
  /**
   * True when the curled corner is the top-right one; it picks which side of anchorA each shadow
   * strip lies on.
   */
  boolean diagonal;
  int[] foldShadowColors;
  GradientDrawable foldShadowLeftToRight;
  GradientDrawable foldShadowRightToLeft;
  int[] backShadowColors;
  GradientDrawable backShadowLeftToRight;
  GradientDrawable backShadowRightToLeft;
  int[] edgeColors;
  GradientDrawable edgeBottomToTop;
  GradientDrawable edgeLeftToRight;
  GradientDrawable edgeTopToBottom;
  GradientDrawable edgeRightToLeft;
  Paint bitmapPaint;
  /**
   * Per ColorMatrix rules, each colour channel becomes 0.55 of itself plus 100 and alpha is kept
   * at 0.14, so the mirrored back of the page shows faint and washed out.
   */
  ColorMatrixColorFilter darkenFilter;
  Matrix mirrorMatrix;

  public PageAnimator(PageView pageView)
  {
    this.view = pageView;
	this.cornerX = 0;
    this.cornerY = 0;
    this.anchorA = new PointF();
    this.controlA = new PointF();
    this.vertexA = new PointF();
    this.anchorD = new PointF();
    this.anchorE = new PointF();
    this.controlF = new PointF();
    this.vertexG = new PointF();
    this.anchorH = new PointF();
    this.touchPoint = new PointF();
    this.matrixValues = new float[] { 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F };
    this.diagonalLength = (float)Math.hypot(pageView.viewWidth, pageView.viewHeight);
    this.frontPath = new Path();
    this.backPath = new Path();
    this.foldShadowColors = new int[] { 0, 1061438532, 2135180356, -1337703356 };
    this.foldShadowRightToLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, this.foldShadowColors);
    this.foldShadowRightToLeft.setGradientType(0);
    this.foldShadowLeftToRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, this.foldShadowColors);
    this.foldShadowLeftToRight.setGradientType(0);
    this.backShadowColors = new int[] { -15658735, 1880166673, 0 };
    this.backShadowRightToLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, this.backShadowColors);
    this.backShadowRightToLeft.setGradientType(0);
    this.backShadowLeftToRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, this.backShadowColors);
    this.backShadowLeftToRight.setGradientType(0);
    this.edgeColors = new int[2];
    this.edgeLeftToRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, this.edgeColors);
    this.edgeLeftToRight.setGradientType(0);
    this.edgeRightToLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, this.edgeColors);
    this.edgeRightToLeft.setGradientType(0);
    this.edgeTopToBottom = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, this.edgeColors);
    this.edgeTopToBottom.setGradientType(0);
    this.edgeBottomToTop = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, this.edgeColors);
    this.edgeBottomToTop.setGradientType(0);
    this.bitmapPaint = new Paint();
    this.bitmapPaint.setStyle(Paint.Style.FILL);
    ColorMatrix colorMatrix = new ColorMatrix();
    // Rows are R, G, B and A outputs; the fifth column of each row is the constant offset.
    colorMatrix.set(new float[] { 0.55F, 0.0F, 0.0F, 0.0F, 100.0F, 0.0F, 0.55F, 0.0F, 0.0F, 100.0F, 0.0F, 0.0F, 0.55F, 0.0F, 100.0F, 0.0F, 0.0F, 0.0F, 0.14F, 0.0F });
    this.darkenFilter = new ColorMatrixColorFilter(colorMatrix);
    this.mirrorMatrix = new Matrix();
	this.view.touchPoint.x = 0.01F;
	this.view.touchPoint.y = 0.01F;
  }

  /**
   * With x equal to the start point, the turn is backwards only when the start lies in the left
   * half. cornerX is always viewWidth here, so diagonal is true exactly when y falls in the upper
   * half (cornerY 0).
   */
  private void updateDirection(float x, float y)
  {
    if (x > this.touchPoint.x)
    	this.view.turnForward = false;
    else if (!(x < this.touchPoint.x) && (this.touchPoint.x < this.view.viewWidth / 2))
    	this.view.turnForward = false;
    else
    	this.view.turnForward = true;

    this.cornerX = this.view.viewWidth;
    if (y <= this.view.viewHeight / 2)
      this.cornerY = 0;
    else
      this.cornerY = this.view.viewHeight;

    if (((this.cornerX == 0) && (this.cornerY == this.view.viewHeight)) || ((this.cornerX == this.view.viewWidth) && (this.cornerY == 0)))
      this.diagonal =true;
    else
      this.diagonal = false;

  }

  /**
   * Draws the page revealed under the curl: backPath is the quadrilateral anchorA, vertexA,
   * vertexG, anchorE, corner, and intersecting it with frontPath leaves just the area the curl has
   * uncovered.
   */
  private void drawFoldShadow(Canvas canvas, Bitmap bitmap)
  {
	  int left;
	  int right;
	  GradientDrawable shadow;
    this.backPath.reset();

    this.backPath.moveTo(this.anchorA.x, this.anchorA.y);
    this.backPath.lineTo(this.vertexA.x, this.vertexA.y);
    this.backPath.lineTo(this.vertexG.x, this.vertexG.y);
    this.backPath.lineTo(this.anchorE.x, this.anchorE.y);
    this.backPath.lineTo(this.cornerX, this.cornerY);
    this.backPath.close();

    // Angle of the fold line, kept for drawBackShadow as well. Example: controlA.x 600, controlF.y
    // 200, corner (800, 0) gives atan2(-200, 200) = -45 degrees.
    this.rotateDegrees = ((float)Math.toDegrees(Math.atan2(this.controlA.x - this.cornerX, this.controlF.y - this.cornerY)));

    if (this.diagonal)
    {
      left = (int)this.anchorA.x;
      // The strip is a quarter of the touch-to-corner distance wide, e.g. 283 / 4 = 70 px, and
      // lies to the right of anchorA for the top corner, to the left otherwise.
      right = (int)(this.anchorA.x + this.touchDistance / 4.0F);
      shadow = this.backShadowLeftToRight;
    }
    else
    {
      left = (int)(this.anchorA.x - this.touchDistance / 4.0F);
      right = (int)this.anchorA.x;
      shadow = this.backShadowRightToLeft;
    }
    canvas.save();
    // frontPath must already hold this frame's curl region, so drawBackPage has to run first.
    canvas.clipPath(this.frontPath);
    canvas.clipPath(this.backPath, Region.Op.INTERSECT);

    canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
    // Rotating about anchorA lines the unrotated strip up with the fold line.
    canvas.rotate(this.rotateDegrees, this.anchorA.x, this.anchorA.y);
    shadow.setBounds(left, (int)this.anchorA.y, right, (int)(this.diagonalLength + this.anchorA.y));

    shadow.draw(canvas);
    canvas.restore();
  }

  /**
   * Rebuilds frontPath as the curled region: curve from anchorA via controlA to anchorD, the touch
   * point, anchorH, curve via controlF to anchorE, then the corner. The page is then drawn only
   * outside that region. The caller passes frontPath itself, so the clip uses the geometry just
   * built.
   */
  private void drawBackPage(Canvas canvas, Bitmap bitmap, Path foreground){

      this.frontPath.reset();
      this.frontPath.moveTo(this.anchorA.x, this.anchorA.y);
      this.frontPath.quadTo(this.controlA.x, this.controlA.y, this.anchorD.x, this.anchorD.y);
      this.frontPath.lineTo(this.view.touchPoint.x, this.view.touchPoint.y);
      this.frontPath.lineTo(this.anchorH.x, this.anchorH.y);
      this.frontPath.quadTo(this.controlF.x, this.controlF.y, this.anchorE.x, this.anchorE.y);
      this.frontPath.lineTo(this.cornerX, this.cornerY);
      this.frontPath.close();

    canvas.save();
    canvas.clipPath(foreground, Region.Op.XOR);

    canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
    canvas.restore();
  }

  private boolean isBackwards()
  {
    return !this.view.turnForward;
  }



  /**
   * Draws the folded-over flap: the page bitmap mirrored across the fold and darkened, plus a
   * shadow strip along the fold. It depends on frontPath from drawBackPage and rotateDegrees from
   * drawFoldShadow.
   */
  private void drawBackShadow(Canvas canvas, Bitmap bitmap)
  {
	  int left;
	  int right;
	  GradientDrawable shadow;
    // Half the span between anchor and control on each edge, taking the smaller; the (int) cast
    // truncates the sum before halving. Example: anchorA.x 500, controlA.x 600 gives |550 - 600| =
    // 50.
    float shadowWidth = Math.min(Math.abs((int)(this.anchorA.x + this.controlA.x) / 2 - this.controlA.x), Math.abs((int)(this.anchorE.y + this.controlF.y) / 2 - this.controlF.y));

    this.backPath.reset();
    // The flap outline: both curve midpoints, the two curve ends and the touch point between them.
    this.backPath.moveTo(this.vertexG.x, this.vertexG.y);
    this.backPath.lineTo(this.vertexA.x, this.vertexA.y);
    this.backPath.lineTo(this.anchorD.x, this.anchorD.y);
    this.backPath.lineTo(this.view.touchPoint.x, this.view.touchPoint.y);
    this.backPath.lineTo(this.anchorH.x, this.anchorH.y);
    this.backPath.close();

    if (this.diagonal)
    {
      left = (int)(this.anchorA.x - 1.0F);
      right = (int)(this.anchorA.x + shadowWidth + 1.0F);
      shadow = this.foldShadowLeftToRight;
    }
    else
    {
      left = (int)(this.anchorA.x - shadowWidth - 1.0F);
      right = (int)(this.anchorA.x + 1.0F);
      shadow = this.foldShadowRightToLeft;
    }

    canvas.save();
    canvas.clipPath(this.frontPath);
    canvas.clipPath(this.backPath, Region.Op.INTERSECT);
    // The darkening filter is set only for the mirrored bitmap and cleared right after, so later
    // draws with bitmapPaint are unaffected.
    this.bitmapPaint.setColorFilter(this.darkenFilter);

    float length = (float)Math.hypot(this.cornerX - this.controlA.x, this.controlF.y - this.cornerY);

    // Unit vector along the fold line, from the corner-side edge points controlA and controlF.
    float unitX = (this.cornerX - this.controlA.x) / length;

    float unitY = (this.controlF.y - this.cornerY) / length;
    // reflection of the page across the fold line
    this.matrixValues[0] = (1.0F - 2.0F * unitY * unitY);
    this.matrixValues[1] = (2.0F * unitX * unitY);
    this.matrixValues[3] = this.matrixValues[1];
    this.matrixValues[4] = (1.0F - 2.0F * unitX * unitX);

    this.mirrorMatrix.reset();
    this.mirrorMatrix.setValues(this.matrixValues);
    // Moving controlA to the origin first and back afterwards makes the mirror line pass through
    // controlA, a point on the fold.
    this.mirrorMatrix.preTranslate(-this.controlA.x, -this.controlA.y);
    this.mirrorMatrix.postTranslate(this.controlA.x, this.controlA.y);

    canvas.drawBitmap(bitmap, this.mirrorMatrix, this.bitmapPaint);
    this.bitmapPaint.setColorFilter(null);

    canvas.rotate(this.rotateDegrees, this.anchorA.x, this.anchorA.y);
    // In night mode the mirrored page is still drawn but its shadow strip is left out.
    if(!Config.ReaderSec.iNightmode){
    	shadow.setBounds(left, (int)this.anchorA.y, right, (int)(this.anchorA.y + this.diagonalLength));
    	shadow.draw(canvas);
    }
    canvas.restore();
  }

  // intersection of line AB with line CD; the touch point when they are parallel
  private PointF computeIntersection(PointF pontA, PointF pontB, PointF pontC, PointF pontD)
  {
    PointF intersection;
    // A zero denominator means the lines are parallel. The returned point is then the view's own
    // touchPoint object, not a copy.
    if ((pontB.y - pontA.y) * (pontC.x - pontD.x) - (pontB.x - pontA.x) * (pontC.y - pontD.y) == 0.0F){
      intersection = this.view.touchPoint;
    }
    else
    {
      intersection = new PointF();
      intersection.x = ((pontB.x - pontA.x) * (pontC.x - pontD.x) * (pontC.y - pontA.y) - pontC.x * (pontB.x - pontA.x) * (pontC.y - pontD.y) + pontA.x * (pontB.y - pontA.y) * (pontC.x - pontD.x)) / ((pontB.y - pontA.y) * (pontC.x - pontD.x) - (pontB.x - pontA.x) * (pontC.y - pontD.y));

      intersection.y = ((pontB.y - pontA.y) * (pontC.y - pontD.y) * (pontC.x - pontA.x) - pontC.y * (pontB.y - pontA.y) * (pontC.x - pontD.x) + pontA.y * (pontB.x - pontA.x) * (pontC.y - pontD.y)) / ((pontB.x - pontA.x) * (pontC.y - pontD.y) - (pontB.y - pontA.y) * (pontC.x - pontD.x));
    }
    return intersection;
  }

  /**
   * Moves the live point to (x, y), derives the curl geometry from it and the corner, and paints
   * the frame. Example with a 800x1200 view, corner (800, 0), touch (600, 200): mid (700, 100),
   * controlA (600, 0), controlF (800, 200), anchorA.x 500, anchorE.y 300.
   */
  public final void drawCurl(Canvas canvas, float x, float y)
  {
    this.view.touchPoint.x = x;
    this.view.touchPoint.y = y;

    // For a backwards turn, or a start point in the middle half of the height, y is pinned just
    // inside the edge of the chosen corner, so the fold runs almost straight up and down.
    if (isBackwards()){
      if (this.cornerY == 0)
    	  this.view.touchPoint.y = 1.09F;
      else
    	  this.view.touchPoint.y = (this.view.viewHeight - 1.09F);
    }
    else if ((this.touchPoint.y > this.view.viewHeight/4) && (this.touchPoint.y < this.view.viewHeight * 3 / 4)){
      if (this.cornerY == 0)
    	  this.view.touchPoint.y = 1.09F;
      else
    	  this.view.touchPoint.y = (this.view.viewHeight - 1.09F);
    }

    if(Config.ReaderSec.iNightmode){
    	// The fill colour comes from one pixel of the background image: the top-left one at night,
    	// the centre one by day.
    	if(Config.ReaderSec.iNightUseImgBg && this.view.background != null)
    		canvas.drawColor(this.view.background.getPixel(0, 0));
    	else
    		canvas.drawColor(Config.ReaderSec.iNightBgColor);
    }else{
    	if(Config.ReaderSec.iUseImgBg && this.view.background != null)
    		canvas.drawColor(this.view.background.getPixel(this.view.background.getWidth() / 2, this.view.background.getHeight() / 2));
    	else
    		canvas.drawColor(Config.ReaderSec.iBgColor);
    }

    this.midX = ((this.view.touchPoint.x + this.cornerX) / 2.0F);
    this.midY = ((this.view.touchPoint.y + this.cornerY) / 2.0F);

    // controlA and controlF are where the perpendicular bisector of touch-to-corner meets the two
    // page edges through the corner. anchorA and anchorE lie half the corner-to-control distance
    // beyond them.
    this.controlA.x = (this.midX - (this.cornerY - this.midY) * (this.cornerY - this.midY) / (this.cornerX - this.midX));
    this.controlA.y = this.cornerY;
    this.controlF.x = this.cornerX;
    this.controlF.y = (this.midY - (this.cornerX - this.midX) * (this.cornerX - this.midX) / (this.cornerY - this.midY));
    this.anchorA.x = (this.controlA.x - (this.cornerX - this.controlA.x) / 2.0F);
    this.anchorA.y = this.cornerY;

    // keep the fold inside the page by pulling the touch point back
    if(this.view.touchPoint.x > 0 && this.view.touchPoint.x < this.view.viewWidth){
      // Example, corner (800, 0), touch (100, 800): anchorA.x comes out near -411 and is reflected
      // to 1211. The touch offset from the corner is then scaled by 800 * 700 / 1211 / 700, about
      // 0.66, giving (338, 529), and the geometry is recomputed.
      if ((this.anchorA.x < 0) || (this.anchorA.x > this.view.viewWidth)){
        if (this.anchorA.x < 0) {
        	this.anchorA.x = (this.view.viewWidth - this.anchorA.x);
        }
        float f1 = Math.abs(this.cornerX - this.view.touchPoint.x);
        float f2 = this.view.viewWidth * f1 / this.anchorA.x;
        this.view.touchPoint.x = Math.abs(this.cornerX - f2);
        float f3 = Math.abs(this.cornerX - this.view.touchPoint.x) * Math.abs(this.cornerY - this.view.touchPoint.y) / f1;
        this.view.touchPoint.y = Math.abs(this.cornerY - f3);
        this.midX = ((this.view.touchPoint.x + this.cornerX) / 2.0F);
        this.midY = ((this.view.touchPoint.y + this.cornerY) / 2.0F);
        this.controlA.x = (this.midX - (this.cornerY - this.midY) * (this.cornerY - this.midY) / (this.cornerX - this.midX));
        this.controlA.y = this.cornerY;
        this.controlF.x = this.cornerX;
        this.controlF.y = (this.midY - (this.cornerX - this.midX) * (this.cornerX - this.midX) / (this.cornerY - this.midY));
        this.anchorA.x = (this.controlA.x - (this.cornerX - this.controlA.x) / 2.0F);
      }
    }
    this.anchorE.x = this.cornerX;
    this.anchorE.y = (this.controlF.y - (this.cornerY - this.controlF.y) / 2.0F);
    
    // Touch-to-corner distance; drawFoldShadow uses it for its strip width.
    this.touchDistance = ((float)Math.hypot(this.view.touchPoint.x - this.cornerX, this.view.touchPoint.y - this.cornerY));

    // anchorD and anchorH are where the lines from the touch point through each control point
    // cross the line anchorA–anchorE, the far ends of the two curves.
    this.anchorD = computeIntersection(this.view.touchPoint, this.controlA, this.anchorA, this.anchorE);
    this.anchorH = computeIntersection(this.view.touchPoint, this.controlF, this.anchorA, this.anchorE);

    // Bezier value at t = 0.5: a quarter of each end point plus half the control point.
    this.vertexA.x = ((this.anchorA.x + this.controlA.x * 2.0F + this.anchorD.x) / 4.0F);
    this.vertexA.y = ((this.controlA.y * 2.0F + this.anchorA.y + this.anchorD.y) / 4.0F);

    this.vertexG.x = ((this.anchorE.x + this.controlF.x * 2.0F + this.anchorH.x) / 4.0F);
    this.vertexG.y = ((this.controlF.y * 2.0F + this.anchorE.y + this.anchorH.y) / 4.0F);

    // The two bitmaps swap roles with the direction: the one drawn outside the curl is also the
    // one mirrored onto the flap, and the other shows under it.
    if (isBackwards())
    {
    	drawBackPage(canvas, this.view.pageBitmaps[this.view.bufferIndex], this.frontPath);
    	drawFoldShadow(canvas, this.view.pageBitmaps[this.view.backIndex]);
    	drawBackShadow(canvas, this.view.pageBitmaps[this.view.bufferIndex]);
      
    }else
    {
    	drawBackPage(canvas, this.view.pageBitmaps[this.view.backIndex], this.frontPath);
    	drawFoldShadow(canvas, this.view.pageBitmaps[this.view.bufferIndex]);
    	drawBackShadow(canvas, this.view.pageBitmaps[this.view.backIndex]);
    }
  }

  /**
   * Starts an animated turn from (x, y) without a drag; updateDirection must run first because
   * startAutoScroll reads cornerY and the turn direction.
   */
  public final void animateTo(int x, int y)
  {
	  this.view.touchPoint.x = this.touchPoint.x = x;
	  this.view.touchPoint.y = this.touchPoint.y = y;
      updateDirection(this.touchPoint.x, this.touchPoint.y);
      startAutoScroll(Config.ReaderSec.iAnimTime);

  }

  public final boolean onTouchEvent(MotionEvent event)
  {
    int action = event.getAction();
    // x is clamped into 1..viewWidth-1 before any handler reads it.
    if (event.getX() <= 0)
    	event.setLocation(1, event.getY());
    else if (event.getX() >= this.view.viewWidth)
    	event.setLocation(this.view.viewWidth - 1, event.getY());
    if (action == MotionEvent.ACTION_DOWN)
    {
      this.view.pageDirection = 0;
      this.view.hasTouch = false;
      this.view.dirty =false;
      // A new touch stops any running turn. If a turn had been committed (animState 2), the view's
      // page state is advanced before tracking starts again.
      if (!this.view.scroller.isFinished())
    	  this.view.scroller.abortAnimation();
      if (this.view.animState == 2){
    	  this.view.advancePageState();
    	  this.view.animState = 0;
      }
      
      this.view.touchPoint.x = this.touchPoint.x = event.getX();
      this.view.touchPoint.y = this.touchPoint.y = event.getY();
    }else if (event.getAction() == MotionEvent.ACTION_MOVE){
      // Only the first move of a gesture, while dirty is false, picks the mode: vertical slide,
      // backwards or forward curl.
      if (!this.view.dirty)
      {
    	  this.view.isDragging = true;
    	  this.view.isAutoPlaying = this.view.autoReadEnabled;
    	  this.view.dirty = true;
        updateDirection(event.getX(), event.getY());
        // a mostly vertical drag (within 30 degrees) slides instead of curling
        if (Math.abs(event.getY() - this.view.touchPoint.y) * Math.tan(Math.toRadians(30.0D)) > Math.abs(event.getX() - this.view.touchPoint.x)){
          if (event.getY() > this.view.touchPoint.y)
          {
        	  this.view.pageDirection = (this.view.autoReadEnabled ? 0 : 1);
          }else
        	  this.view.pageDirection = -1;
          if (this.view.pageIndex != 0)
          {
        	  this.view.pageDirection = 0;
          }
        }
        
        if ((this.view.pageDirection == 1) && Config.ReaderSec.iPulldownResp)
          this.view.drawPageSlideUp((int) this.view.touchPoint.y);
        else if (this.view.pageDirection == -1)
          this.view.drawPageSlideDown((int) this.view.touchPoint.y);
        else if (isBackwards())
          this.view.isDragging = this.view.performTouchTurn();
        else
          this.view.isDragging = this.view.advancePageSilently(false);
      }
      if ((this.view.pageDirection == 1) && Config.ReaderSec.iPulldownResp)
      {
        event.getX();
        this.view.drawPageSlideUp((int)event.getY());
      }else if (this.view.pageDirection == -1)
      {
        event.getX();
        this.view.drawPageSlideDown((int)event.getY());
      }else if (this.view.isDragging){
    	  this.view.drawFrame((int)event.getX(), (int)event.getY());
      }
    }else if (event.getAction() == MotionEvent.ACTION_UP){
      // No move happened, so this is a tap. iMovePageAction picks the tap regions, and taps act
      // only when iNoClickPage is off or iReadMode is 2.
      if (!this.view.dirty){
    	  if(!Config.ReaderSec.iNoClickPage || Config.ReaderSec.iReadMode == 2) {
    		  if(Config.ReaderSec.iMovePageAction == 1){
    			  if (this.touchPoint.x > this.view.viewWidth / 2)
    				  this.view.advancePage(true);
    			  else
    				  this.view.turnPage(true, true);
    		  }else if(Config.ReaderSec.iMovePageAction == 2){
    			  if (this.touchPoint.y > this.view.viewHeight / 2)
    				  this.view.advancePage(true);
    			  else
    				  this.view.turnPage(true, true);
    		  }else if(Config.ReaderSec.iMovePageAction == 3){
    			  if(this.view.isInEdgeRegion((int)this.view.touchPoint.x, (int)this.view.touchPoint.y))
        			  this.view.advancePage(true);
        		  else
        		      this.view.turnPage(true, true);
    		  }else if(Config.ReaderSec.iMovePageAction == 4){
    			  // Mode 4: the bottom third, left of 4/5 width, calls advancePage, and the top
    			  // third, right of 1/5 width, calls turnPage. Other taps do nothing.
    			  if (this.touchPoint.y > this.view.viewHeight * 2 / 3 && this.touchPoint.x < this.view.viewWidth * 4 / 5)
    				  this.view.advancePage(true);
    			  else if (this.touchPoint.y < this.view.viewHeight / 3 && this.touchPoint.x > this.view.viewWidth / 5)
    				  this.view.turnPage(true, true);
    		  }else if(Config.ReaderSec.iMovePageAction == 5){
    			  this.view.advancePage(true);
    		  }
    	  }    	  
      }else if ((this.view.pageDirection == 1) && Config.ReaderSec.iPulldownResp)
    	  this.view.stopFlipping(this.view.hasTouch);
      else if (this.view.pageDirection == -1)
    	  this.view.cancelPageTurn(this.view.hasTouch);
      else if (this.view.isDragging){
    	  this.view.dirty = false;
    	  this.view.touchPoint.x = event.getX();
    	  this.view.touchPoint.y = event.getY();
        boolean isopen = false;
        if(isBackwards()){
         	// A drag commits when it went the way of the turn (rightward for backwards, leftward
         	// for forward) and covered more than viewWidth / 16, e.g. 50 px on an 800 px view.
         	if ((this.view.touchPoint.x > this.touchPoint.x) && (Math.hypot(this.view.touchPoint.x - this.touchPoint.x, this.view.touchPoint.y - this.touchPoint.y) > this.view.viewWidth / 16))
        		 isopen = true;
         	else
        		 isopen = false;
        }else{
        	if ((this.view.touchPoint.x < this.touchPoint.x) && (Math.hypot(this.view.touchPoint.x - this.touchPoint.x, this.view.touchPoint.y - this.touchPoint.y) > this.view.viewWidth / 16))
        		 isopen = true;
        	else
        		 isopen = false;
        }
        if (isopen){
        	this.view.animateScroll = false;
        	this.view.dragDistance = 0;
        	this.view.scrollOffset2 = 0;
	    	// animState 2 marks the turn as committed; the next ACTION_DOWN reads it to advance
	    	// the page state.
	    	this.view.animState = 2;
		    startAutoScroll(Config.ReaderSec.iAnimTime);
		    this.view.invalidate();
		    if (isBackwards()){
		    	if (this.view.clickedBack && !this.view.autoReadEnabled)
		    		this.view.postDelayedFlip();
		    }else {
		    	if (this.view.animating2){
		    		this.view.postDelayedFlip();
		    	}
		    }
		  }else if (isBackwards() && this.view.autoReadEnabled){
    		  this.view.setAutoPlaying(false);
    	  }else if (!isBackwards() && this.view.isAutoPlaying){
    		  this.view.setAutoPlaying(true);
    	  }else
    		  this.view.flipPage(isBackwards());
      }
	}
		
    // Every event is reported as handled.
    return true;
  }
  
  /**
   * Scrolls from the live point so the corner ends past the far side. Forward: x 600 on 800 wide
   * gives dx -1400, ending at -800. Backwards: dx 1000, ending at 1600. y ends 1 px inside the
   * corner's edge.
   */
  private void startAutoScroll(int duration){
	    int dx = !isBackwards() ? -(int) (this.view.viewWidth + this.view.touchPoint.x) : (int) (this.view.viewWidth - this.view.touchPoint.x + this.view.viewWidth);

	    int dy;
	    if (this.cornerY > 0){
	      dy = (int) (this.view.viewHeight - this.view.touchPoint.y - 1.0F);
	    }else {
	      dy = (int)(1.0F - this.view.touchPoint.y); 
	    }
	    this.view.scroller.startScroll((int)this.view.touchPoint.x,(int) this.view.touchPoint.y, dx, dy, duration);
	  }
  
}
