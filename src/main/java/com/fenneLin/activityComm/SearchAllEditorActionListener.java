/*
 * Starts a search on the search-all screen when the keyboard's search action or the Enter key is
 * used in the search box.
 */
package com.fenneLin.activityComm;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

final class SearchAllEditorActionListener implements TextView.OnEditorActionListener {

    final Activity_SearchAll activity;

    SearchAllEditorActionListener(Activity_SearchAll host) {
        activity= host;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any other action, or a non-search action with a null event, returns false so default
        // handling runs.
        if(actionId != EditorInfo.IME_ACTION_SEARCH&&(event == null||event.getKeyCode() != KeyEvent.KEYCODE_ENTER))
            return false;
        // Enter arrives as both down and up events. Only the up event searches, but both return
        // true so the key is consumed.
        if(actionId == EditorInfo.IME_ACTION_SEARCH || event.getAction() == KeyEvent.ACTION_UP)
        {
            activity.keyword = activity.searchInput.getText().toString();
            // The keyword is stored on the activity either way. An empty one shows a toast instead
            // of searching.
            if(com.fenneLin.util.StringUtils.isNotEmpty(activity.keyword))
                Activity_SearchAll.performSearch(activity, activity.keyword);
            else
                Toast.makeText(activity, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
