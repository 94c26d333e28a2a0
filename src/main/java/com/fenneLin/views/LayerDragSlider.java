/*
 * Draws a drag image, an ImageView, at a movable offset inside this ViewGroup. startDrag clears
 * any earlier image, adds this group as a full-display overlay window when a WindowManager was
 * fetched, then adds the image and plays a grow-in animation. setPosition and setPositionAlpha
 * store new offsets and request layout, which onLayout applies. reset removes the image and the
 * window and hides the group.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.free.xsw.reader.R;

public class LayerDragSlider extends ViewGroup implements DragHelper{
    private int offsetX;

    private int offsetY;

    private int contentWidth;

    private int contentHeight;

    private int marginY;

    private int marginX;

    private WindowManager windowManager = null;
    

    ImageView imageView;
	/**
	 * isWindowMode returns this flag, which is true for the two inflation constructors and false
	 * for the one-argument constructor, the only one that fetches the WindowManager.
	 */
	private boolean attached = true;
    
	public LayerDragSlider(Context context) {
		super(context);
		windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		attached = false;
	}
	
    public LayerDragSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayerDragSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * The overlay neither takes focus nor receives touches, so input goes to the windows below
     * while the image is drawn on top.
     */
    private WindowManager.LayoutParams addWindowView(View view, int width, int height) {
		WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
		wl.gravity = Gravity.LEFT | Gravity.TOP;
		wl.x = 0;
		wl.y = 0;
		if (width != 0)
			wl.width = width;
		if (height != 0)
			wl.height = height;
		wl.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

		wl.format = PixelFormat.TRANSPARENT;
		wl.alpha = 1.0f;
		wl.windowAnimations = 0;
		// Removing first keeps the view from being added twice; the exception raised when it was
		// not yet added is ignored.
		try {
			windowManager.removeView(view);
		} catch (Exception e) {
		}
		windowManager.addView(view, wl);
		return wl;
	}

	@Override
	public final void reset() {
		// Nothing is taken off the window manager unless an image was set, which is when startDrag
		// adds the window.
		if (imageView != null) {
			imageView.clearAnimation();
			removeAllViews();
			imageView = null;
			
			if (windowManager != null) {
				windowManager.removeView(this);
			}
		}
		setVisibility(View.GONE);
		requestLayout();
		invalidate();
	}
	
    @Override
    public final void setAlpha2 (float alpha) {
		// Full opacity maps to 255, but any other value is scaled by 0xf0, so 0.5 gives 120;
		// setPositionAlpha scales by 0xff instead, so 0.5 gives 127 there.
		if (imageView != null)
			if (alpha == 1.0f)
				imageView.getDrawable().setAlpha(0xff);
			else
				imageView.getDrawable().setAlpha((int) (alpha * 0xf0));
	}
    
    @Override
    public final void setPosition(int x, int y) {
        offsetX = x;
        offsetY = y;

        requestLayout();
    }
    
    @Override
    public final void setPositionAlpha(int x, int y, float alpha) {
		if (imageView != null)
			if (alpha == 1.0f)
				imageView.getDrawable().setAlpha(0xff);
			else
				imageView.getDrawable().setAlpha((int) (alpha * 0xff));
        offsetX = x;
        offsetY = y;

        requestLayout();
    }
    
	@Override
	public final void setPadding(int left, int top, int right, int bottom) {
		// Padding goes to the drag image, not to this group, and is dropped when no image is
		// attached.
		if (imageView != null) {
			imageView.setPadding(left, top, right, bottom);
			imageView.invalidate();
		}
	}

    
	@Override
	public final void startDrag(View view, int x, int y, int width, int height) {
		// 如果已经显示.需要回收旧的
		setVisibility(View.VISIBLE); // 因为可能重用它，所有先设置它可见(卸载时设置为不可见)
		
		// A reused slider first tears down the previous image and its window.
		if (imageView != null) {
			reset();
		}
		
		if (view != null) {
			imageView = (ImageView) view;
			
			if (windowManager != null) {
				addWindowView(this, windowManager.getDefaultDisplay()
						.getWidth(), windowManager.getDefaultDisplay()
						.getHeight());
			}
			// The image is sized to the given width and height, which onLayout also uses through
			// contentWidth and contentHeight.
			addView(imageView, new LayoutParams(width,height));
			offsetX = x;
			offsetY = y;
			contentWidth = width;
			contentHeight = height;
			
			requestLayout();
			invalidate();
				Animation inFromBottomAnimator = AnimationUtils.loadAnimation(getContext(), R.anim.grow_fade_in_from_bottom);
				inFromBottomAnimator.setAnimationListener(new SliderAnimationListener(this));
				imageView.startAnimation(inFromBottomAnimator);
		}
	}
    
    @Override
    public final View getView () {
    	return imageView;
    }
    
    @Override
    public final int[] getLocation() {
    	return new int[]{offsetX + marginX, offsetY + marginY};
    }
    
    @Override
    public final boolean isWindowMode() {
    	return attached;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (imageView != null) {
        	imageView.layout(offsetX + marginX, offsetY + marginY,
					offsetX + marginX + contentWidth, offsetY + marginY + contentHeight);
        }else if (imageView != null){
        	imageView.layout(0, 0, 0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The child is measured with this group's own specs, but its final bounds come from the
        // offsets and content size in onLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (imageView != null) {
        	measureChild(imageView, widthMeasureSpec, heightMeasureSpec);
        }
    }
}
