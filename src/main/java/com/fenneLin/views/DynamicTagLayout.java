/*
 * Shows as many tags as fit on one horizontal line. setTags marks the row for rebuilding, and
 * onMeasure reuses or creates one text view per tag. It stops at the first tag that would overflow
 * and hides that view and any views left over from earlier tags.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.free.xsw.reader.R;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

/**
 * 动态标签布局
 */
public class DynamicTagLayout extends LinearLayout{
	private String[] tags;
	/**
	 * Only the measure pass after setTags rebuilds the row; later passes keep the same children.
	 */
	private boolean needsRelayout;
	public DynamicTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	public final void setTags(String[] tags) {
		this.tags = tags;
		needsRelayout = true;
		requestLayout();
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!needsRelayout) {
            return;
        }
        needsRelayout = false;
        int layoutWidth = getMeasuredWidth();
        int currentWidth = 0;
        int childIndex = 0;

        if (tags != null) {
            for (childIndex = 0; childIndex < tags.length; childIndex++) {
            	AutoNightTextView child;
                if (childIndex < getChildCount()){
                    child = (AutoNightTextView) getChildAt(childIndex);
                    child.setVisibility(View.VISIBLE);
                    child.setText(tags[childIndex]);
                }else {
                    child = new AutoNightTextView(getContext());
                    child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    child.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.button_orange));
                    child.setText(tags[childIndex]);
                    child.setGravity(Gravity.CENTER);
                    child.setColors(0xFFFFFFFF,0xAFFFFFFF);
                    LinearLayout.LayoutParams params = new
                            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = AppUtils.dpToPx(getContext(),4);
                    addView(child,params);
                }
                // Each tag is measured without limits so its full width is known.
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                        , MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // The running width includes a 4 dp margin per placed tag but not for the tag
                // being tested; for example, a width of 300 with 250 used and a 60 px tag stops
                // here.
                if (currentWidth + child.getMeasuredWidth() > layoutWidth) {
                    break;
                }
                currentWidth += child.getMeasuredWidth()+AppUtils.dpToPx(getContext(),4);
            }
        }
        // Starts at the first tag that did not fit, or after the last tag, so that view and views
        // from a longer earlier array are hidden.
        for (; childIndex < getChildCount(); childIndex++) {
            View v = getChildAt(childIndex);
            v.setVisibility(View.GONE);
        }
    }
    
}
