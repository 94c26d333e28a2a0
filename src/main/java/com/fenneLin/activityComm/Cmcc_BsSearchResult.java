/*
 * Runs a keyword book search and shows the results in a pull-to-refresh list that grows one chunk
 * at a time. The keyword, source and origin come from the intent; onCreate and onNewIntent reload
 * from scratch, while paging appends. The empty view doubles as a button: in the nothing-found
 * state it posts one of two runnables, depending on whether the main activity exists, and in the
 * failure state it retries. A new search from the text box or from voice input goes through
 * search, which restarts this activity via ActivityStack with the new keyword.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.adapter.SearchResultAdapter;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.feedback.StatReporter;
import com.fenneLin.speech.FilePicker;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.RoundRectLayout;

import java.util.ArrayList;
import java.util.List;

public class Cmcc_BsSearchResult extends BookstoreCmccBase implements IndexSelectionListener{
     private RoundRectLayout roundLayout;
     EditText searchInput;
	 private	AutoNightImageView searchIcon;
     PullToRefreshListView listView;
	 private NetRequestEmptyView emptyView;
	 String keyword;
	 /**
	  * Read from extra key2 (default 0) and passed to every query.
	  */
	 int source;
     /**
      * Read from the "from" extra (default 1) and forwarded by search so the origin survives a new
      * search.
      */
     int fromSource;
	    int pendingIndex = -1;
	    private Runnable openMainRunnable = new SearchResultShareRunnable(this);

		Runnable fallbackRunnable = new SearchResultBackRunnable(this);

	/**
	 * Records the keyword, shows it with the caret at the end, then launches a fresh search
	 * intent. This instance's keyword field is not changed here.
	 */
	void search(String keyword)
	{
		StatReporter.searchKeyword(keyword);
		searchInput.setText(keyword);
		searchInput.setSelection(searchInput.length());
		Intent intent = new Intent(this, Cmcc_BsSearchResult.class);
		intent.putExtra("default_intent_key", keyword);
		intent.putExtra("from", fromSource);
		ActivityStack.getInstance();
		ActivityStack.startTopActivity(intent);
	}
    
    private void loadResults(boolean reload)
    {
    	// reload true starts the result set over; false requests the next chunk for paging.
    	BookStoreRequester.getInstance().requestMixQuery(keyword, source, reload, 0, this);
    }
	@Override
	public boolean OnNewDataArrived(int what,int arg1,Object result,Object... obj) {
		// Refresh is finished before the result code is checked, so a spinner stops even for codes
		// that are ignored.
		listView.finishRefresh();
		// Only result code 100108 is handled.
		if(what == 100108)
		{
			if (arg1 != 0) {
				
				// 只有未加载过的时候才显示未联网界面
				if (arg1 == Integer.MIN_VALUE) {
					// An existing adapter means earlier chunks loaded, so running out is only a
					// toast. Otherwise the empty view switches to state 3, which its click handler
					// treats as nothing found.
					if (listView.getDataAdapter() != null) {
						Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, "找不到相关书籍", Toast.LENGTH_SHORT).show();
						emptyView.setState(3, "找不到相关书籍");
					}
				}else{
					
					// Other failures are shown only when nothing has loaded yet; with results on
					// screen they pass silently.
					if (listView.getDataAdapter() == null) {
						Toast.makeText(this, "找不到相关书籍", Toast.LENGTH_SHORT).show();
						emptyView.setState(2);
					}
				}
			} else
			{
				// Results are always appended, even on reload; starting over relies on onNewIntent
				// clearing the adapter first.
				List datas = (List) result;
				if(datas != null && datas.size() > 0)
				{
					SearchResultAdapter adapter = (SearchResultAdapter) listView.getDataAdapter();
					if(adapter != null){
						adapter.host.items.addAll(datas);
						adapter.notifyDataSetChanged();
					}else{
						PlaceholderHolder datasHolder = new PlaceholderHolder(this, datas);
						SearchResultAdapter tempAdapter = new SearchResultAdapter(datasHolder);
						listView.setAdapter(tempAdapter);
					}
				}
			}
		}
		
		return true;

	}
	
	@Override
	public final void applyTheme() {
	        // The search box takes skin color 5 at alpha 20 and 35; the base theme is applied
	        // after the views here.
	        roundLayout.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[5].iValue,20),AppUtils.adjustAlpha(SkinManager.getInstance().colors[5].iValue,35));
	        searchInput.setTextColor(SkinManager.getInstance().colors[0].iValue);
	        searchInput.setHintTextColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[0].iValue,80));
	        searchIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.bookstore_titlebar_search, new int[0]));
	        backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_back,new int[0]));
	        backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_img_circleselector,new int[]{0}));
	        rightButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_voice, new int[0]));
	        rightButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_img_circleselector,new int[]{0}));
	        super.applyTheme();
		}

	@Override
	public final 
	void onIndexChanged(int index) {
		// The index is ignored; each call just asks for the next chunk.
		loadResults(false);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		keyword = getIntent().getStringExtra("default_intent_key");
		source = getIntent().getIntExtra("default_intent_key2", 0);
		fromSource = getIntent().getIntExtra("from", 1);
		setContentView(R.layout.cmcc_bssearchresult);
		
		// The keyboard starts hidden so the results are visible, and panning keeps the focused
		// field on screen.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		roundLayout = (RoundRectLayout) findViewById(R.id.d_rounddrawable);
		searchInput = (EditText) findViewById(R.id.d_search_text);
		searchInput.setSelectAllOnFocus(true);
		searchIcon = (AutoNightImageView) findViewById(R.id.d_search_icon);
		searchInput.setOnEditorActionListener(new SearchResultEditorListener(this));
		listView = (PullToRefreshListView) findViewById(R.id.d_book_list);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setSelector(SkinManager.getThemeDrawable(R.drawable.listselector,new int[0]));
		listView.setRefreshListener(this);
		listView.setOnItemClickListener(new SearchResultItemClickListener(this));
		emptyView = (NetRequestEmptyView) findViewById(R.id.d_net_unavailable);
		emptyView.setMessage("正在搜索书籍");
		emptyView.setOnRetryClickListener(this);
		listView.setEmptyView(emptyView);
		initButtons();
		// The box is filled only for a non-empty keyword, but the query runs either way.
		if(com.fenneLin.util.StringUtils.isNotEmpty(keyword))
		{
			searchInput.setText(keyword);
		}
		loadResults(true);
	}
	
	@Override
	public final boolean handleViewClick(View v) {
		if(!super.handleViewClick(v))
		{
			if(v == emptyView)
	    	{
	    		// State 3 leaves the search through a posted runnable and state 2 retries; any
	    		// other state ignores the click.
	    		if(emptyView.getState() == 3)
	    		{
	    			if (MainSlidingActivity.getInstance() != null) {
	    				listView.post(openMainRunnable);
	    				}else{
	    		    		listView.post(fallbackRunnable);
	    		    	}
	    		}else{
	    			if(emptyView.getState() == 2)
	    			{
	    				loadResults(true);
	    			}
	    		}
	    	}else 
			{
					if(v == rightButton)
					{
						// Request code 1 is the one onActivityResult checks for.
						FilePicker.startVoiceInput(Cmcc_BsSearchResult.this, 1);
					}
				
			}
		}
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the first recognition match is used, and an empty match is ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (matches != null && matches.size() > 0) {
				String keyword = matches.get(0);
				if (keyword.length() > 0) {
					search(keyword);
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
   protected void onNewIntent(Intent intent) {
       super.onNewIntent(intent);
       keyword = getIntent().getStringExtra("default_intent_key");
		source = getIntent().getIntExtra("default_intent_key2", 0);
		fromSource = getIntent().getIntExtra("from", 1);
		// Clearing the adapter makes the next result build a new one instead of appending to the
		// previous search.
		listView.setAdapter(null);
		loadResults(true);
  }
}
