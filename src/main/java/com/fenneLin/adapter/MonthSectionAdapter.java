/*
 * Groups ordered books into month sections and renders their headers. buildSections runs at
 * construction and again before each data-change notification. It turns the holder's item list
 * into section titles and counts for the base adapter. BookOrderItemHolder then binds rows against
 * those sections.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists ordered books, grouped into sections by the month they were ordered in.
 */
public final class MonthSectionAdapter extends IndexedListAdapter {

    private BookOrderItemHolder itemAdapter;

    public MonthSectionAdapter(Context context, List<MBookSimpleInfo> items) {
        super(R.layout.orderbook_listitem);
        // The holder must exist before buildSections runs, because that method reads the holder's
        // items; the holder is then installed as the row host.
        itemAdapter = new BookOrderItemHolder(this, context, items);
        buildSections();
        setHost(itemAdapter);
    }

    private void buildSections() {
        // A null list leaves the sections unset.
        if (null == itemAdapter.items) {
            return;
        }
        ArrayList<String> idx = new ArrayList<>();
        ArrayList<Integer> secs = new ArrayList<>();
        int n = itemAdapter.items.size();
        int sectionCount = 0;
        String previous = null;
        // A new section starts whenever a row's month differs from the previous row's, so sections
        // are runs of adjacent equal months: months A, A, B, A give titles A, B, A with counts 2,
        // 1, 1.
        for (int i = 0; i < n; i++) {
            MBookSimpleInfo book = (MBookSimpleInfo) itemAdapter.items.get(i);
            String yearMonth = DateFormat.format("yyyy-MM", new java.util.Date(book.orderDate)).toString();
            // Seeding previous with the first row's month makes that row fall into the matching
            // branch and count as 1.
            if (previous == null) {
                idx.add(yearMonth);
                previous = yearMonth;
            }
            if (yearMonth.equals(previous)) {
                previous = yearMonth;
                sectionCount++;
            } else {
                secs.add(sectionCount);
                sectionCount = 1;
                idx.add(yearMonth);
                previous = yearMonth;
            }
        }
        // The last run is only added after the loop; an empty list ends with a single null title
        // and a count of 0.
        secs.add(sectionCount);
        int secCount = secs.size();
        String[] sections = idx.toArray(new String[secCount]);
        int[] counts = new int[secCount];
        for (int i = 0; i < secCount; i++) {
            counts[i] = secs.get(i);
        }
        setSections(sections, counts);
    }

    @Override
    public final void bindSectionView(View view, int position) {
        AutoNightTextView tv = (AutoNightTextView) view.findViewById(R.id.header);
        tv.setColors(SkinManager.getInstance().colors[7], SkinManager.getInstance().nightColors[7]);
        AutoNightImageView coverImage = (AutoNightImageView) view.findViewById(R.id.cover);
        coverImage.setBackgroundDrawable(SkinManager.createRoundRect(R.drawable.bg_history_section, new int[0]));
        int section = getSectionForPosition(position);
        String title = (String) (getSections()[section]);
        tv.setText(title);
    }

    @Override
    public final void notifyDataSetChanged() {
        buildSections();
        super.notifyDataSetChanged();
    }
}
