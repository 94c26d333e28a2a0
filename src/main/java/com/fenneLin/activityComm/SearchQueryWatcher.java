/*
 * Re-filters the bookshelf search results on each text change by passing the current text to the
 * activity's applyFilter; the before and after hooks do nothing.
 */
package com.fenneLin.activityComm;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchQueryWatcher implements TextWatcher
{
    final BookshelfSearchActivity activity;

    SearchQueryWatcher(BookshelfSearchActivity activity)
    {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable editable)
    {
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        activity.applyFilter(charsequence);
    }
}
