/*
 * Runs a new search from the search result screen's input when the keyboard's search action fires
 * or Enter is pressed. Non-empty text goes to the activity's search method, and empty text shows a
 * short toast asking for a keyword.
 */
package com.fenneLin.activityComm;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.util.StringUtils;

final class SearchResultEditorListener implements TextView.OnEditorActionListener {
	final Cmcc_BsSearchResult activity;
	SearchResultEditorListener(Cmcc_BsSearchResult activity){
		this.activity = activity;
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			// Only the Enter up event triggers the search, though both events are consumed. With
			// the search action, the short-circuit keeps a null event from being read.
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| event.getAction() == KeyEvent.ACTION_UP) {
				String s = activity.searchInput.getText().toString();
				if (StringUtils.isNotEmpty(s)) {
					activity.search(s);
				} else {
					Toast.makeText(activity, "请输入搜索关键词", Toast.LENGTH_SHORT)
							.show();
				}
			}
			return true;
		}
		return false;
	}
}
