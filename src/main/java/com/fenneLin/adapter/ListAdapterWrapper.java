/*
 * Groups the holder's MBookStoreStyle items into consecutive runs that share a day label, and
 * keeps the labels and run lengths in a ListSectionIndexer. getView puts a section header view at
 * the top of each row and shows it only on the first row of a section. The pinned header callbacks
 * read from the same index. notifyDataSetChanged rebuilds the sections before notifying, so the
 * index follows the data.
 */
package com.fenneLin.adapter;

import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.misc.ListSectionIndexer;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.PinnedHeaderAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// 按日期分组显示的adapter
public final class ListAdapterWrapper extends BookListAdapter2 implements
		SectionIndexer, PinnedHeaderAdapter {

	/**
	 * This stays null until buildSections first completes; the section getters then return -1 or a
	 * single-space section list.
	 */
	private ListSectionIndexer sectionIndex;

	public ListAdapterWrapper(PlaceholderHolder holder) {
		super(holder);
		buildSections();
	}

	private void buildSections() {
		List<String> sections = new ArrayList<String>();
		List<Integer> counts = new ArrayList<Integer>();
		int section = 0;
		String name = null;

		// Run-length grouping over consecutive labels: labels A, A, B, A give sections [A, B, A]
		// with counts [2, 1, 1], so equal labels that are not adjacent form separate sections.
		for (int i = 0, n = holder.items.size(); i < n; ++i) {
			// 没有日期的条目归入上一组
			String tmp = name;
			BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) holder.items
					.get(i);
			// A row with orderDate of 0 or less keeps the previous row's label and joins its group.
			if (style.orderDate > 0) {
				Date date = new Date(style.orderDate);
				int day = date.getDate();
				int month = date.getMonth();
				Time t = new Time();
				t.setToNow();
				// A date matching today's month and day gets the weekday followed by 今天; any other
				// date gets the weekday followed by its month and day.
				if (t.month == month && t.monthDay == day)
					tmp = DateFormat.format("E　今天", date).toString();
				else
					tmp = DateFormat.format("E　MM月dd日", date).toString();
			}
			// Leading rows with no positive date have no previous label, so they share an
			// empty-string label.
			if (tmp == null)
				tmp = "";
			// The first row opens the first section here; the equals check below then counts it as
			// that section's first row.
			if (name == null) {
				sections.add(tmp);
				name = tmp;
			}
			if (tmp.equals(name)) {
				++section;
			}
			else {
				counts.add(section);
				sections.add(tmp);
				section = 1;
			}
			name = tmp;
		}
		counts.add(section);
		// With items present, sections and counts have equal length. With no items, counts holds
		// one zero while sections is empty, so the array passed on has one null entry.
		String[] rets = sections.toArray(new String[counts.size()]);
		int[] countsArray = new int[counts.size()];
		for (int i = 0; i < counts.size(); i++) {
			countsArray[i] = counts.get(i);
		}
		if (rets == null)
			return;
		// On a rebuild the existing indexer is updated in place rather than replaced.
		if (sectionIndex == null) {
			sectionIndex = new ListSectionIndexer(rets, countsArray);
		}
		else
			sectionIndex.setSections(rets, countsArray);
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// 0 is returned when there is no index, the list is empty or the position is negative.
		if (sectionIndex == null || getCount() == 0 || position < 0)
			return 0;
		int section = getSectionForPosition(position);
		int next = getPositionForSection(section + 1);
		// 2 marks the last row before the next section starts, and 1 marks any other row. For
		// example, if section 1 starts at position 2, then position 1 gives 2 and position 0 gives
		// 1.
		return (next == -1 || position != next - 1) ? 1 : 2;
	}

	// 日期行具体内容及外观
	@Override
	public void bindSectionView(View v, int section) {
		AutoNightTextView temp = (AutoNightTextView) v
				.findViewById(R.id.textview_bookbar_item_title);
		temp.setColors(SkinManager.getInstance().colors[7],
				SkinManager.getInstance().nightColors[7]);
		AutoNightImageView divider2 = ((AutoNightImageView) v
				.findViewById(R.id.divider2));
		divider2.setBackgroundDrawable(SkinManager.getThemeDrawable(
				R.drawable.searchline, new int[0]));
		// The incoming value is converted as a list position, so callers pass a position despite
		// the parameter name.
		section = this.getSectionForPosition(section);
		temp.setText((String) this.getSections()[section]);
	}

	@Override
	public int getPositionForSection(int section) {
		return sectionIndex == null ? -1 : sectionIndex
				.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return sectionIndex == null ? -1 : sectionIndex
				.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		return sectionIndex == null ? new String[] { " " } : sectionIndex
				.getSections();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View sectionHeader = null;
		if (convertView != null) {
			// The header is detached from the recycled row first, so that it can be reattached at
			// index 0 of whatever view super.getView returns, without stacking a second header.
			sectionHeader = convertView.findViewById(R.id.section_header);
			((ViewGroup) convertView).removeView(sectionHeader);
		}
		convertView = super.getView(position, convertView, parent);
		if (sectionHeader == null) {
			// A header is inflated only when no recycled one exists; it is made with no parent and
			// given 16dp of bottom padding.
			sectionHeader = inflater.inflate(R.layout.card_bookbar_item, null);
			View v = sectionHeader;
			v.setPadding(0, 0, 0, AppUtils.dpToPx(16.0F));
		}
		((ViewGroup) convertView).addView(sectionHeader, 0);
		AutoNightTextView temp = (AutoNightTextView) sectionHeader
				.findViewById(R.id.textview_bookbar_item_title);
		temp.setColors(SkinManager.getInstance().colors[7],
				SkinManager.getInstance().nightColors[7]);
		AutoNightImageView divider2 = ((AutoNightImageView) sectionHeader
				.findViewById(R.id.divider2));
		divider2.setBackgroundDrawable(SkinManager.getThemeDrawable(
				R.drawable.searchline, new int[0]));
		int section = getSectionForPosition(position);
		int positionForSection = getPositionForSection(section);
		// The header shows only on the first row of its section; other rows keep it but set it to
		// GONE. Without an index the text falls back to empty.
		if (positionForSection == position) {
			temp.setText(sectionIndex == null || sectionIndex.getSections() == null
				|| sectionIndex.getSections().length < section ? ""
				: (String) sectionIndex.getSections()[section]);
			sectionHeader.setVisibility(View.VISIBLE);
		} else {
			sectionHeader.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// The sections are rebuilt before super notifies, so views requeried by the list see the
		// new counts.
		buildSections();
		super.notifyDataSetChanged();
	}
}
