/*
 * Keeps the scrap views of a MyAbsSpinner keyed by adapter position. addScrapView replaces any
 * view already stored at that position. getScrapView hands a view out only once by removing it.
 * clearScrapViews lets the spinner remove every remaining scrap and then empties the map.
 */
package com.fenneLin.views;

import android.util.SparseArray;
import android.view.View;

final class RecycleBin
{
    private SparseArray<View> scrapViews;
    final MyAbsSpinner spinner;

    RecycleBin(MyAbsSpinner spinner)
    {
        this.spinner = spinner;
        scrapViews = new SparseArray<View>();
    }

    final View getScrapView(int position)
    {
        View view = scrapViews.get(position);
        if(view != null)
            scrapViews.delete(position);
        return view;
    }

    final void clearScrapViews()
    {
        SparseArray<View> sparsearray = scrapViews;
        int i = sparsearray.size();
        for(int j = 0; j < i; j++)
        {
            View view = sparsearray.valueAt(j);
            if(view != null)
                spinner.removeScrap(view);
        }

        sparsearray.clear();
    }

    public final void addScrapView(int position, View scrap)
    {
        scrapViews.put(position, scrap);
    }
}
