/*
 * Reports a tapped tag's text to the layout's tag select listener; the clicked view must be an
 * AutoNightTextView, and the listener must be set.
 */
package com.fenneLin.views;

import android.view.View;

final class TagClickListener
    implements View.OnClickListener
{
    final TagsLinearLayout layout;

    TagClickListener(TagsLinearLayout taglinearlayout)
    {
        layout = taglinearlayout;
    }

    @Override
	public final void onClick(View view) {
        String s = ((AutoNightTextView)view).getText().toString();
        layout.tagSelectListener.onTagSelected(s);
    }
}
