/*
 * Extends `ItemListAdapter` with section lookup for fast scrolling and pinned section headers.
 * Each lookup goes to a `ListSectionIndexer`, set directly or built by `setSections`. Without one,
 * every position maps to -1 and there is a single blank section. The host is null after
 * construction, so `setHost` must run before the list asks for counts or views.
 */
package com.fenneLin.adapter;

import android.view.View;
import android.widget.SectionIndexer;

import com.fenneLin.misc.ListSectionIndexer;
import com.fenneLin.views.PinnedHeaderAdapter;

public class IndexedListAdapter extends ItemListAdapter implements SectionIndexer,PinnedHeaderAdapter
{
    private ListSectionIndexer sectionIndex;
    public IndexedListAdapter(int resId)
    {
        super(null, resId);
    }
    /**
     * 0 means no header to draw (no index, empty list or negative position). Example: sections
     * starting at 0 and 5 make position 4 the last row of its section, because the next section
     * begins at 5.
     */
    @Override
    public int getPinnedHeaderState(int position)
    {
        if (sectionIndex == null || getCount() == 0 || position < 0)
            return 0;

        // 2 on the last row of a section, 1 elsewhere
        int nextSection = getPositionForSection(getSectionForPosition(position) + 1);
        if (nextSection != -1 && position == nextSection - 1)
            return 2;

        return 1;
    }
    @Override
    public void bindSectionView(View section, int position)
    {

    }

    public final void setSectionIndex(ListSectionIndexer index)
    {
        sectionIndex = index;
    }

    /**
     * Ignored if either array is null. The first call builds the indexer, and later calls update
     * it in place.
     */
    public final void setSections(String[] sections, int[] positions)
    {
        if (sections == null || positions == null)
            return;

        if (sectionIndex == null)
            sectionIndex = new ListSectionIndexer(sections, positions);
        else
            sectionIndex.setSections(sections, positions);
    }

    /**
     * Returns an empty string when no index is set or `section` is past the last section.
     */
    public final String getSectionName(int section)
    {
        if (sectionIndex != null && sectionIndex.getSections() != null && sectionIndex.getSections().length > section)
        {
            return (String) sectionIndex.getSections()[section];
        }
        return "";
    }

    // SectionIndexer implement
    @Override
    public int getPositionForSection(int section)
    {
        return sectionIndex == null ? -1 : sectionIndex.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position)
    {
        return sectionIndex == null ? -1 : sectionIndex.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections()
    {
        // Without an index this returns a one-entry array holding a single space.
        return sectionIndex == null ? new String[] { " " } : sectionIndex.getSections();
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }

}
