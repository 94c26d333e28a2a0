/*
 * Handles taps on search results. When the screen was opened with fromSource 0, the tapped search
 * item goes back to the caller as the "bookinfo" extra with result -1 (RESULT_OK), and the screen
 * closes. Otherwise the tap is forwarded to the row view's own click handling.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.adapter.SearchResultAdapter;
import com.fenneLin.bookstore.BookMeta;

final class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
	final Cmcc_BsSearchResult activity;
	SearchResultItemClickListener(Cmcc_BsSearchResult activity){
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(activity.fromSource == 0){
			SearchResultAdapter adapter = (SearchResultAdapter)activity.listView.getDataAdapter();
			// Without an adapter there is no item to return, so the tap is ignored.
			if(adapter != null){
				BookMeta.MBookSearchItem book = (BookMeta.MBookSearchItem)adapter.getItem(position);
				Intent intent = new Intent();
				intent.putExtra("bookinfo", book);
				activity.setResult(-1, intent);
				activity.finish();
			}
		}else{
			view.performClick();
		}
	}
}
