/*
 * Starts a new search with the trimmed text of the fragment's search input when the keyboard's
 * search action or the Enter key fires; blank text is ignored.
 */
package com.fenneLin.activityComm;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener2 implements TextView.OnEditorActionListener {
    final BookShareTopicFragment fragment;

    SearchEditorActionListener2(BookShareTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView arg0, int arg1, KeyEvent event) {
        String keyword = fragment.searchInput.getText().toString().trim();
        boolean handled = false;
        // Returns true for either trigger. For Enter, only the key release searches, so one press
        // does not search twice; short-circuiting keeps a null event from being read on the
        // search-action path.
        if ((arg1 == EditorInfo.IME_ACTION_SEARCH) || (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            handled = true;
            if (arg1 == EditorInfo.IME_ACTION_SEARCH || event.getAction() == KeyEvent.ACTION_UP) {
                if (!com.fenneLin.util.StringUtils.isEmpty(keyword)) {
                    fragment.search(keyword, true);
                }
            }
        }
        return handled;
    }
}
