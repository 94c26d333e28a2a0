/*
 * Holds the text view of one tag row; TagListAdapter stores it in the row's tag so recycled rows
 * skip the view lookup.
 */
package com.fenneLin.activityComm;

import android.widget.TextView;

final class TagViewHolder {
    final TagListAdapter adapter;
    TextView titleView;

    TagViewHolder(TagListAdapter adapter) {
        this.adapter = adapter;
    }
}
