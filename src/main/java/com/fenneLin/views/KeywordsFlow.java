/*
 * Displays up to 20 queued keywords as coloured, clickable pill-shaped TextViews scattered around
 * the view's centre. startExitAnimation fades the current children into the centre and calls
 * layoutKeywords, which puts new TextViews on a random grid, splits them into rows above and below
 * the centre line and passes each row to layoutRow to be pulled inward and animated in.
 * onGlobalLayout supplies the real size. Each TextView's tag is int[]{left, top, width, distance
 * from the centre line}.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import java.util.LinkedList;
import java.util.Random;
import java.util.Vector;

public class KeywordsFlow extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
	private static final int ANIMATION_IN = 1;
	private static final int ANIMATION_OUT = 2;
	private static final int ANIMATION_FADE_OUT = 4;
	private static final int ANIMATION_FADE_IN = 3;
	private static final int MAX = 20;
	static int[] colors = new int[] {0xffe871b1, 0xffa491de, 0xfffc6f6f, 0xfffe9c72 };
	private long lastStartTime;
	
	private long duration;
	
	
	private Vector<String> keywords;
	
	private Random random;
	
	private int width;
	private int height;
	
	private boolean needsLayout;
	
	private int animationType;
	private int exitType;
	
	private OnClickListener clickListener;
	
	/**
	 * These are shared by every instance, and each constructor rebuilds them through
	 * initAnimations, so all instances use the most recently created set.
	 */
	private static Interpolator interpolator;
	private static AlphaAnimation fadeInAnimation;
	private static AlphaAnimation fadeOutAnimation;
	private static ScaleAnimation scaleUpAnimation;
	private static ScaleAnimation scaleDownAnimation;
	private static ScaleAnimation scaleInAnimation;
	private static ScaleAnimation scaleOutAnimation;
	
	/**
	 * Builds a keyword's animation from its location and the view centre. IN and OUT move between
	 * the keyword's spot and a point shifted by twice its offset from the centre; for example,
	 * left 100, width 60 and centreX 200 give an x start of (100+30-200)*2 = -140. FADE_IN and
	 * FADE_OUT move between the spot and the centre while scaling from or to zero.
	 */
	private AnimationSet createAnimationSet(int[] location,int centerX, int centerY, int animationType) {
		AnimationSet set = new AnimationSet(true); // 共享interpolator
		set.setInterpolator(interpolator);
		if (animationType == ANIMATION_IN) {
			set.addAnimation(fadeInAnimation);
			set.addAnimation(scaleUpAnimation);
			set.addAnimation(new TranslateAnimation((location[0]+(location[2]>>1)-centerX) << 1, 0, (location[1]-centerY) << 1, 0));
		} else if (animationType == ANIMATION_OUT) {
			set.addAnimation(fadeOutAnimation);
			set.addAnimation(scaleDownAnimation);
			set.addAnimation(new TranslateAnimation(0, (location[0]+(location[2]>>1)-centerX )<< 1,0, (location[1]-centerY) << 1));
		} else if (animationType == ANIMATION_FADE_OUT) {
			set.addAnimation(fadeOutAnimation);
			set.addAnimation(scaleOutAnimation);
			set.addAnimation(new TranslateAnimation(0, -location[0]+centerX,0, -location[1]+centerY));
		} else if (animationType == ANIMATION_FADE_IN) {
			set.addAnimation(fadeInAnimation);
			set.addAnimation(scaleInAnimation);
			set.addAnimation(new TranslateAnimation( -location[0]+centerX, 0,-location[1]+centerY, 0));
		}
		set.setDuration(duration);
		return set;
	}
	
	/**
	 * Exchange sort of the first end entries by ascending tag[3], the distance from the centre
	 * line; entries from end onward stay where they are.
	 */
	private static void sortByTop(LinkedList<TextView> list, int end) {
		TextView temp;
		for (int i = 0; i < end; i++) {
			for (int j = i+1; j < end; j++) {
				if (((int[])list.get(j).getTag())[3] < ((int[])list.get(i).getTag())[3]) {
					temp = list.get(i);
					list.set(i, list.get(j));
					list.set(j, temp);
				}
			}
		}
	}
	
	/**
	 * 布局每行的关键词
	 */
	private void layoutRow (LinkedList<TextView> line, int centerX, int centerY, int step) {
		// Handles keywords nearest the centre line first. Earlier keywords are scanned backwards,
		// and the first one on the same side that overlaps horizontally decides the outcome: a
		// vertical gap within step clears the offset so the keyword stays put, and a larger gap
		// becomes the offset. With no overlap, the offset is the distance to the centre line.
		int size = line.size();
		// 按离中心的距离排序
		sortByTop(line, size);
		for (int i = 0; i < size; i++) {
			TextView view = line.get(i);
			int[] location = (int[])view.getTag();
			int x = location[0];
			int y = location[1];
			int relation = y - centerY; // 离中心的级别
			int offset = Math.abs(relation);
			// 查看是否与前面已放置的关键字区域冲突
			for (int j=i-1; j>=0; j--) {
				TextView previous = line.get(j);
				int[] previousLocation = (int[])previous.getTag();
				int previousWidth = previousLocation[2];
				int previousRight = previousLocation[0] + previousWidth;
				// A positive product means both keywords lie on the same side of the centre line.
				if ((previousLocation[1] - centerY) * relation > 0 ) {
					int right = location[0] + location[2];
					if ((x >= previousLocation[0] && x <= previousRight)
							|| (right >= previousLocation[0] && right <= previousRight)
							|| (previousLocation[0] >= x && previousLocation[0] <= right)
							|| (previousRight >= x && previousRight <= right)) {
						offset = Math.abs(location[1] - previousLocation[1]);
						if (offset > step)
							break;
						else {
							offset = 0;
							break;
						}
					}
				}
			}
			
			// Moves the keyword toward the centre by a random shift of at least half the excess.
			// For example, step 40, y 80 and centreY 200 give relation -120 and an excess of 80,
			// so the shift falls in [40, 80), and a shift of 55 gives a new top of 135. An offset
			// above step keeps nextInt's bound positive, and relation is never zero here because a
			// keyword on the centre line ends with offset 0.
			if (offset > step) {
				// Shift by a random amount, at least half of the excess distance
				int shift = Math.max(random.nextInt(offset - step), (offset - step) >> 1);
				shift *= relation / Math.abs(relation);
				location[1] -= shift;
				location[3] = Math.abs(location[1] - centerY); // 在下面需要根据offset排序
				sortByTop(line, i+1); // 根据调整后离中心的距离重新排序
			}
			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.TOP | Gravity.LEFT;
			params.leftMargin = location[0];
			params.topMargin = location[1] - 14;
			addView(view, params);
			view.startAnimation(createAnimationSet(location, centerX, centerY,animationType));
		}
	}
	
	private void initAnimations() {
		lastStartTime = 0;
		duration = 800;
		random = new Random();
		keywords = new Vector<String>(20);
		// 调用getWidth(),getHeight()为0，通过此回调计算正确的宽高避免在第一次加载时显示重叠
		getViewTreeObserver().addOnGlobalLayoutListener(this);
		
		interpolator = AnimationUtils.loadInterpolator(getContext(), android.R.anim.decelerate_interpolator);
		
		fadeInAnimation = new AlphaAnimation(0, 1);
		
		fadeOutAnimation =  new AlphaAnimation(1, 0);
		
		scaleUpAnimation = new ScaleAnimation(2, 1, 2, 1);
		
		scaleDownAnimation = new ScaleAnimation(1, 2, 1, 2);
		
		scaleInAnimation = new ScaleAnimation(0, 1, 0, 1);
		
		scaleOutAnimation = new ScaleAnimation(1, 0, 1, 0);
	}
	
	public KeywordsFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initAnimations();
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initAnimations();
    }

    public KeywordsFlow(Context context) {
        super(context);
        
		initAnimations();
    }
    
    /**
     * Returns false and does nothing unless the size is known, at least one keyword is queued and
     * a layout was requested. Clearing needsLayout makes each request produce only one layout,
     * even if onGlobalLayout fires again.
     */
    private boolean layoutKeywords () {
    	if (width <= 0 || height <= 0 || keywords == null || keywords.size() <= 0 || !needsLayout)
    		return false;
		needsLayout = false;
		lastStartTime = System.currentTimeMillis();
		
		int centerX = width >> 1;
		int centerY = height >> 1;

		int yStep, xStep;
		int count = keywords.size();
		
		// count is at least one here, so both divisions are safe. For example, width 600 and
		// height 400 with 5 keywords give x slots 0, 120 … 480 and y slots 20, 100 … 340, each a
		// quarter step down.
		xStep = width / count;
		yStep = height / count;

		LinkedList<Integer> xRange = new LinkedList<Integer>();
		LinkedList<Integer> yRange = new LinkedList<Integer>();
		for (int i = 0; i < count; i++) {
			xRange.add(i * xStep);
			yRange.add((i * yStep) + (yStep >> 2));
		}
		
		int padding  = AppUtils.dpToPx(12.0F);
		
		LinkedList<TextView> rowTop = new LinkedList<TextView>();
		LinkedList<TextView> rowBottom = new LinkedList<TextView>();
		
		for (int i = 0; i < count; i++) {
			String keyword = keywords.get(i);
			// Each keyword removes a random x slot and a random y slot, so no two keywords share a
			// column start or a row.
			int color = colors[random.nextInt(colors.length)];
			// 计算一个随机位置，防止"扎堆"
			int[] position = new int[] {
					xRange.remove(random.nextInt(xRange.size()))
					, yRange.remove(random.nextInt(yRange.size()))
					, 0
					, 0
					};
			
			// nextInt(1) always returns 0, so every keyword is 16 sp.
			int textSize = random.nextInt(1) + 16;
			
			TextView tv = new TextView(getContext());
			tv.setIncludeFontPadding(false);
			tv.setOnClickListener(clickListener);
			tv.setText(keyword);
			tv.setTextColor(AppUtils.createSelectedColorStateList(color, 0xffffffff));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			tv.setGravity(Gravity.CENTER);
			
			Paint paint = tv.getPaint();
			paint.descent();
			// Text height plus padding; half of it is the corner radius that rounds both ends of
			// the background.
			float h = paint.descent() - paint.ascent() + padding;
			
			tv.setBackgroundDrawable(SkinManager.buildStateList(new Drawable[]{SkinManager.createRoundRect(color,new Object[]{0,h/2f}),SkinManager.createRoundRect(0,new Object[]{SkinManager.getInstance().colors[4].iValue,h/2f})}));
			
			tv.setPadding(padding, padding >> 1, padding, padding >> 1);
			int width = (int)Math.ceil(paint.measureText(keyword)) + (padding << 1);
			
			position[2] = width;
			// Right-edge case: with a 600 view, xStep 120, slot 480 and a 150 pill, 630 exceeds
			// 540, so left becomes 600-150-120 plus up to 59, landing between 330 and 389. A
			// keyword in slot 0 is nudged right by at least a third of a step.
			if (position[0] + width > this.width - (xStep >> 1)) {
				// 处于右边缘位置，将其布局到靠左一些
				position[0] = this.width - width - xStep + random.nextInt(xStep >> 1);
			} else if (position[0] == 0) // 左边缘位置，向右靠一些
				position[0] = Math.max(random.nextInt(xStep), xStep / 3);

			position[3] = Math.abs(position[1] - centerY);
			tv.setTag(position);
			if (position[1] > centerY)
				rowBottom.add(tv);
			else
				rowTop.add(tv);
		}
		
		layoutRow(rowTop, centerX, centerY, yStep);
		layoutRow(rowBottom, centerX, centerY, yStep);
		return true;
    }
    
    public final void setFastDuration () {
    	duration = 600;
    }
    
    public final void setOnKeywordClickListener(OnClickListener listener) {
    	clickListener = listener;
    }
    
    public final boolean addKeyword (String keyword) {
    	// Once 20 keywords are queued, any new one is dropped and false is returned.
    	return keywords.size() < MAX ? keywords.add(keyword) : false;
    }
    
    public final boolean startExitAnimation () {
    	// Refused while the previous round is still within its animation duration.
    	if (System.currentTimeMillis() - lastStartTime > duration) {
    		needsLayout = true;
    		animationType = ANIMATION_IN;
    		exitType = ANIMATION_FADE_OUT;
			TextView tag;
			FrameLayout.LayoutParams positionInfo;
			// Walks backwards because views are removed during the loop. Hidden children are
			// dropped, and the rest fade and shrink into the centre, each with a
			// KeywordFadeListener attached.
			for (int i=getChildCount()-1; i>=0; i--) {
				tag = (TextView)getChildAt(i);
				if (tag.getVisibility() == View.GONE) {
					removeView(tag); // 删除已隐藏的
				}else {
					positionInfo = (FrameLayout.LayoutParams) tag.getLayoutParams();
					AnimationSet ani = createAnimationSet(new int[] {positionInfo.leftMargin, positionInfo.topMargin, tag.getWidth(), }, width >> 1, height >> 1,exitType);
					tag.startAnimation((ani));
					ani.setAnimationListener(new KeywordFadeListener(this, tag));
				}
			}
			return layoutKeywords();
    	}
    	return false;
    }
    
	@Override
	public void onGlobalLayout() {
		// 布局完成后更新宽、高，尺寸变化时重新布局关键词
		int _width = getWidth();
		// Relayout happens only when the size changes, and only if a layout is still pending.
		int _height = getHeight();
		if (width != _width || height != _height) {
			width = _width;
			height = _height;
			layoutKeywords();
		}
	}
}
