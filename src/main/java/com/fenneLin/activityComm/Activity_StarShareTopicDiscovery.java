/*
 * Shows a single-page discovery feed fetched with BookShareAPI.GetBookShareBarDiscoveryMainPage,
 * which answers as command 48 with a map of two lists. The recommendation list gets a heading item
 * in front and a style 8 item after it, is joined with the focused feed list, and replaces
 * whatever the BookBarAdapter held. Every reload (pull-down, retry, login result, or return with
 * the refresh flag set) sends that same request, since footer paging is off. focusSmallBar sends
 * focus changes, whose answers arrive as command 21 and trigger a new request.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta.MbookBarBaseStyleItem;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_0Item;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_8Item;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Activity_StarShareTopicDiscovery extends BookBarBaseActivity implements View.OnClickListener, IndexSelectionListener{
	ImageView backButton;
	ImageView searchIcon;
	EditText searchInput;
	AlignedTextView titleView;
	PullToRefreshListView listView;
	View divider;
	View searchBar;
	AutoNightTextView rightText;
	private NetRequestEmptyView emptyView;
	
	View.OnClickListener searchBarClickListener = new DiscoveryEmptyClickListener(this);
	AdapterView.OnItemClickListener itemClickListener = new DiscoveryItemClickListener(this);
	
	/**
	 * Returns false in every case; a callback that the base class consumes gets no further
	 * handling here.
	 */
	@Override
	public boolean OnNewDataArrived(int iCmd, int eCode, Object oParams,
			Object... args) {
		listView.finishRefresh();
		if (super.OnNewDataArrived(iCmd, eCode, oParams, args)){
			
		}else if(iCmd == 48){
			if(eCode == 0){
				@SuppressWarnings("unchecked")
				Map<String, List<MbookBarBaseStyleItem>> yestAdapter = (Map<String, List<MbookBarBaseStyleItem>>) oParams;
				// The two lists are taken from the map by key, and the recommendation list is
				// changed in place. With 3 recommendations and 5 feeds the result is the heading,
				// the 3 recommendations, the style 8 item and the 5 feeds, 10 entries in all.
				List<MbookBarBaseStyleItem> hotADAdapter = yestAdapter.get("recommends");
				List<MbookBarBaseStyleItem> hotBookAdapter = yestAdapter.get("focusedFeeds");
				List<MbookBarBaseStyleItem> totalAdapter = new ArrayList<MbookBarBaseStyleItem>();
				// Heading item of style 0, inserted at the front of the recommendation list.
				MbookBarStyle_0Item titleItem = new MbookBarStyle_0Item();
				titleItem.iTitle = "热门书吧";
				titleItem.iMore = 0;
				titleItem.iBg = 0;
				titleItem.iSubTitle = "";
				titleItem.iStyle = 0;
				// Style 8 entry with type 10 and target 8, appended after the recommendations.
				MbookBarStyle_8Item burstAdapter = new MbookBarStyle_8Item();
				burstAdapter.iTitle = "发现更多";
				burstAdapter.iType = 10;
		    	burstAdapter.iTargetId = 8;
		    	burstAdapter.iSubTitle = "";
		    	burstAdapter.iStyle = 8;
		    	// The heading and "more" entry are added only when there are recommendations.
		    	// Otherwise the first feed heading, if it has style 0, loses its background; an
		    	// empty feed list is left as it is.
		    	if(hotADAdapter.size()>0) {
		    		hotADAdapter.add(0, titleItem);
			    	hotADAdapter.add(burstAdapter);
		    	}else {
		    		if(hotBookAdapter.size()>0 && hotBookAdapter.get(0) instanceof MbookBarStyle_0Item)
		    			((MbookBarStyle_0Item)hotBookAdapter.get(0)).iBg = 0;
		    	}
		    	totalAdapter.addAll(hotADAdapter);
		    	totalAdapter.addAll(hotBookAdapter);
		    	// The result always replaces the list, since this page is never appended to.
		    	BookBarAdapter adapter = (BookBarAdapter)listView.getDataAdapter();
				if(adapter != null){
					adapter.replaceItems(totalAdapter);
					adapter.notifyDataSetChanged();
				}else{
					PlaceholderHolder placeHolder = new PlaceholderHolder(this, totalAdapter);
					adapter = new BookBarAdapter(placeHolder);
					listView.setAdapter(adapter);
				}
			}else if(eCode == Integer.MIN_VALUE){
				if(emptyView.getVisibility() != View.VISIBLE){
					Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
				}else{
					emptyView.setState(0);
				}
			}else {
				if(emptyView.getVisibility() != View.VISIBLE){
					Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
				}else{
					emptyView.setState(2);
				}
			}
		}else if(iCmd == 21){
			// The first element of args[0] tells a focus request (true) from an unfocus request
			// (false).
			Object[] params = (Object[])args[0];
			boolean toFocus = (Boolean)params[0];
			if(eCode == 0){
				if(toFocus)
					Toast.makeText(this, "关注成功", 2000).show();
				else
					Toast.makeText(this, "取消关注成功", 2000).show();
				BookBarHomeFragment.needRefresh = true;
				
				// The header indicator is shown while the page is fetched again, and the
				// finishRefresh call at the start of the next OnNewDataArrived stops it.
				listView.startHeaderRefresh();
				BookShareAPI.getInstance().GetBookShareBarDiscoveryMainPage(this);
				
			}else {
				if(toFocus)
					Toast.makeText(this, "关注失败", 2000).show();
				else
					Toast.makeText(this, "取消关注失败", 2000).show();
			}
		}
		return false;
	}
	
	/**
	 * The right text and search icon are styled from the skin and then hidden, the text as GONE
	 * and the icon as INVISIBLE, so the icon still takes up its space.
	 */
	@Override
	public final void applyTheme(){
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.page_bg, new int[0]));
		findViewById(R.id.top_title_frame).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.top_title_bg, new int[0]));
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.gesture_power_toggle, new int[]{0}));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.theme_white_back, new int[0]));
		titleView.setTextColor(SkinManager.getInstance().colors[0].iValue);
		listView.setSelector(SkinManager.getThemeDrawable(R.drawable.book_item_background, new int[]{0}));
		rightText.setColors(SkinManager.getInstance().colors[5], SkinManager.getInstance().nightColors[5]);
		searchIcon.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.gesture_power_toggle, new int[]{0}));
		searchIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.top_title_publish_lighten, new int[]{0}));
		((AutoNightImageView)findViewById(R.id.search_anchor_image)).setImageDrawable(SkinManager.getThemeDrawable(R.drawable.bookshare_search, new int[]{0}));
		rightText.setVisibility(View.GONE);
		searchIcon.setVisibility(View.INVISIBLE);
		AppUtils.updateCurrentTime();
	}

	/**
	 * Any position, pull-down included, fetches the whole page again.
	 */
	@Override
	public final void onIndexChanged(int position) {
		BookShareAPI.getInstance().GetBookShareBarDiscoveryMainPage(this);
	}
	
	
	/**
	 * Without a login this starts one with request code 100 for onActivityResult; otherwise
	 * direction 0 sends a focus request and any other value an unfocus request, answered as
	 * command 21.
	 */
	public final void focusSmallBar(int iBarId, int direction) {
		if(!InforSyn.getInstance().isLogin(this)) {
			FileSynHelper.getInstance().login(this, "all", 100);
		}else {
			if(direction==0)
				BookShareAPI.getInstance().BookShareSmallBarFocus(iBarId, true, this);
			else
				BookShareAPI.getInstance().BookShareSmallBarFocus(iBarId, false, this);
			
		}
	}
	
	
	/**
	 * For request codes other than 100, the reload depends on BookBarHomeFragment.needRefresh,
	 * which is read here but not reset.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 100) {
			if(resultCode == RESULT_OK) {
				BookShareAPI.getInstance().GetBookShareBarDiscoveryMainPage(this);
			}
		}else if(BookBarHomeFragment.needRefresh){
			BookShareAPI.getInstance().GetBookShareBarDiscoveryMainPage(this);
		}
	}
	
	/**
	 * Back is matched by view id rather than by field reference, and the title, registered as a
	 * click target in onCreate, scrolls the list to the top.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_btn){
			finish();
		}else if(v == emptyView){
			BookShareAPI.getInstance().GetBookShareBarDiscoveryMainPage(this);
		}else if(v == titleView){
			listView.smoothScrollToPosition(0);
		}
	}

	
	
	/**
	 * applyTheme runs after the views are found, since it dereferences them. The divider is hidden
	 * after that, and the first page request goes out last, once the listeners are in place.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookshare_topicdiscovery);
		
		titleView = (AlignedTextView) findViewById(R.id.text_title);
		titleView.disableTags();
		titleView.setLayoutMode(2);
		titleView.setOnClickListener(this);
		titleView.setRichText("精选发现");
		titleView.setVisibility(View.VISIBLE);
		rightText = (AutoNightTextView) findViewById(R.id.right_btn);
		backButton = (ImageView) findViewById(R.id.back_btn);
		listView = (PullToRefreshListView) findViewById(R.id.book_listview);
		searchBar = findViewById(R.id.book_search_tab);
		searchIcon = (ImageView) findViewById(R.id.toolbar_right_imv);
		searchInput = (EditText) findViewById(R.id.search_anchor);
		listView.setDividerHeight(AppUtils.dpToPx(0));
		listView.setPadding(0, 0, 0, 0);
		listView.setRefreshListener(this);
		listView.setHeaderRefreshEnabled(true);
		// With footer refresh off, the list can only be reloaded from the top.
		listView.setFooterRefreshEnabled(false);
		listView.setOnItemClickListener(itemClickListener);
		divider = findViewById(R.id.start_divider);
		backButton.setOnClickListener(this);
		
		emptyView = (NetRequestEmptyView) findViewById(R.id.error_view);
		emptyView.setOnRetryClickListener(this);
		listView.setEmptyView(emptyView);
		
		applyTheme();
		divider.setVisibility(View.GONE);
		searchBar.setOnClickListener(searchBarClickListener);
		
		BookShareAPI.getInstance().GetBookShareBarDiscoveryMainPage(this);
	}

}
