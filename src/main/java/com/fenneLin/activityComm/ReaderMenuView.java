/*
 * Builds and places the popup menu shown over a text selection: a three-column grid of six actions
 * (copy, search, share, note, highlight, dictionary) plus a TTS-filter button, added hidden at the
 * bottom of the reader's layout. The grid is measured once in the constructor so setVisible can
 * place the menu below, inside or above the selection rect without waiting for layout.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.SkinManager;

import java.util.Arrays;
import java.util.List;

final class ReaderMenuView {
	final TextReader reader;
	private View rootView;
	private RelativeLayout parentLayout;
	private GridView gridView;
	/**
	 * Measured grid height in pixels, fixed after the constructor.
	 */
	private int gridHeight;
	private FrameLayout frame;
	private TextView ttsButton;

	public ReaderMenuView(TextReader reader, RelativeLayout parentLayout) {
		this.reader = reader;
		this.parentLayout = parentLayout;
		this.rootView = reader.getLayoutInflater().inflate(R.layout.readmenulayout,
				null);

		gridView = ((GridView) this.rootView.findViewById(R.id.menuGridView));
		ttsButton = ((TextView) this.rootView.findViewById(R.id.tts_filter));
		frame = ((FrameLayout) this.rootView.findViewById(R.id.frame));

		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				reader.getResources().getDimensionPixelSize(
						R.dimen.readbottommenuview_width),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rootParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// 40 px default margin, restored by setVisible(false).
		rootParams.bottomMargin = 40;
		this.parentLayout.addView(this.rootView, rootParams);
		this.rootView.setVisibility(View.GONE);

		ItemListAdapter adapter;
		List<String> data = Arrays.asList(new String[] { "复制", "搜索", "分享", "笔记",
				"高亮", "词典" });
		// This adapter instance acts as the holder factory; the items are the six label strings.
		MenuItemAdapter2 holder = new MenuItemAdapter2(this, reader, data);
		adapter = new ItemListAdapter(holder, R.layout.menu_gridview_item);

		gridView.setNumColumns(3);
		gridView.setAdapter(adapter);

		// measure the grid up front so its height is known when positioning the menu
		View child = this.gridView;
		int childHeight;
		int childWidth;
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is unspecified with size 0, so an exact width in the params gives an
		// EXACTLY spec while MATCH_PARENT or WRAP_CONTENT give an unspecified one.
		childWidth = ViewGroup.getChildMeasureSpec(0, 0 + 0,
                params.width);
		childHeight = params.height;
		// A positive fixed height is measured exactly; otherwise the grid measures at its natural
		// height.
		if (childHeight > 0) {
			childHeight = View.MeasureSpec.makeMeasureSpec(childHeight,
					View.MeasureSpec.EXACTLY);
		} else {
			childHeight = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidth, childHeight);

		this.gridHeight = this.gridView.getMeasuredHeight();
		DebugLog.logWithCaller("iViewHeight = " + this.gridHeight);

		GradientDrawable gd0 = new GradientDrawable();
		// The frame background is the item text grey passed through adjustAlpha with 50.
		gd0.setColor(AppUtils.adjustAlpha(0xFF535353, 50));

		this.frame.setBackgroundDrawable(gd0);

		this.gridView.setOnItemClickListener(new MenuItemClickListener(this));
		this.ttsButton.setOnClickListener(new TtsFilterClickListener(this));
	}

	/**
	 * Only hides; unlike setVisible(false) it leaves the current bottom margin in place.
	 */
	final void hide() {
		rootView.setVisibility(View.GONE);
	}

	final void setVisible(boolean visible) {
		if (visible) {
			// The button takes the page text colour each time the menu is shown.
			ttsButton.setTextColor(reader.bookView.getPageTextColor());
			rootView.setVisibility(View.VISIBLE);
			rootView.setBackgroundDrawable(SkinManager
					.getThemeDrawable(
							R.drawable.navigation_frame, new int[]{0}));
			int paddingH = AppUtils.dpToPx(12.0F);
			int paddingV = AppUtils.dpToPx(8.0F);
			rootView.setPadding(paddingH,
					paddingV, paddingH,
					paddingV);
			final RectF rect = reader.bookView.getSelectionRect();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView
					.getLayoutParams();
			// If the selection ends more than gridHeight + 40 px above the layout bottom, the menu
			// goes below it. Example: bottom 1800, rect.bottom 1000, gridHeight 200 gives 1000 <
			// 1560, so margin 1800 - 1000 - 200 - 10 = 590.
			if( rect.bottom < reader.rootLayout.getBottom() - gridHeight - 40 ) {
				layoutParams.bottomMargin = (int )(reader.rootLayout.getBottom() - rect.bottom - gridHeight - 10);
			} else {
				// A selection taller than three grid heights takes the menu inside it. Example:
				// height 900, gridHeight 200 gives sft 700, so margin is bottom - rect.bottom +
				// 350.
				if( rect.height() > gridHeight * 3 ) {
					final float sft = rect.height() - gridHeight;
					layoutParams.bottomMargin = (int )(reader.rootLayout.getBottom() - rect.bottom + sft/2f);
				} else
					layoutParams.bottomMargin = (int )(reader.rootLayout.getBottom() - rect.top + 10);
			}
			rootView.setLayoutParams(layoutParams);
		} else {
			RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) rootView
					.getLayoutParams());
			layoutParams.bottomMargin = 40;
			rootView.setLayoutParams(layoutParams);
			rootView.setVisibility(View.GONE);
		}
	}
}
