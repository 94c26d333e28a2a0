package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows a space-separated tag string as tappable tags, shortest first, wrapped into as many rows
 * as the width needs; a tapped tag's text goes to the TagSelectListener. It hides itself when
 * there are no tags.
 */
public class TagsLinearLayout extends LinearLayout {
	TagSelectListener tagSelectListener;
	private final List<TagItem> tags = new ArrayList<TagItem>();
	private final View.OnClickListener tagClickListener = new TagClickListener(this);

	public TagsLinearLayout(Context context) {
		this(context, null);
	}

	public TagsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public final void setTagSelectListener(TagSelectListener listener) {
		tagSelectListener = listener;
	}

	public final void setTags(String text) {
		tags.clear();
		if (text != null) {
			// Splitting on runs of whitespace after trim leaves no empty pieces, except the single
			// empty piece from a blank string, which the length check drops.
			for (String tag : text.trim().split("\\s+")) {
				if (tag.length() > 0) {
					tags.add(new TagItem(this, tag));
				}
			}
		}
		// The sort uses TagItem's own ordering.
		Collections.sort(tags);
		// Building the rows is posted because layoutTags reads getWidth(), which is 0 before
		// layout.
		post(new TagsRefreshRunnable(this));
	}

	/**
	 * Builds the rows: each row takes tags while they fit in the width.
	 */
	final void layoutTags() {
		removeAllViews();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int gap = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		LinearLayout row = null;
		int used = 0;
		for (TagItem item : tags) {
			AutoNightTextView tagView = new AutoNightTextView(getContext());
			tagView.setText(item.tag);
			tagView.setSingleLine(true);
			tagView.setPadding(gap, gap / 2, gap, gap / 2);
			tagView.setOnClickListener(tagClickListener);
			// The tag is measured unbounded to get its natural one-line width.
			tagView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// Each tag's width counts its right margin. For example, a 60 px text with 6 px
			// padding on each side measures 72, plus 6 gives 78.
			int tagWidth = tagView.getMeasuredWidth() + gap;
			// A row always takes at least one tag, so a tag wider than the whole width sits alone
			// in its row.
			if (row == null || (used + tagWidth > width && row.getChildCount() > 0)) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// The gap goes between rows, not above the first one.
				rowParams.topMargin = getChildCount() > 0 ? gap : 0;
				addView(row, rowParams);
				used = 0;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.rightMargin = gap;
			row.addView(tagView, params);
			used += tagWidth;
		}
	}

	final void updateVisibility() {
		setVisibility(tags.isEmpty() ? View.GONE : View.VISIBLE);
	}
}
