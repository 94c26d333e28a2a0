/*
 * Runs a search from the activity's search box when the keyboard's search action fires or Enter is
 * pressed; non-empty text goes to the activity's startSearch, while empty text only brings up a
 * short toast asking for a keyword.
 */
package com.fenneLin.activityComm;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.util.StringUtils;

final class BaiduYunSearchEditorListener implements TextView.OnEditorActionListener {
	final Activity_BaiduYunSearch activity;
	BaiduYunSearchEditorListener(Activity_BaiduYunSearch activity){
		this.activity = activity;
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			// An Enter key arrives as a down and an up event, so acting only on the up runs the
			// search once; the true below consumes both. When the action is search, the
			// short-circuit skips getAction, so a null event is never read.
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| event.getAction() == KeyEvent.ACTION_UP) {
				String s = activity.searchEdit.getText().toString();
				if (StringUtils.isNotEmpty(s)) {
					activity.startSearch(s);
				} else {
					Toast.makeText(activity, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
				}
			}
			return true;
		}
		return false;
	}
}
