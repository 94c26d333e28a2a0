/*
 * Starts a full-text search in GlobalTextSearch from the keyboard's search action or Enter. It
 * clears the earlier results and stores the new key. It then shows the searching hint and progress
 * bar and runs a BackgroundTask. Last, it hides the soft keyboard.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.util.BackgroundTask;

final class SearchEditorActionListener implements TextView.OnEditorActionListener 
{
	final GlobalTextSearch search;
	
	SearchEditorActionListener(GlobalTextSearch context) {
		search = context;
	}
	
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Enter reports both down and up. Only the search action or ACTION_UP starts work, so one
        // key press gives one search, while the down event is still consumed by returning true.
        // event is dereferenced only when the first test proved it non-null.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event.getAction() == KeyEvent.ACTION_UP)) {
                // A search already running blocks a new one, and returning false leaves the event
                // unhandled.
                if (search.loading){
					return false;
				}
				String searchKey=search.searchInput.getText().toString();
				// A blank or whitespace-only key shows a toast and starts nothing.
				if (searchKey==null||searchKey.trim().length()<=0){
					Toast.makeText(search, "搜索关键词不能为空", Toast.LENGTH_SHORT).show();
					return true;
				}
				ActivityStack.getInstance();
				// Requires a TextReader in the activity stack.
				TextReader reader=(TextReader)ActivityStack.findActivity(TextReader.class);
				reader.onTransitionChanged(30, 0);
				// Old state, results and the list are cleared before the task starts, so stale
				// hits never show beside new ones.
				search.resetSearchState();
				search.clearResultViews();
				search.pendingResults.clear();
				search.searchKey=searchKey;
				search.results.clear();
				search.adapter.notifyDataSetChanged();
				search.hintView.setText("正在搜索...");
				search.progressBar.setVisibility(View.VISIBLE);
				new BackgroundTask(search).runBackgroundTask(0);
				search.updateStatus();
				search.scrollToTop();
                InputMethodManager imm = (InputMethodManager)
                        search.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(search.searchInput.getWindowToken(), 0);
                }
            }
            return true;
        }
        return false;
    }

}
