/*
 * Runs a search-entry screen: a keyword box, a block of hot-keyword tags wrapped into at most four
 * lines, and a list filled from a second loader request. onCreate wires the views and calls
 * loadWords, which asks BookStoreDataLoader for data. Replies come back through OnNewDataArrived,
 * which passes keyword lists to showResults and fills the list adapter. Typing, tapping a tag and
 * voice input all end in startSearch, which opens the results screen; an OK result from it is
 * passed up and this screen closes. offset and shownCount link showResults to loadWords so that
 * each refresh asks for keywords after the ones already shown.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.bookstore.BookStoreMessage;
import com.fenneLin.config.Config;
import com.fenneLin.feedback.StatReporter;
import com.fenneLin.speech.FilePicker;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.DataArrivalListener;
import com.fenneLin.views.InnerNotScrollListView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.OverScrollView;
import com.fenneLin.views.RoundRectLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.fenneLin.util.StringUtils;

public class Cmcc_BsGoSearch extends BookstoreCmccBase implements DataArrivalListener 
{
	private RelativeLayout tagContainer;
	private NetRequestEmptyView emptyView;
	private RoundRectLayout searchBox;
	EditText searchInput;
	private AutoNightImageView searchButton;
	private OverScrollView scrollView;
	private TextView hintLabel;
	private AutoNightTextView titleText;
	private InnerNotScrollListView historyList;
	private TextView refreshButton;
	ItemListAdapter adapter;
	private Random random;
	List<BookStoreMessage> results;
	private LayoutAnimationController layoutAnimation;
	/**
	 * Stays true until a data-type 28 reply finds both keyword results and list items, then the
	 * loading view is swapped for the content.
	 */
	private boolean firstLoad = true;
	/**
	 * Start index of the hot-keyword page to request; reset to 0 or advanced by shownCount in
	 * loadWords, and overwritten by the loader's reply.
	 */
	private int offset = 0;
	/**
	 * Number of tags actually placed by the last showResults, which can be fewer than the list
	 * size because of the four-line cap.
	 */
	private int shownCount = 0;
	/**
	 * Read from the starting intent's "from" extra (default 1) and passed on unchanged to the
	 * results screen.
	 */
	int fromSource = 1;
	
	void startSearch(final String keywords)
	{
		StatReporter.searchKeyword(keywords);
		searchInput.setText(keywords);
		searchInput.setSelection(searchInput.length());
		Intent resultsIntent = new Intent(this, Cmcc_BsSearchResult.class);
		resultsIntent.putExtra("default_intent_key", keywords);
		resultsIntent.putExtra("from", fromSource);
		// Request code 2 is matched in onActivityResult, which forwards the result and finishes
		// this screen.
		startActivityForResult(resultsIntent, 2);
	}
	
	/**
	 * Places each keyword as a TextView with absolute left and top margins inside a
	 * RelativeLayout, so lines are wrapped by hand using measured text widths.
	 */
	void showResults(final List<BookStoreMessage> results)
	{
		this.results = results;
		// A null or empty list leaves the tags already on screen untouched and shownCount
		// unchanged.
		if(results==null||results.size()<=0) return;
		shownCount = 0;
		final int size = results.size();
		final boolean portrait = getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT;
		tagContainer.removeAllViews();
		final int hPadding = AppUtils.dpToPx(this, 10.0F);
		final int vPadding = AppUtils.dpToPx(3.0F);
		final int margin = AppUtils.dpToPx(this, 20.0F);
		final int spaceH = AppUtils.dpToPx(this, 10.0F);
		int currentWidth = margin;
		int currentTop = 0;
		int lineStart = 0;
		// The line limit is compared with currentWidth, which already includes the left margin.
		final int maxWidth = getResources().getDisplayMetrics().widthPixels-margin*2; 
		// Both orientation branches give the same result: 44dp on large screens, otherwise 40dp.
		final int lineHeight = portrait?(AppPaths.isLargeScreen()?AppUtils.dpToPx(this, 44.0F):AppUtils.dpToPx(this, 40.0F)):(AppPaths.isLargeScreen()?AppUtils.dpToPx(this, 44.0F):AppUtils.dpToPx(this, 40.0F));
		for(int i=0;i<size;i++)
		{
			final BookStoreMessage keyword = results.get(i);
			final TextView label = new TextView(this);
			label.setSingleLine(true);
			label.setClickable(true);
			label.setOnClickListener(this);
			label.setGravity(Gravity.CENTER);
			// Picks one of three drawable ids counting up from keyword_flag_bg_0, so those three
			// resources must have consecutive ids.
			label.setBackgroundResource(R.drawable.keyword_flag_bg_0+random.nextInt(10000)%3);
			label.setPadding(hPadding, vPadding, hPadding, vPadding);
			label.setText(keyword.title);
			if(Config.ReaderSec.iNightmode)
			{
				label.setTextColor(0xFFDCDCDC);
			}
			else 
			{
				label.setTextColor(Color.WHITE);
			}
			label.setTextSize(14);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			// Right edge the tag would reach on the current line. Example at 3 px per dp on a 1080
			// px screen: margin 60, maxWidth 960, and a 200 px text gives width 260, so the first
			// tag reaches 60+260=320.
			final int newWidth = currentWidth + (int)(Math.ceil(label.getPaint().measureText(keyword.title))+hPadding*2);
			if(newWidth<=maxWidth)
			{
				params.leftMargin = currentWidth;
				params.topMargin = currentTop;
				// Same as newWidth+spaceH; continuing the example, the next tags start at 350 and
				// then 640, reaching 900 with currentWidth 930.
				currentWidth += newWidth-currentWidth+spaceH;
			}
			else
			{
				// spread the finished line's items over the free width and pin its last item to the right
				if(i-1-lineStart>0)
				{
					// This always equals the screen width minus currentWidth. Example: a fourth
					// tag would reach 1190 > 960, so with i=3 and lineStart=0 this is
					// 1080-930=150, and addMargin is 150/2=75.
					int lastRemainWidth = margin*2+maxWidth-currentWidth;
					int addMargin = lastRemainWidth/(i-1-lineStart);
					if(addMargin>0)
					{
						// Shifts only the middle items, each by its position times addMargin; the
						// first keeps its margin and the last is pinned right. In the example, tag
						// 1 moves from 350 to 425.
						for(int j=lineStart+1;j<i-1;j++)
						{
							RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)tagContainer.getChildAt(j).getLayoutParams();
							params1.leftMargin += (j-lineStart)*addMargin;
						}
						final RelativeLayout.LayoutParams lastLayoutParams = (RelativeLayout.LayoutParams)tagContainer.getChildAt(i-1).getLayoutParams();
						lastLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						lastLayoutParams.rightMargin = margin;
					}
				}
				currentTop += lineHeight;
				params.leftMargin = margin;
				params.topMargin = currentTop;
				// Equals the wrapped tag's own width plus margin and spaceH: 1190-930+60+30=350 in
				// the example. The new line's first tag is not checked against maxWidth.
				currentWidth = newWidth-currentWidth+margin+spaceH;
				lineStart = i;
			}
			
			// Stops before adding the tag that would open a fifth line, after the fourth line has
			// already been spread.
			if(currentTop/lineHeight>3) break;
			shownCount++;
			tagContainer.addView(label, params);
			
		}
		tagContainer.setLayoutAnimation(layoutAnimation);
		tagContainer.requestLayout();
	}
	
	/**
	 * Passing true restarts paging from offset 0; false asks for the page after the tags shown
	 * last time. Both requests answer through OnNewDataArrived.
	 */
	private void loadWords(final boolean disabledCache)
	{
		if(disabledCache)
		{
			offset = 0;
		}
		else 
		{
			offset = offset+shownCount;
		}
		BookStoreDataLoader.getInstance().requestHotKeywords(offset, this);
		BookStoreDataLoader.getInstance().requestRecommend(17, disabledCache, 10, this);
	}

	@Override
	public boolean OnNewDataArrived(final int dataType,final int errorCode,final Object obj,final Object... args) 
	{
		// A keyword-page reply: args[0] holds the next offset and args[1] an optional keyword that
		// is put in the search box.
		if(dataType==405)
		{
			if(errorCode==0)
			{
				offset = (Integer)args[0];
				final BookStoreMessage searchKeyword = (BookStoreMessage)args[1];
				if(searchKeyword!=null)
				{
					searchInput.setText(searchKeyword.title);
					searchInput.setSelection(searchInput.getText().length());
				}
				@SuppressWarnings("unchecked")
				final List<BookStoreMessage> list = (List<BookStoreMessage>)obj;
				showResults(list);
			}
		}
		else if(dataType==28) 
		{
			// Ends the pull-to-refresh state before the error check, so it also runs when the
			// request fails.
			scrollView.setRefreshState(4);
			if(errorCode==0)
			{
				final List list = (List)obj;
				if(list!=null&&list.size()>0)
				{
					// When an adapter already exists, its holder's item list is replaced in place,
					// so the list keeps the same adapter across refreshes.
					adapter = (ItemListAdapter)historyList.getAdapter();
					if(adapter!=null)
					{
						final List items = adapter.host.items;
						items.clear();
						items.addAll(list);
						adapter.notifyDataSetChanged();
					}
					else
					{
						final SearchBookHolder patternDot = new SearchBookHolder(this, this, list);
						adapter = new ItemListAdapter(patternDot, R.layout.bs_lv_item);
						historyList.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				}
			}
			if(firstLoad)
			{
				// Content is shown only when both the stored keyword results and this reply are
				// non-empty; if this reply comes before any keyword list, the empty view moves to
				// state 2 instead.
				if(results!=null&&results.size()>0&&obj!=null&&((List<?>)obj).size()>0)
				{
					emptyView.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
					firstLoad = false;
				}
				else
				{
					emptyView.setState(2);
				}
			}
			
		}
		return true;
	}
	
	@Override
	public final void applyTheme()
	{
		findViewById(R.id.content_container).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.title_line_long, new int[0]));
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bg, new int[0]));
		// Every color and drawable is read from SkinManager on each call, so calling this again
		// after a skin or night-mode change restyles the screen.
		searchBox.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[5].iValue,20), AppUtils.adjustAlpha(SkinManager.getInstance().colors[5].iValue,35));
		searchInput.setTextColor(SkinManager.getInstance().colors[0].iValue);
		searchInput.setHintTextColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[0].iValue,80));
		searchButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.search_button, new int[0]));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.back_button, new int[0]));
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.setting_item_background, new int[]{0}));
		rightButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.voice_search_button, new int[0]));
		rightButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.setting_item_background, new int[]{0}));
		hintLabel.setTextColor(SkinManager.getInstance().colors[4].iValue);
		refreshButton.setTextColor(SkinManager.getInstance().colors[3].iValue);
		historyList.setSelector(SkinManager.getThemeDrawable(R.drawable.history_item_selector, new int[]{0}));
		titleText.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
	}
	
	@Override
	public final boolean handleViewClick(final View v) 
	{
		// Clicks the base class consumes stop here; every other click returns true whether or not
		// a branch matched.
		if(super.handleViewClick(v)) return true;
		if(v==searchButton)
		{
			String kw = searchInput.getText().toString();
			if(StringUtils.isNotEmpty(kw)) startSearch(kw);
			else Toast.makeText(this, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
		}
		else if(v==rightButton)
		{
			FilePicker.startVoiceInput(this, 1);
		}
		else if(v==refreshButton)
		{
			loadWords(false);
		}
		else if(v instanceof TextView)
		{
			// Any other TextView is treated as a keyword tag. refreshButton is also a TextView, so
			// it has to be checked before this branch or it would search for its own caption.
			startSearch(((TextView)v).getText().toString());
		}
		else if(v==emptyView)
		{
			loadWords(true);
		}
		return true;
	}
	
	@Override
	public final void onRefresh() 
	{
		loadWords(false);
	}
	
	@Override
    public void onActivityResult(final int requestCode,final int resultCode, final Intent data)
	{
		if(resultCode == RESULT_OK) 
        {
			if (requestCode == 1) 
            {
                // Request code 1 comes from the voice input started for rightButton; only the
                // first recognized phrase is searched, and an empty string is ignored.
                final ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if( matches != null && matches.size() > 0)  
                {
                    final String kwString = matches.get(0);
                    if(kwString.length() > 0)
                    	startSearch(kwString);
                }
            }
			else if(requestCode == 2)
			{
				// An OK result from the results screen is handed unchanged to this screen's
				// caller.
				setResult(RESULT_OK, data);
				finish();
			}
        }
        super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The reload runs later from the container's message queue instead of during the
		// configuration callback.
		tagContainer.post(new GoSearchReloadRunnable(this));
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmcc_bs_gosearch);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Each tag fades in and slides down from one tag height above over 100 ms, and the
		// controller starts each child 0.2 of that duration after the previous one.
		final AnimationSet animationSet = new AnimationSet(true);
		final Animation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(100);
		animationSet.addAnimation(alphaAnimation);
		final Animation translationAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		translationAnimation.setDuration(100);
		animationSet.addAnimation(translationAnimation);
		layoutAnimation = new LayoutAnimationController(animationSet, 0.2f);
		final Intent intent = getIntent();
		final String defaultKeywords = intent.getStringExtra("transfersearchkey");
		fromSource = intent.getIntExtra("from", 1);
		random = new Random();
		searchBox = (RoundRectLayout)findViewById(R.id.search_box);
		searchInput = (EditText)findViewById(R.id.homesearchtext);
		searchInput.setSelectAllOnFocus(true);
		searchButton = (AutoNightImageView)findViewById(R.id.start_search_button);
		searchButton.setOnClickListener(this);
		if(StringUtils.isNotEmpty(defaultKeywords)) searchInput.setText(defaultKeywords);
		hintLabel = (TextView)findViewById(R.id.search_reference_text);
		final int barWidth = AppUtils.dpToPx(3.0F);
		// A 3dp-wide rounded bar as tall as the hint text, used as a leading marker on both the
		// hint label and the hot-words title.
		GradientDrawable colorBar = SkinManager.createRoundRect(SkinManager.getInstance().colors[4].iValue, SkinManager.getInstance().colors[4].iValue, barWidth/2f);
		colorBar.setSize(barWidth,(int)hintLabel.getTextSize());
		hintLabel.setCompoundDrawablesWithIntrinsicBounds(colorBar, null, null, null);
		refreshButton = (TextView)findViewById(R.id.change_reference_button);
		tagContainer = (RelativeLayout)findViewById(R.id.search_reference_container);
		titleText = (AutoNightTextView)findViewById(R.id.search_hot_title);
		titleText.setCompoundDrawablesWithIntrinsicBounds(colorBar, null, null, null);
		historyList = (InnerNotScrollListView)findViewById(R.id.search_history_list);
		historyList.setOnItemClickListener(new GoSearchItemClickListener(this));
		scrollView = (OverScrollView)findViewById(R.id.book_store_scrollview);
		scrollView.setPullText("下拉刷新换一批");
		scrollView.setRefreshListener(this);
		scrollView.disableAutoRefresh();
		// The loading view shows and the scroll content stays hidden until OnNewDataArrived
		// reveals it on first load.
		emptyView = (NetRequestEmptyView)findViewById(R.id.netreq_empty_container);
		emptyView.setState(1, "正在加载数据");
		emptyView.setOnRetryClickListener(this);
		emptyView.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);
		initButtons();
		// Loads from offset 0. A keyword passed in by the caller is searched after a 200 ms delay
		// rather than at once.
		loadWords(true);
		if(StringUtils.isNotEmpty(defaultKeywords))
			searchInput.postDelayed(new GoSearchQueryRunnable(this, defaultKeywords), 200);
		searchInput.setOnEditorActionListener(new GoSearchEditorListener(this));
	}
	
	@Override
	protected void onPause()
	{
		// Only defers to the base class.
		super.onPause();
	}
}
