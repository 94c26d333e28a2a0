/*
 * Starts a search on the go-search screen when the keyboard's search action fires or Enter is
 * pressed in the search input. Non-empty text goes to the activity's startSearch, and empty text
 * shows a short toast asking for a keyword. Any other editor action is left unhandled by returning
 * false.
 */
package com.fenneLin.activityComm;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.util.StringUtils;

final class GoSearchEditorListener implements TextView.OnEditorActionListener {
    final Cmcc_BsGoSearch activity;

    GoSearchEditorListener(Cmcc_BsGoSearch activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // Enter comes as a down and an up event, so only the up triggers the search and both
            // are consumed. When actionId is the search action, the short-circuit means a null
            // keyEvent is never touched.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || keyEvent.getAction() == KeyEvent.ACTION_UP) {
                String query = activity.searchInput.getText().toString();
                if (StringUtils.isNotEmpty(query)) {
                    activity.startSearch(query);
                } else {
                    Toast.makeText(activity, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        }
        return false;
    }
}
