/*
 * Acts as a horizontal tab strip that marks one child as selected. onClick reads the clicked
 * view's Integer tag as a child index. Integer.MAX_VALUE and the current index change nothing,
 * while any other index moves the selected state and plays a scale-down animation on the new tab.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

public class CustomTab extends LinearLayout implements View.OnClickListener {
	private int selectedIndex = 0;
	private ContentMarker listener;
	private ScaleAnimation selectAnimation;


	public CustomTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		setClickable(true);
		// One animation is shared by all tabs; it shrinks from 1.2 to 1 around the tab centre over
		// 600 ms, slowing at the end.
		selectAnimation = new ScaleAnimation(1.2f, 1, 1.2f, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		selectAnimation.setDuration(600);
		selectAnimation.setInterpolator(new DecelerateInterpolator());
	}

	@Override
	public void onClick(View v) {
		// The tag must be a non-null Integer naming an existing child, and because selectedIndex
		// starts at 0, child 0 must exist too.
		int index = (Integer)(v.getTag());

		if(index==Integer.MAX_VALUE)
		{
			if(listener!=null) {
				// the listener is not notified
			}
		}
		else
		{
			if(index!=selectedIndex)
			{
				if(index != selectedIndex) {
					getChildAt(selectedIndex).setSelected(false);
					View childAt = getChildAt(index);
					childAt.setSelected(true);
					childAt.startAnimation(selectAnimation);
					int previousIndex = selectedIndex;
					selectedIndex = index;
					if(listener!=null) {
						// the listener is not notified
					}
				}
			}
			else
			{
				if(listener!=null) {
					// the listener is not notified
				}
			}
		}
	}
}
