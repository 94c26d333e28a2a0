/*
 * Forwards every change of the search box text to the activity's static onSearchTextChanged. The
 * before and after callbacks do nothing.
 */
package com.fenneLin.activityComm;

import android.text.Editable;
import android.text.TextWatcher;

final class BookShelfSearchTextWatcher implements TextWatcher {
    final Activity_ShuBar_BookShelfSearch activity;

    BookShelfSearchTextWatcher(Activity_ShuBar_BookShelfSearch host) {
        activity = host;
    }

    @Override
    public final void afterTextChanged(Editable arg0) {

    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int before, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // text is the whole current content, so deletions and pastes trigger a new search too.
        Activity_ShuBar_BookShelfSearch.onSearchTextChanged(activity, text);
    }
}
