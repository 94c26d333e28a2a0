package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.bookstore.BookStoreBlock;
import com.fenneLin.bookstore.BookStoreSpecialItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-ranks of a rank as a row of four cells, the selected one highlighted. A rank with more
 * than four sub-ranks shows the first three and a fourth cell that opens a popup grid of the rest;
 * after one of those is picked, the fourth cell carries its name. Picks go to the
 * SubRankSelectListener.
 */
public class SubRankLayout extends LinearLayout {
	private static final int COLUMNS = 4;
	/**
	 * Label of the fourth cell while none of the popup's items is selected.
	 */
	private static final String MORE = "更多";

	final List<BookStoreSpecialItem> rankItems = new ArrayList<BookStoreSpecialItem>();
	final List<BookStoreSpecialItem> moreRankItems = new ArrayList<BookStoreSpecialItem>();
	final GridView rankGridView;
	/**
	 * MIN_VALUE stands for no selection.
	 */
	int selectedType = Integer.MIN_VALUE;
	SubRankSelectListener selectListener;
	PopupWindow morePopup;
	private final List<BookStoreSpecialItem> allItems = new ArrayList<BookStoreSpecialItem>();

	public SubRankLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		rankGridView = new NoScrollGridView(context);
		rankGridView.setNumColumns(COLUMNS);
		rankGridView.setAdapter(new ItemListAdapter(new SubRankMoreAdapter(this, context, rankItems), R.layout.rank_subtype_item));
		rankGridView.setOnItemClickListener(new SubRankMainClickListener(this));
		addView(rankGridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Shows the rank's sub-ranks with the first one selected; null clears them.
	 */
	public final void setRank(BookStoreBlock rank) {
		allItems.clear();
		if (rank != null && rank.items != null) {
			allItems.addAll(rank.items);
		}
		// The first sub-rank is selected by default. An empty rank selects nothing.
		selectedType = allItems.isEmpty() ? Integer.MIN_VALUE : allItems.get(0).type;
		// An open popup holds the previous rank's items, so it is closed.
		if (morePopup != null) {
			morePopup.dismiss();
		}
		updateRankList();
	}

	public final void setOnSubRankSelectListener(SubRankSelectListener listener) {
		selectListener = listener;
	}

	final void updateRankList() {
		// Cleared in place because the adapters hold these same list objects.
		rankItems.clear();
		moreRankItems.clear();
		// Up to four sub-ranks fit in the row as they are.
		if (allItems.size() <= COLUMNS) {
			rankItems.addAll(allItems);
		} else {
			// Example: with 7 sub-ranks, the row shows items 0 to 2 plus the extra cell, and the
			// popup gets items 3 to 6.
			rankItems.addAll(allItems.subList(0, COLUMNS - 1));
			moreRankItems.addAll(allItems.subList(COLUMNS - 1, allItems.size()));
			BookStoreSpecialItem more = new BookStoreSpecialItem();
			// Type -1 marks the cell as the extra cell rather than a sub-rank.
			more.type = -1;
			more.name = MORE;
			// If the selected sub-rank is in the popup, the fourth cell takes its name; otherwise
			// it keeps MORE.
			for (BookStoreSpecialItem item : moreRankItems) {
				if (item.type == selectedType) {
					more.name = item.name;
				}
			}
			rankItems.add(more);
		}
		// The row is hidden when the rank has no sub-ranks.
		rankGridView.setVisibility(rankItems.isEmpty() ? View.GONE : View.VISIBLE);
		((ItemListAdapter)rankGridView.getAdapter()).notifyDataSetChanged();
	}

	final void showMorePopup() {
		GridView moreGrid = new NoScrollGridView(getContext());
		moreGrid.setNumColumns(COLUMNS);
		moreGrid.setAdapter(new ItemListAdapter(new SubRankAdapter(this, getContext(), moreRankItems), R.layout.rank_subtype_item));
		moreGrid.setOnItemClickListener(new SubRankPopupClickListener(this));
		// A new popup is built on each call. It is as wide as this layout, is focusable, and
		// closes on an outside touch.
		morePopup = new PopupWindow(moreGrid, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		morePopup.setBackgroundDrawable(new ColorDrawable(0xFFF5F5F5));
		morePopup.setOutsideTouchable(true);
		morePopup.showAsDropDown(this);
	}

	/**
	 * Shows the cells again in the current skin colours.
	 */
	public final void refreshTheme() {
		((ItemListAdapter)rankGridView.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Tapping the rank's tab again shows or hides the sub-ranks.
	 */
	public final void onTabReselected() {
		// A rank without sub-ranks keeps the row hidden.
		if (!rankItems.isEmpty()) {
			rankGridView.setVisibility(rankGridView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}
}
