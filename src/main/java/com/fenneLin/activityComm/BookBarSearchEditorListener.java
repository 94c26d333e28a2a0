package com.fenneLin.activityComm;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.util.StringUtils;

/**
 * The search key of the book bar home's search box: the bars and topics matching the words are
 * searched, as the search list's retry does.
 */
final class BookBarSearchEditorListener implements TextView.OnEditorActionListener {
    final BookBarHomeFragment fragment;

    BookBarSearchEditorListener(BookBarHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Any other action or key is handed back unhandled. Returning true below also consumes the
        // Enter key-down.
        if (actionId != EditorInfo.IME_ACTION_SEARCH && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER))
            return false;
        // For Enter only the key-up searches, so one press searches once.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || event.getAction() == KeyEvent.ACTION_UP) {
            // Input of only spaces gets a toast. Otherwise the search goes through the fragment's
            // click handling for search_empty instead of starting the request here.
            if (StringUtils.isEmpty(fragment.searchEdit.getText().toString().trim()))
                Toast.makeText(fragment.hostActivity, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
            else
                fragment.onClick(fragment.contentView.findViewById(R.id.search_empty));
        }
        return true;
    }
}
