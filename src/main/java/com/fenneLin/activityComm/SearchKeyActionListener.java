/*
 * Starts a full search from the bookshelf search box when the keyboard's search action or the
 * enter key is used. An empty query shows a short toast instead. Otherwise the search panel is
 * closed and the query is passed to Activity_SearchAll under the "default_intent_key" bundle key.
 * It returns true for search-action and enter events so the editor treats them as consumed, and
 * false for anything else.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;

final class SearchKeyActionListener implements android.widget.TextView.OnEditorActionListener
{
    final BookshelfSearchActivity activity;

    SearchKeyActionListener(BookshelfSearchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        boolean flag = true;
        // keyevent is null for some editor actions, hence the null check before its key code is
        // read.
        if (i == EditorInfo.IME_ACTION_SEARCH || ((keyevent != null) && (keyevent.getKeyCode() == KeyEvent.KEYCODE_ENTER)))
        {
            // For the enter key only the key-up event searches, so a single press does
            // not trigger twice.
            if ((i == EditorInfo.IME_ACTION_SEARCH) || (keyevent.getAction() == KeyEvent.ACTION_UP))
            {
                String query = activity.searchInput.getText().toString();
                if (com.fenneLin.util.StringUtils.isEmpty(query))
                {
                    Toast.makeText(activity, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
                } else
                {
                    activity.closeSearch();
                    Bundle bundle = new Bundle();
                    bundle.putString("default_intent_key", query);
                    ActivityStack.getInstance().startTopActivityOfClass(Activity_SearchAll.class, bundle);
                }
            }
        } else
        {
            flag = false;
        }
        return flag;
    }
}
