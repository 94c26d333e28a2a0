/*
 * Handles taps on list rows by position. In select mode the position goes to checkItem; otherwise
 * openBook opens the entry at that position.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class MyBooksItemClickListener implements AdapterView.OnItemClickListener {
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        if(activity.selectMode){
            MyBooksActivity.checkItem(activity, i);
        }else
        	MyBooksActivity.openBook(activity, i);
    }

    MyBooksItemClickListener(MyBooksActivity activity) {
        this.activity = activity;
    }

    final  MyBooksActivity activity;
}
