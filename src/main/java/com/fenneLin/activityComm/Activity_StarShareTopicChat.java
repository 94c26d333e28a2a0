/*
 * Shows a paged list of topics from BookShareAPI.GetBookShareSmallBarTopics for the source type
 * and title given in the launching intent. A reload sends cursor 0, and paging sends the
 * iSubjectId of the last shown item. Answers reach OnNewDataArrived as command 17, where a clean
 * flag in args[0] chooses between replacing and appending the items. The base class sees each
 * callback first; anything it does not consume either updates the list or shows an error toast or
 * empty-view state. A collapsible tool panel above the list routes its clicks to
 * ChatPublishClickListener.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta.MbookBarBaseStyleItem;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.ExpandableToolPanel;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.List;

public class Activity_StarShareTopicChat extends BookBarBaseActivity implements View.OnClickListener, IndexSelectionListener{
	ImageView backButton;
	ImageView rightIcon;
	AlignedTextView titleView;
	RelativeLayout headerLayout;
	PullToRefreshListView listView;
	/**
	 * pageIndex and pageSize go into every topics request, and pageSize asks for 3 items each
	 * time.
	 */
	int pageIndex;
	int pageSize = 3;
	/**
	 * Paging cursor, set from the last list item in onIndexChanged.
	 */
	long lastSubjectId;
	private NetRequestEmptyView emptyView;
	AdapterView.OnItemClickListener itemClickListener = new TopicChatItemClickListener(this);
	AbsListView.OnScrollListener scrollListener = new TopicChatScrollListener(this);
	String title = "";
	ExpandableToolPanel headerBar;
	/**
	 * Read from the intent extra default_intent_key, 1 when the extra is absent.
	 */
	int sourceType;
	
	/**
	 * Asks from cursor 0 with the first argument true; paging in onIndexChanged passes false and a
	 * real cursor instead.
	 */
	private void loadTopics() {
		int source = sourceType;
		BookShareAPI.getInstance().GetBookShareSmallBarTopics(true, source, 0, pageIndex, pageSize, this);
	}
	/**
	 * Returns false when the base class consumed the callback and true otherwise. With eCode 0
	 * only command 17 touches the list, yet any command still counts as handled. An empty page
	 * while paging (clean false) only shows a toast, while an empty clean page replaces the list
	 * with nothing.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public boolean OnNewDataArrived(int iCmd, int eCode, Object oParams,
			Object... args) {
		listView.finishRefresh();
		boolean handled;
		if (super.OnNewDataArrived(iCmd, eCode, oParams, args)){
			handled = false;
		}else if(eCode == 0){
			if(iCmd == 17){
				boolean clean = (Boolean)args[0];
				List<MbookBarBaseStyleItem> yestAdapter = (List) oParams;
				if(yestAdapter.size() <= 0 && !clean){
					Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
				}else{
					BookBarAdapter adapter = (BookBarAdapter)listView.getDataAdapter();
					if(adapter != null){
						if(clean){
							adapter.replaceItems(yestAdapter);
							adapter.notifyDataSetChanged();
						}else{
							adapter.appendItems(yestAdapter, true);
							adapter.notifyDataSetChanged();
						}
					}else{
						PlaceholderHolder placeHolder = new PlaceholderHolder(this, yestAdapter);
						adapter = new BookBarAdapter(placeHolder);
						listView.setAdapter(adapter);
					}
				}
			}
			handled = true;
		}else if(eCode == Integer.MIN_VALUE){
			if(emptyView.getVisibility() != View.VISIBLE){
				Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
			}else{
				emptyView.setState(0);
			}
			handled = true;
		}else {
			if(emptyView.getVisibility() != View.VISIBLE){
				Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
			}else{
				emptyView.setState(2);
			}
			handled = true;
		}
		return handled;
	}
	
	/**
	 * A null title, as when the intent lacks default_intent_key2, falls back to a default. The
	 * skin sets the title colour and the back and publish icons first. They are then overwritten
	 * with a tint of light grey in night mode or white otherwise, so the tinted versions are the
	 * ones shown.
	 */
	@Override
	public final void applyTheme(){
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.page_bg, new int[0]));
		headerLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.top_title_bg, new int[0]));
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.gesture_power_toggle, new int[0]));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.theme_white_back, new int[0]));
		if(title == null)
			title = "阅读杂谈";
		titleView.setRichText(title);
		titleView.setTextColor(SkinManager.getInstance().colors[0].iValue);
		listView.setSelector(SkinManager.getThemeDrawable(R.drawable.book_item_background, new int[]{0}));
		rightIcon.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.gesture_power_toggle, new int[]{0}));
		rightIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.top_title_publish, new int[0]));
		
		int themeColor = Config.ReaderSec.iNightmode ? 0xFFC0C0C0 : 0xFFFFFFFF;
		titleView.setTextColor(themeColor);
		backButton.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.theme_white_back, themeColor));
		rightIcon.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.top_title_publish_lighten, themeColor));
		AppUtils.updateCurrentTime();
	}

	@Override
	public final void onIndexChanged(int position) {
		if(position == 1){
			// Paging is keyed by the last shown subject id, so the adapter must hold at least one
			// item; with no adapter or an empty list the topics load from the start instead.
			if(listView.getDataAdapter() == null || listView.getDataAdapter().getCount() <= 0){
				loadTopics();
				return;
			}
			// With 12 items in the adapter, the cursor is the iSubjectId of item 11, and the
			// request passes false with that cursor.
			lastSubjectId = ((MbookBarBaseStyleItem)((BookBarAdapter)listView.getDataAdapter()).getItem(listView.getDataAdapter().getCount()-1)).iSubjectId;
			BookShareAPI.getInstance().GetBookShareSmallBarTopics(false, sourceType, lastSubjectId, pageIndex, pageSize, this);
		}else if(position == 0){
			loadTopics();
		}
	}

	View.OnClickListener headerClickListener = new ChatPublishClickListener(this);
	
	/**
	 * The source and title are read from the intent before applyTheme, which uses title. The
	 * panel's mode, arrow view, publish view and click listener are all set before setup() is
	 * called.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookbar_topicchat);
		
		headerLayout = (RelativeLayout) findViewById(R.id.top_title_frame);
		titleView = (AlignedTextView) headerLayout.findViewById(R.id.text_title);
		titleView.disableTags();
		titleView.setLayoutMode(2);
		titleView.setVisibility(View.VISIBLE);
		titleView.setOnClickListener(this);
		backButton = (ImageView) headerLayout.findViewById(R.id.back_btn);
		rightIcon = (ImageView) headerLayout.findViewById(R.id.right_btn);
		listView = (PullToRefreshListView) findViewById(R.id.book_listview);
		listView.setDividerHeight(AppUtils.dpToPx(0));
		listView.setPadding(0, 0, 0, 0);
		listView.setRefreshListener(this);
		listView.setHeaderRefreshEnabled(true);
		listView.setFooterRefreshEnabled(true);
		listView.setOnItemClickListener(itemClickListener);
		backButton.setOnClickListener(this);
		rightIcon.setVisibility(View.INVISIBLE);
		
		emptyView = (NetRequestEmptyView) findViewById(R.id.error_view);
		emptyView.setOnRetryClickListener(this);
		listView.setEmptyView(emptyView);
		
		sourceType = getIntent().getIntExtra("default_intent_key", 1);
		title = getIntent().getStringExtra("default_intent_key2");
		loadTopics();
		
		listView.setOnScrollListener(scrollListener);
		
		headerBar = new ExpandableToolPanel(this, true);
		headerBar.menuMode = 1;
		headerBar.arrowView = (ImageView) findViewById(R.id.bar_toggle);
		headerBar.publishButton = (ImageView) findViewById(R.id.btn_publish);
		findViewById(R.id.book_listview_expand_header).setVisibility(View.VISIBLE);
		headerBar.setItemClickListener(headerClickListener);
		headerBar.setup();
		
		applyTheme();
	}

	/**
	 * Back finishes without setting a result, and tapping the title scrolls the list to the top.
	 */
	@Override
	public void onClick(View v) {
		if(v == emptyView){
			loadTopics();
		}else if(v == backButton)
			finish();
		else if(v == titleView){
			listView.smoothScrollToPosition(0);
		}
	}

}
