/*
 * A rounded button whose background, text and icons follow a skin colour and night mode. Before
 * each frame and on refreshNightMode, applySkin rebuilds a state-list background from three
 * rounded rectangles, one of them in an alpha-adjusted colour, plus a matching text colour list.
 * In night mode it also dims compound drawables with a 0.7 RGB scale; in day mode it clears their
 * filters.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class AutoSkinButton extends TextView implements Refreshable {
    private int skinColor;
    private boolean useSkinColor;
    private float cornerRadius;
    private ColorMatrix colorMatrix;
    private ColorFilter nightFilter;
    
	public AutoSkinButton(Context context) {
		super(context);
	    initView();
	}
	
	public AutoSkinButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	    initView();
	}
	
	public AutoSkinButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	    initView();
	}

	private void initView() {
		// Defaults to the theme colour, which is re-read from skin slot 10 on every applySkin.
		setSkinColor(true, 0);
		setGravity(Gravity.CENTER);
		
		this.getViewTreeObserver().addOnPreDrawListener(this);
	}
	
	private void applySkin() {
		if (useSkinColor)
			skinColor = SkinManager.getInstance().colors[10].iValue;
		// cornerRadius is private and never assigned, so it stays 0 and the radius is half the
		// height: a 96px-tall button gets 48px corners. Before layout the height is 0, so corners
		// come out square until the next pre-draw.
		float radius = cornerRadius <= 0.0f ? (getHeight() * 1.0f / 2f) : cornerRadius;
		if (Config.ReaderSec.iNightmode) {
			GradientDrawable backgroundDrawable = SkinManager.createRoundRect(skinColor, new Object[]{0, radius});
			GradientDrawable backgroundDisabledDrawable = SkinManager.createRoundRect(AppUtils.adjustAlpha(skinColor, 50), new Object[]{0, radius});
			// The day and night backgrounds differ only in the second argument of this rectangle.
			GradientDrawable backgroundPressedDrawable = SkinManager.createRoundRect(skinColor, new Object[]{0x149C9C9C, radius});
			setBackgroundDrawable(SkinManager.buildStateList(new Drawable[]{backgroundDrawable, null, backgroundPressedDrawable, backgroundDisabledDrawable}));
			setTextColor(AppUtils.createDisabledColorStateList(skinColor, AppUtils.adjustAlpha(skinColor, 50)));
			Drawable[] drawables = this.getCompoundDrawables();
			if (drawables != null) {
				// Built once and reused across frames.
				if (nightFilter == null) {
					colorMatrix = new ColorMatrix();
					colorMatrix.setScale(0.7f, 0.7f, 0.7f, 1f);
					nightFilter = new ColorMatrixColorFilter(colorMatrix);
				}
				for (int i = 0; i < drawables.length; ++i) {
					if (drawables[i] != null) {
						drawables[i].setColorFilter(nightFilter);
					}
				}				
			}
		} else {
			GradientDrawable backgroundDrawable = SkinManager.createRoundRect(skinColor, new Object[]{0, radius});
			GradientDrawable backgroundDisabledDrawable = SkinManager.createRoundRect(AppUtils.adjustAlpha(skinColor, 50), new Object[]{0, radius});
			GradientDrawable backgroundPressedDrawable = SkinManager.createRoundRect(skinColor, new Object[]{0x14000000, radius});
			setBackgroundDrawable(SkinManager.buildStateList(new Drawable[]{backgroundDrawable, null, backgroundPressedDrawable, backgroundDisabledDrawable}));
			setTextColor(AppUtils.createDisabledColorStateList(skinColor, AppUtils.adjustAlpha(skinColor, 50)));
			Drawable[] drawables = this.getCompoundDrawables();
			if (drawables != null) {
				for (int i = 0; i < drawables.length; ++i) {
					if (drawables[i] != null) {
						drawables[i].clearColorFilter();
					}
				}				
			}
		}
	}
	
	
    /**
     * With useThemeColor false the given colour is fixed and ignores skin changes. No redraw is
     * requested, so the change shows at the next pre-draw.
     */
    public final void setSkinColor(boolean useThemeColor, int color) {
        useSkinColor = useThemeColor;
        if (useThemeColor)
        	skinColor = SkinManager.getInstance().colors[10].iValue;
        else
        	skinColor = color;
    }

    @Override
	public final void refreshNightMode() {
		applySkin();
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing before adding keeps a single registration on the current observer.
		getViewTreeObserver().removeOnPreDrawListener(this);
		getViewTreeObserver().addOnPreDrawListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops applySkin running once the view leaves the window.
		getViewTreeObserver().removeOnPreDrawListener(this);
		super.onDetachedFromWindow();
	}
    
    @Override
	public boolean onPreDraw() {
		applySkin();
		return super.onPreDraw();
	}	
}
