/*
 * Groups reading records into month sections. Each record's month is the "yyyy-MM" form of its
 * finish time, or of its start time when no finish time is set. Sections go to IndexedListAdapter
 * through setSections. A ReadRecordHolder renders the rows and calls back into this adapter to
 * find section boundaries. notifyDataSetChanged rebuilds the sections first.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.SectionIndexer;

import com.free.xsw.reader.R;
import com.fenneLin.entity.BookReadedRecord;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.PinnedHeaderAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 阅读历史按月分组的adapter
 */
public final class MonthSectionAdapter2 extends IndexedListAdapter implements
		SectionIndexer, PinnedHeaderAdapter {

	public MonthSectionAdapter2(Context context, List<BookReadedRecord> records) {
		super(R.layout.readrecord_item);
		// The inner holder must exist before buildSections, which reads its items; setHost runs
		// only after the sections are ready.
		innerAdapter = new ReadRecordHolder(this, context, records);

		buildSections();
		super.setHost(innerAdapter);
	}

	private ReadRecordHolder innerAdapter;

	private void buildSections() {
		// With a null item list no sections are set.
		if (innerAdapter.items == null)
			return;

		List<String> dates = new ArrayList<String>();
		List<Integer> counts = new ArrayList<Integer>();

		int section = 0;
		String name = null;
		for (int i = 0, n = innerAdapter.items.size(); i < n; ++i) {
			BookReadedRecord item = (BookReadedRecord) innerAdapter.items.get(i);
			// A finish time of 0 or less falls back to the start time.
			long date = item.iFinishTime > 0 ? item.iFinishTime : item.iStartTime;
			
			String temp = DateFormat.format("yyyy-MM", new Date(date)).toString();
			
			if (name == null) {
				dates.add(temp);
				name = temp;
			}
			// Only consecutive records share a section: months A, A, B give sections [A, B] with
			// counts [2, 1].
			if (temp.equals(name))
				++section;
			else {
				counts.add(section);
				dates.add(temp);
				section = 1;
			}
			name = temp;
		}
		counts.add(section);

		String[] array = dates.toArray(new String[counts.size()]);
		int[] counts2 = new int[counts.size()];
		for (int i = 0, n = counts.size(); i < n; ++i) {
			int num = counts.get(i);
			counts2[i] = num;
		}
		setSections(array, counts2);
	}

	// 月份分割线行具体内容及外观
	@Override
	public void bindSectionView(View view, int position) {
		AutoNightTextView sectionTitleText = (AutoNightTextView) view
				.findViewById(R.id.textview_bookbar_item_title);
		sectionTitleText.setColors(
				SkinManager.getInstance().colors[7],
				SkinManager.getInstance().nightColors[7]);
		AutoNightImageView divider2 = ((AutoNightImageView) view
				.findViewById(R.id.divider2));
		divider2.setBackgroundDrawable(SkinManager.getThemeDrawable(
				R.drawable.searchline, new int[0]));
		// The argument is treated as a list position. An out-of-range section returns after the
		// colors are set, leaving the title text unchanged.
		int index = getSectionForPosition(position);
		if (index < 0 || index >= getSections().length)
			return;
		sectionTitleText.setText((String) getSections()[index]);
	}

	@Override
	public void notifyDataSetChanged() {
		buildSections();
		super.notifyDataSetChanged();
	}
}
