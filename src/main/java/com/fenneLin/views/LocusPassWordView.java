/*
 * Draws a 3 by 3 gesture-pattern grid and turns a finger path across its dots into a
 * comma-separated string of dot indices, which it passes to a StringCallback. The grid positions,
 * bitmap sizes and hit radius are computed lazily on the first onDraw from the view size. Touches
 * before that draw therefore find no dots, and updateNodeBitmap must set nodeBitmap before that
 * draw. onTouchEvent adds dots to selectedDots, records an open line to the finger and requests a
 * redraw; onDraw paints each dot by its state and links the selected dots with stretched line
 * bitmaps. Patterns that are too short, and accepted ones, are cleared after clearDelay through a
 * task on a Timer; a single-dot path is cleared at once.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.BitmapScaler;
import com.fenneLin.util.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 手势密码控件
 */

public class LocusPassWordView
    extends View 
{
    public LocusPassWordView(Context context) {
        super(context);
        initialize();
    }
    
    public LocusPassWordView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }
    
    public LocusPassWordView(Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
    
    /**
     * Returns the angle in degrees of the vector (x, y) using atan2. getAngle passes absolute
     * offsets, so its results here fall between 0 and 90.
     */
    private static float calcAngle(final float y, final float x) { return (float)Math.toDegrees(Math.atan2(y, x)); }
    
    /**
     * Side of the square area that the grid occupies; on the first draw both values become the
     * smaller view dimension.
     */
    private float contentWidth,
                  contentHeight;
    /**
     * Stays false until onDraw has built dotGrid and scaled the bitmaps, and is checked only at
     * the start of onDraw.
     */
    private boolean initialized;
    private Bitmap nodeBitmap, nodeHighlightBitmap, nodeErrorBitmap, lineBitmap, nodeSelectedBitmap;
    private Paint normalPaint, errorPaint, linePaint;
    private PatternDot[][] dotGrid;
    private float dotRadius;
    /**
     * Holds the dots in the order the finger reached them. A dot appears at most once, because
     * onTouchEvent adds only dots that are not already in the list.
     */
    private List<PatternDot> selectedDots;
    private boolean isDrawing, isError;
    /**
     * Milliseconds that an error or finished pattern stays visible before it is cleared; 500 by
     * default.
     */
    private long clearDelay;
    /**
     * Fewest dots accepted as a pattern: 5 by default, 3 after setMinLength.
     */
    private int minLength;
    private boolean enabled;
    private Matrix matrix;
    /**
     * Alpha from 0 to 255 for the connecting lines, applied to the paint only while the lines are
     * drawn.
     */
    private int lineAlpha;
    /**
     * A single Timer runs the delayed resets, and resetTask keeps the pending one so it can be
     * cancelled.
     */
    private Timer timer;
    private TimerTask resetTask;
    private StringCallback callback;
    
    /**
     * Shared by all constructors. nodeBitmap is not loaded here, so updateNodeBitmap has to run
     * before the first draw.
     */
    private void initialize() {
		contentWidth = contentHeight = 0;
		initialized = false;
		normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		errorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotGrid = null;
		dotRadius = 0;
		selectedDots = new ArrayList<PatternDot>();
		isDrawing = isError = false;
		clearDelay = 500;
		minLength = 5;
		enabled = true;
		matrix = new Matrix();
		lineAlpha = 230;
		hasPendingLine = false;
    	timer = new Timer();
		resetTask = null;
	}

    //draw onto canvas
	@Override
    public void onDraw(final Canvas canvas) {
        float offsetX = 0, offsetY = 0;
        // On the first draw only, the code fits a square into the view and centres it on the
        // longer axis. For example, a 600 by 800 view gives a 600 square with offsetY 100.
        if (!initialized) {
            contentWidth = getWidth();
            contentHeight = getHeight();
            if (contentWidth > contentHeight) {
                offsetX = (contentWidth - contentHeight) / 2;
                contentWidth = contentHeight;
            } else {
                offsetY = (contentHeight - contentWidth) / 2;
                contentHeight = contentWidth;
            }

            nodeHighlightBitmap = ((BitmapDrawable)SkinManager.getTintedDrawable(R.drawable.clock_base_green, 0xffff0000)).getBitmap();
            nodeErrorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.clock_err);
            nodeSelectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.clock_choose);

            float minContentSize = contentWidth;
            if (contentWidth > contentHeight) {
                minContentSize = contentHeight;
            }
            // nodeSize is a quarter of the square side, for example 150 for a 600 square; nodes
            // wider than that are scaled down to it below.
            float nodeSize = (minContentSize / 8 * 2);
            // spaceSize is how far the outer dot centres sit in from the square edges. For
            // example, a 600 square and a 100-pixel node give (600 - 425) / 2 + 50 = 137.5.
            float spaceSize = (contentWidth - (nodeBitmap.getWidth() * 4.25f)) / 2;
            spaceSize += nodeBitmap.getWidth() / 2;
            // minSpace is half of the side modulo 16; for example, 600 % 16 = 8 gives 4, and
            // offsetX then moves right by twice that.
            float minSpace = minContentSize % 16 / 2;
            offsetX += minSpace + minSpace;

            // When the node is scaled, the inset becomes half the new node width, so the outer
            // nodes touch the square edge.
            if (nodeBitmap.getWidth() > nodeSize) {
                final float scale = 1.0f * nodeSize / nodeBitmap.getWidth();
                nodeBitmap = BitmapScaler.scale(nodeBitmap, scale);
                nodeHighlightBitmap = BitmapScaler.scale(nodeHighlightBitmap, scale);
                lineBitmap = BitmapScaler.scale(lineBitmap, scale);
                nodeSelectedBitmap = BitmapScaler.scale(nodeSelectedBitmap, scale);

                spaceSize = nodeBitmap.getWidth() / 2;
            }

            // x y 坐标
            dotGrid = new PatternDot[3][3];

            // Centres lie inset by spaceSize from the square's edges or on its midlines. The first
            // index is the row (y) and the second is the column (x).
            dotGrid[0][0] = new PatternDot(0 + offsetX + spaceSize, 0 + offsetY + spaceSize);
            dotGrid[0][1] = new PatternDot(contentWidth / 2 + offsetX, 0 + offsetY + spaceSize);
            dotGrid[0][2] = new PatternDot(contentWidth + offsetX - spaceSize, 0 + offsetY + spaceSize);

            dotGrid[1][0] = new PatternDot(0 + offsetX + spaceSize, contentHeight / 2 + offsetY);
            dotGrid[1][1] = new PatternDot(contentWidth / 2 + offsetX, contentHeight / 2 + offsetY);
            dotGrid[1][2] = new PatternDot(contentWidth + offsetX - spaceSize, contentHeight / 2 + offsetY);

            dotGrid[2][0] = new PatternDot(0 + offsetX + spaceSize, contentHeight + offsetY - spaceSize);
            dotGrid[2][1] = new PatternDot(contentWidth / 2 + offsetX, contentHeight + offsetY - spaceSize);
            dotGrid[2][2] = new PatternDot(contentWidth + offsetX - spaceSize, offsetY + contentHeight - spaceSize);

            // Indices run from 0 to 8 row by row, so the top-left dot is 0, the centre is 4 and
            // the bottom-right is 8; these numbers make up the callback string.
            int id = 0;
            for (PatternDot[] row : dotGrid)
                for (PatternDot dot : row)
                    dot.index = id++;

            // Dots are drawn and hit-tested as circles of radius equal to half the node bitmap
            // height, centred on each dot.
            dotRadius = nodeBitmap.getHeight() / 2;
            initialized = true;
            
            setErrorMode(false);
        }
        // Colour filters are rebuilt on every draw, so skin and night mode changes take effect
        // without a rebuild of the grid. The error red is darker in night mode.
        normalPaint.setColorFilter(new PorterDuffColorFilter(SkinManager.getInstance().colors[4].iValue, PorterDuff.Mode.SRC_IN));
        if (Config.ReaderSec.iNightmode)
            errorPaint.setColorFilter(new PorterDuffColorFilter(0xff752323, PorterDuff.Mode.SRC_IN));
        else
            errorPaint.setColorFilter(new PorterDuffColorFilter(0xfffd5a5a, PorterDuff.Mode.SRC_IN));
        for (int row = 0; row < dotGrid.length; row++) {
            for (int col = 0; col < dotGrid[row].length; col++) {
                final PatternDot dot = dotGrid[row][col];

                // Each bitmap is drawn with its top-left corner at the dot centre minus dotRadius.
                if (dot.state == PatternDot.STATE_SELECTED)
                    canvas.drawBitmap(nodeHighlightBitmap, dot.x - dotRadius, dot.y - dotRadius, normalPaint);
                else if (dot.state == PatternDot.STATE_ERROR)
                    canvas.drawBitmap(nodeErrorBitmap, dot.x - dotRadius, dot.y - dotRadius, errorPaint);
                else
                    canvas.drawBitmap(nodeBitmap, dot.x - dotRadius, dot.y - dotRadius, linePaint);
            }
        }

        // Lines use the error tint while the pattern is in error mode.
        Paint paint = isError ? errorPaint : normalPaint;
        if (selectedDots.size() > 0) {
            int alpha = paint.getAlpha();
            // The line alpha is set only while lines are drawn and is restored afterwards, so dots
            // drawn on the next frame keep the paint's own alpha.
            paint.setAlpha(lineAlpha);
            PatternDot previous = selectedDots.get(0);

            // Each consecutive pair of dots is joined from the edge of one circle to the edge of
            // the next.
            for (int i = 1; i < selectedDots.size(); i++) {
                final PatternDot dot = selectedDots.get(i);
                final Map<String, PatternDot> map = getLinePoints(previous, dot);
                drawArrow(canvas, map.get("p1"), map.get("p2"), paint);
                previous = dot;
            }

            // The open segment runs from the edge of the last dot straight to the finger, not to a
            // circle edge.
            if (hasPendingLine) {
                PatternDot dot = new PatternDot((int)touchX, (int)touchY);
                final Map<String, PatternDot> map = getLinePoints(previous, dot);
                drawArrow(canvas, map.get("p1"), dot, paint);
            }

            paint.setAlpha(alpha);
        }
    }
	
	/**
	 * Returns p1 and p2, the segment from A to B shortened by dotRadius at both ends along the
	 * A-to-B direction. For example, A (0,0), B (100,0) and radius 20 give p1 (20,0) and p2
	 * (80,0).
	 */
	private Map<String, PatternDot> getLinePoints(final PatternDot dotA, final PatternDot dotB) {
        Map<String, PatternDot> points = new HashMap<String, PatternDot>(2);
        final float angle = (float)(getAngle(dotA, dotB) * Math.PI / 180);
        final float a1 = (float)(dotA.x + dotRadius * Math.cos(angle));
        final float b1 = (float)(dotA.y + dotRadius * Math.sin(angle));
        final float a2 = (float)(dotB.x - dotRadius * Math.cos(angle));
        final float b2 = (float)(dotB.y - dotRadius * Math.sin(angle));
        final PatternDot p1 = new PatternDot(a1, b1);
        final PatternDot p2 = new PatternDot(a2, b2);
        points.put("p1", p1);
        points.put("p2", p2);
        return points;
    }
	
    /**
     * A delay above 1 ms cancels any pending task, requests a redraw and schedules a new
     * LocusRedrawTask on the timer. A smaller delay resets the view and redraws at once.
     */
    private void scheduleReset(final long delay) {
        if (delay > 1) {
        	if (resetTask != null)
        		resetTask.cancel();
        	postInvalidate();
        	resetTask = new LocusRedrawTask(this);
        	timer.schedule(resetTask, delay);
        } else {
            reset();
            postInvalidate();
        }
    }
    
    /**
     * Draws lineBitmap stretched to the A-to-B distance plus 1dp on each side. It rotates the
     * canvas to the A-to-B angle about a point 1dp behind A, draws, then rotates back. For
     * example, with 1dp = 2 px, a 100-pixel segment gets a 104-pixel-wide bitmap that starts 2
     * pixels before A.
     */
    private void drawArrow(final Canvas c, final PatternDot dotA, final PatternDot dotB, final Paint linePaint) {
        final double distA = Math.abs(dotA.x - dotB.x), distB = Math.abs(dotA.y - dotB.y);
        final float h = (float)Math.sqrt(distA * distA + distB * distB);
        float angle = getAngle(dotA, dotB);
        float radianAngle = (float)(angle * Math.PI / 180);
        final int editDpLine = AppUtils.dpToPx(1.0F);
        float x = -(float)(editDpLine * Math.cos(radianAngle));
        float y = -(float)(editDpLine * Math.sin(radianAngle));

        c.rotate(angle, dotA.x + x, dotA.y + y);
        // Only the width is scaled; the bitmap height stays as the line thickness and is centred
        // on the rotated axis.
        matrix.setScale((h + editDpLine * 2) / lineBitmap.getWidth(), 1);
        matrix.postTranslate(dotA.x + x, dotA.y - lineBitmap.getHeight() / 2f + y);
        c.drawBitmap(lineBitmap, matrix, linePaint);
        c.rotate(-angle, dotA.x + x, y + dotA.y);
    }

    /**
     * Returns the angle in degrees, from 0 up to but not including 360, from A to B in screen
     * coordinates where y grows downward, so 90 points down. For example, from (0,0), B (3,3)
     * gives 45, B (-3,3) gives 90 + 45 = 135, and B (-3,-3) gives 270 - 45 = 225. Identical points
     * give 0.
     */
    private static float getAngle(final PatternDot dotA, final PatternDot dotB) {
        final float x1 = dotA.x;
        final float y1 = dotA.y;
        final float x2 = dotB.x;
        final float y2 = dotB.y;
        float angle = 0;
        if (x2 == x1) {
            if (y2 > y1)
                angle = 90;
            else if (y2 < y1)
                angle = 270;
        } else if (y2 == y1) {
            if (x2 > x1)
                angle = 0;
            else if (x2 < x1)
                angle = 180;
        } else if (x2 > x1) {
            if (y2 > y1)
                angle = 0 + calcAngle(java.lang.Math.abs(y2 - y1), java.lang.Math.abs(x2 - x1));
            else if (y2 < y1)
                angle = 360 - calcAngle(java.lang.Math.abs(y2 - y1), java.lang.Math.abs(x2 - x1));
        } else if (x2 < x1) {
            if (y2 > y1)
                angle = 90 + calcAngle(java.lang.Math.abs(x2 - x1), java.lang.Math.abs(y2 - y1));
            else if (y2 < y1)
                angle = 270 - calcAngle(java.lang.Math.abs(x2 - x1), java.lang.Math.abs(y2 - y1));
        }
        return angle;
    }

    /**
     * Returns the first dot whose centre is closer than dotRadius to the touch point, using touch
     * coordinates truncated to whole pixels. It returns null when no dot is hit or before the grid
     * exists.
     */
    private PatternDot findDot(float x, float y) {
    	if (dotGrid != null) {
			for (int row = 0; row < dotGrid.length; row++) {
				for (int col = 0; col < dotGrid[row].length; col++) {
					final PatternDot dot = dotGrid[row][col];
					final boolean hit = Math.sqrt((dot.x - (int)x) * (dot.x - (int)x) + (dot.y - (int)y) * (dot.y - (int)y)) < dotRadius;
	
					if (hit)
						return dot;
				}
			}
    	}
		return null;
    }

    /**
     * Swaps the line bitmap between the normal and error artwork, decoding it from resources again
     * each time.
     */
    private void setErrorMode(boolean error) {
    	isError = error;
    	if (error)
    		lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.clock_line_err);
    	else
    		lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.clock_line);
    }
    
    /**
     * Returns the selected dots to normal, empties the path and re-enables touch. It does not
     * request a redraw itself.
     */
    final void reset() {
        for (final PatternDot dot : selectedDots)
            dot.state = PatternDot.STATE_NORMAL;
        selectedDots.clear();
        enabled = true;
        setErrorMode(false);
    }

    private void resetDelayed() { scheduleReset(clearDelay); }

    /**
     * Lets the owner reject a finished pattern: the current path turns red and is cleared after
     * clearDelay.
     */
    public final void showError() {
        long delay = clearDelay;
        for (final PatternDot dot : selectedDots)
            dot.state = PatternDot.STATE_ERROR;

        scheduleReset(delay);
        setErrorMode(true);
    }
    
    public final void setCallback(final StringCallback callback) { this.callback = callback; }
    
    /**
     * Must run before the first draw. Night mode or a set lock selects the night artwork, and
     * anything else selects the normal one. Bitmaps loaded after the first draw are not rescaled.
     */
    public final void updateNodeBitmap(final boolean lockSet) {
    	if (Config.ReaderSec.iNightmode)
    		nodeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.clock_base_night);
    	else if (lockSet)
    		nodeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.clock_base_night);
    	else
    		nodeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.clock_base);
    }
    
    public final void setMinLength() { minLength = 3; }

    /**
     * Tells onDraw whether to draw an open segment from the last dot to touchX, touchY.
     */
    boolean hasPendingLine;
    float touchX, touchY;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled)
            return false;

        // Cleared first, so the open line disappears unless this event sets it again.
        hasPendingLine = false;
        
        final float x = event.getX(), y = event.getY();
        PatternDot hitDot = null;
        boolean gestureEnd = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	// A new touch cancels any pending delayed clear and starts from an empty path.
            	// Drawing begins only if the touch lands on a dot, and that dot is added in the
            	// step below.
            	if (resetTask != null) {
            		resetTask.cancel();
            		resetTask = null;
            	}
                reset();
                
                hitDot = findDot(x, y);
                if (hitDot != null)
                    isDrawing = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDrawing) {
                    hitDot = findDot(x, y);

                    // Off a dot, the path stays the same and only the open line follows the
                    // finger.
                    if (hitDot == null) {
                        hasPendingLine = true;
                        touchX = x;
                        touchY = y;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The dot under the lift point is looked up but not added, because gestureEnd
                // skips the adding step.
                hitDot = findDot(x, y);
                isDrawing = false;

                gestureEnd = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }

        if (!gestureEnd) {
            if (isDrawing && (hitDot != null)) {
                // 0: new dot, 1: dot already in the path, 2: passing back over an earlier dot
                int hitState = 0;
                if (selectedDots.contains(hitDot)) {
                    // Hitting the last dot again, or any selected dot while the path has at most
                    // two dots, is ignored. Passing back over an earlier dot in a longer path only
                    // draws the open line to the finger.
                    if ((selectedDots.size() > 2) && (selectedDots.get(selectedDots.size() - 1).index != hitDot.index))
                        hitState = 2;
                    else
                        hitState = 1;
                }

                if (hitState == 2) {
                    hasPendingLine = true;
                    touchX = x;
                    touchY = y;
                } else if (hitState == 0) {
                	hitDot.state = PatternDot.STATE_SELECTED;
                    selectedDots.add(hitDot);
                }
            }
            postInvalidate();
        } else {
            // A single dot is not a pattern, so it is cleared at once with no message.
            if (selectedDots.size() == 1)
            {
            	postInvalidate();
                reset();
            }
            else if ((selectedDots.size() < minLength) && (selectedDots.size() > 0)) {
                for (final PatternDot dot : selectedDots)
                    dot.state = PatternDot.STATE_ERROR;

                setErrorMode(true);
                resetDelayed();

                Toast.makeText(getContext(), String.format("密码长度至少为%d位", minLength), Toast.LENGTH_SHORT).show();
            } else if ((callback != null) && (selectedDots.size() >= minLength)) {
                final StringCallback callback = this.callback;
                // For example, dots 0, 4, 8, 5 and 2 build ",0,4,8,5,2", and deleting the first
                // character gives "0,4,8,5,2".
                StringBuffer items = new StringBuffer();
                for (PatternDot dot : selectedDots) {
                	items.append(",");
                	items.append(dot.index);
                }
                callback.onResult(items.deleteCharAt(0).toString());
                
                resetDelayed();
            }
        }
        
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }
}
