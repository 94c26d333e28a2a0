/*
 * Builds the book-bar home screen: a pull-to-refresh main list with a sticky five-column forum
 * grid and banner headers, and a search result list that takes the forum panel's place while
 * searching. onCreateView inflates the layout once, wires the listeners, shows a placeholder forum
 * and requests the main page. Replies arrive through OnNewDataArrived: command 15 fills the forum
 * grid, the banners and the main adapter, and command 47 fills the search adapter. The inflated
 * contentView is kept and reused when the view is recreated. onUserVisibilityChanged reapplies the
 * skin to every view the fragment holds.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookshare.BookShareMeta.MBookBarBanner;
import com.fenneLin.bookshare.BookShareMeta.MbookBarBaseStyleItem;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_0Item;
import com.fenneLin.bookshare.BookShareMeta.TopForum;
import com.fenneLin.comment.DataListener;
import com.fenneLin.image.ImageCache;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.BannerViewGallery_New;
import com.fenneLin.views.BookBarStyle_29_Fragment;
import com.fenneLin.views.HotCommentLineDivider;
import com.fenneLin.views.ListViewInvalidator;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.NoScrollGridView;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.RoundRectLayout;
import com.fenneLin.views.ViewPagerIndicator;

import com.fenneLin.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BookBarHomeFragment extends BaseFragment implements View.OnClickListener, DataListener {
	/**
	 * Static reference to the current fragment, set when the view is first built and cleared in
	 * onDestroy, or in onPause once the host activity is finishing.
	 */
	private static BookBarHomeFragment instance;
	/**
	 * Shared flag read by onActivityResult; any code that sets it makes the next activity result
	 * reload the main page.
	 */
	public static boolean needRefresh=false;
	/**
	 * Time of the last avatar click in milliseconds, shared by all instances; onClick uses it to
	 * ignore clicks that come less than 1000 ms after the previous one.
	 */
	private static long lastClickTime=0L;
	View searchBarView;
	ImageView searchButton;//搜索按钮
	EditText searchEdit;
	HotCommentLineDivider headerDivider;//“今日热点”
	PullToRefreshListView mainListView,searchListView;//主列表和搜索结果列表
	FrameLayout forumContainer;
	AutoNightTextView titleView;
	ImageView avatarView;
	RoundRectLayout searchPanel;
	LinearLayout forumBar;
	View.OnClickListener searchClickListener=new BookBarSearchClickListener(this);
	AdapterView.OnItemClickListener itemClickListener=new ItemClickPerformer(this);
	TextView.OnEditorActionListener editorActionListener=new BookBarSearchEditorListener(this);
	BannerViewGallery_New bannerGallery;
	BookBarStyle_29_Fragment bannerFragment;
	View bannerSpacer;
	/**
	 * Two refresh listeners share one class; the boolean tells the main list's instance from the
	 * search list's.
	 */
	IndexSelectionListener mainRefreshListener=new BookBarRefreshListener(this, false),searchRefreshListener=new BookBarRefreshListener(this, true);
	/**
	 * Keyword of the current search, stored when a search is retried from the empty view.
	 */
	String searchKeyword;
	NoScrollGridView forumGrid;
	AdapterView.OnItemClickListener forumClickListener=new BookBarForumClickListener(this);
	private NetRequestEmptyView mainEmptyView,searchEmptyView;
	ViewPagerIndicator tabIndicator;
	private void setPanelVisibility(int aPanel,int aList)//预览和搜索列表,两者只能显示其中之一
	{
		forumContainer.setVisibility(aPanel);
		searchListView.setVisibility(aList);
	}
	/**
	 * Lazily adds up to three header views to the main list: the hot-topics divider, the style-29
	 * banner view and a spacer. Each is added only once and then shown, hidden or rebound. The
	 * divider is created first, so it sits above the banner view.
	 */
	private void updateBanners(List<MBookBarBanner> aBanners)
	{
		BookShareMeta.MbookBarBaseStyleItem aBarDestItem=null;
		if(headerDivider==null)
		{
			headerDivider=(HotCommentLineDivider)LayoutInflater.from(hostActivity).inflate(R.layout.hot_comment_linebtn, null);//加载“今日热点”标题
			headerDivider.setData("今 日 热 点", 1);
			int m_1=AppUtils.dpToPx(1.0F);
			headerDivider.setPadding(13*m_1, 8*m_1, 13*m_1, 0);
			mainListView.addHeaderView(headerDivider);
		}
		if(aBanners.size()>0)
		{
			// Wraps the banner list in one item; the wrapper and every banner get iStyle 29 before
			// being bound to the style-29 banner view.
			aBarDestItem=new BookShareMeta.MbookBarBaseStyleItem();
			aBarDestItem.iBanners=aBanners;
			for(int k=0;k<aBarDestItem.iBanners.size();k++)
				aBarDestItem.iBanners.get(k).iStyle=29;
			aBarDestItem.iStyle=29;
			if(bannerFragment==null)
			{
				bannerFragment=new BookBarStyle_29_Fragment(getActivity());
				bannerFragment.setPadding(AppUtils.dpToPx(15.0F),AppUtils.dpToPx(8.0F),AppUtils.dpToPx(15.0F),AppUtils.dpToPx(8.0F));
				mainListView.addHeaderView(bannerFragment);
			}
			bannerFragment.setVisibility(View.VISIBLE);
			bannerFragment.bind(aBarDestItem, 0);
		}
		else if(bannerFragment!=null) {
			bannerFragment.setVisibility(View.GONE);
		}
		if(aBanners.size()>0)//间隔视图,目前始终隐藏
		{
			if(bannerSpacer==null)
			{
				bannerSpacer=new View(getActivity());
				AbsListView.LayoutParams aLayoutParam_2=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
				aLayoutParam_2.height=AppUtils.dpToPx(20.0F);
				int aDrawable_121=R.drawable.style_title_empty;
				bannerSpacer.setLayoutParams(aLayoutParam_2);
				bannerSpacer.setBackgroundDrawable(SkinManager.getThemeDrawable(aDrawable_121, new int[]{0}));
				// Added as a header that cannot be selected, and hidden in every branch below.
				mainListView.addHeaderView(bannerSpacer,null,false);
				bannerSpacer.setVisibility(View.GONE);
			}
			else
			{
				bannerSpacer.setVisibility(View.GONE);
			}
		}
		else if(bannerSpacer!=null)
		{
			bannerSpacer.setVisibility(View.GONE);
		}
	}
	/**
	 * The first call builds the forum grid and attaches it to forumBar. Later calls replace the
	 * items of the existing adapter in place and notify it, so the grid and its adapter are
	 * created only once.
	 */
	private void updateForums(List<TopForum> aForums)
	{
		if(this.forumGrid==null)
		{
			NoScrollGridView aForumsGrid;
			aForumsGrid=new NoScrollGridView(hostActivity);
			this.forumGrid=aForumsGrid;
			int m_1= AppUtils.dpToPx(1.0F);
			// Five columns stretched to fill the width; with NoScrollGridView the forums wrap into
			// rows rather than scroll.
			aForumsGrid.setNumColumns(5);
			aForumsGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			aForumsGrid.setVerticalSpacing(0*m_1);
			aForumsGrid.setSelector(SkinManager.getThemeDrawable(R.drawable.transparentbg, new int[]{0}));
			aForumsGrid.setPadding(12*m_1, 15*m_1, 12*m_1, 15*m_1);
			// ForumGridAdapter renders each forum cell, and ItemListAdapter wraps it with the item
			// layout to serve as the grid's adapter.
			ForumGridAdapter aAdapter=new ForumGridAdapter(this, this.getActivity(), aForums);
			com.fenneLin.adapter.ItemListAdapter aListAdapter=new com.fenneLin.adapter.ItemListAdapter(aAdapter, R.layout.activity_shuba_forum_item);
			aForumsGrid.setAdapter(aListAdapter);
			aForumsGrid.setOnItemClickListener(forumClickListener);
			this.forumBar.addView(aForumsGrid);
			// Posted to the main list's queue so the forum bar is made its sticky header on a
			// later pass of the UI thread, after the grid has been added.
			mainListView.post(new BookBarScrollTask(this));
		}
		else
		{
			com.fenneLin.adapter.ItemListAdapter aListAdapter=(com.fenneLin.adapter.ItemListAdapter)this.forumGrid.getAdapter();
			// The adapter's backing list is cleared and refilled, so the caller's list is copied
			// in and not kept.
			List aList=aListAdapter.host.items;
			aList.clear();
			aList.addAll(aForums);
			aListAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public final boolean interceptBackPress()
	{
		return this.contentView != null;
	}
	@Override
	public final void onShow()
	{
		super.onShow();
		if(this.mainListView != null)
		{
			// Hides the main list's sticky forum header each time the fragment is shown.
			mainListView.hideStickHeader(true);
		}
	}
	@Override
	public final void onHide()
	{
		if(StringUtils.isNotEmpty(InforSyn.getInstance().getUser().getPortrait()))
		{
			avatarView.setTag(R.id.tag_first, InforSyn.getInstance().getUser().getPortrait());
			avatarView.setTag(R.id.tag_eight, Boolean.valueOf(false));
			ImageCache.getInstance().displayAsync(avatarView,new Object[0]);
		}
		else if(FileSynHelper.getInstance().getBaiduPCS().getBaiduPortrait() != null)
		{
			avatarView.setTag(R.id.tag_first,FileSynHelper.getInstance().getBaiduPCS().getBaiduPortrait());
			avatarView.setTag(R.id.tag_eight,Boolean.valueOf(false));
			ImageCache.getInstance().displayAsync(avatarView, new Object[0]);
		}
		else
		{
			avatarView.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.user_head_icon_logout, new int[0]));
		}
	}
	@Override
	public final boolean OnNewDataArrived(int aCmd, int aRv, Object aData,Object... aArgs)
	{
		mainListView.finishRefresh();
		searchListView.finishRefresh();
		if(aCmd==15)
		{
			if(aRv==0)
			{
				Map aDatas=(Map)aData;
				// Only the forums entry may be null; recommends, focusedFeeds and banners are
				// dereferenced below, so the reply must include them.
				List<TopForum> aForums=(List<TopForum>)aDatas.get("forums");
				List<MbookBarBaseStyleItem> aRecommends=(List<MbookBarBaseStyleItem>)aDatas.get("recommends");
				List<MbookBarBaseStyleItem> aFeeds=(List<MbookBarBaseStyleItem>)aDatas.get("focusedFeeds");
				List<MBookBarBanner> aBanners=(List<MBookBarBanner>)aDatas.get("banners");	
				// Extra forum with id Integer.MAX_VALUE, appended last; ForumGridAdapter draws
				// this id with the add icon and no focus badge.
				TopForum aAskForum=new TopForum();
				aAskForum.iId=Integer.MAX_VALUE;
				aAskForum.iBadgeIndex=0;
				aAskForum.iName="读书部落";
				aAskForum.iPortrait="";
				aAskForum.iRole=0;
				if(aForums==null)
				{
					aForums=new ArrayList<TopForum>();
				}
				aForums.add(aAskForum);
				this.updateForums(aForums);
				if(aRecommends.size()>0)
				{
					// Marks the last recommended item with position 2.
					MbookBarBaseStyleItem aTag=aRecommends.get(aRecommends.size()-1);
					aTag.iPosition=2;
				}
				// Main list order is the recommends, then a style-0 section header, then the
				// feeds. For example, 3 recommends and 5 feeds give 9 rows, with the header at
				// index 3.
				List aDestList=new ArrayList();
				aDestList.addAll(aRecommends);
				MbookBarStyle_0Item aLogo=new MbookBarStyle_0Item();
				aLogo.iTitle="热门书吧动态 - 只推荐你关注的";
				aLogo.iMore=0;
				aLogo.iBg=1;
				aLogo.iSubTitle="全部书吧";
				aLogo.iStyle=0;
				aLogo.iType=10;
				aFeeds.add(0,aLogo);
				aDestList.addAll(aFeeds);
				// Skipped when both recommends and banners are empty, so any banner header already
				// shown keeps its current content and visibility.
				if(aRecommends.size()>0||aBanners.size()>0)
				{
					this.updateBanners(aBanners);
				}
				// A later page load reuses the existing adapter and replaces its items; only the
				// first load creates the adapter.
				BookBarAdapter aDestAdapter=(BookBarAdapter)mainListView.getDataAdapter();
				if(aDestAdapter!=null)
				{
					aDestAdapter.replaceItems(aDestList);
					aDestAdapter.notifyDataSetChanged();
				}
				else
				{
					aDestAdapter=new BookBarAdapter(new PlaceholderHolder(hostActivity, aDestList));
					mainListView.setAdapter(aDestAdapter);
				}
			}
			else if(aRv==Integer.MIN_VALUE)
			{
				// A toast is shown when the list already has content and its empty view is hidden;
				// otherwise the empty view is switched to a state instead.
				if(this.mainEmptyView.getVisibility()!=View.VISIBLE)
				{
					Toast.makeText(hostActivity,"~没有更多数据~", Toast.LENGTH_SHORT).show();
				}
				else
				{
					mainEmptyView.setState(0, new String[0]);
				}
			}
			else
			{
				if(this.mainEmptyView.getVisibility()!=View.VISIBLE)
				{
					Toast.makeText(hostActivity,"获取数据失败，请重试", Toast.LENGTH_SHORT).show();
				}
				else
				{
					this.mainEmptyView.setState(2, new String[0]);
				}
			}
		}
		else if(aCmd==47)
		{
			if(aRv==0)
			{
				Map aDatas=(Map)aData;
				List<MbookBarBaseStyleItem> aForums=(List<MbookBarBaseStyleItem>)aDatas.get("forums");
				List<MbookBarBaseStyleItem> aTopics=(List<MbookBarBaseStyleItem>)aDatas.get("topics");			
				List aDestList=new ArrayList();
				// aArgs[0] must be a Map holding the Boolean "aReset"; true means a new search
				// that replaces the list, false means a further page that is appended.
				boolean aReset=(Boolean)((Map)aArgs[0]).get("aReset");
				// Section headers are added only on a reset and only above a non-empty section, so
				// appended pages never repeat them.
				if(aForums.size()>0&&aReset)
				{
					MbookBarStyle_0Item aLogo=new MbookBarStyle_0Item();
					aLogo.iTitle="小吧搜索结果";
					aLogo.iMore=0;
					aLogo.iBg=0;
					aLogo.iSubTitle="    ";
					aLogo.iStyle=0;
					aForums.add(0,aLogo);
				}
				if(aTopics.size()>0&&aReset)
				{
					MbookBarStyle_0Item aLogo=new MbookBarStyle_0Item();
					aLogo.iTitle="帖子搜索结果";
					aLogo.iMore=0;
					// The topic header takes iBg 1 when a forum section sits above it and 0 when
					// it is first. For example, a reset with 2 forums and 3 topics gives 7 rows:
					// forum header, 2 forums, topic header, 3 topics.
					aLogo.iBg=aForums.size()>0?1:0;
					aLogo.iSubTitle="    ";
					aLogo.iStyle=0;
					aTopics.add(0,aLogo);
				}
				aDestList.addAll(aForums);
				aDestList.addAll(aTopics);
				BookBarAdapter aDestAdapter=(BookBarAdapter)searchListView.getDataAdapter();
				if(aDestAdapter!=null)
				{
					if(aReset)
					{
						aDestAdapter.replaceItems(aDestList);
					}
					else
					{
						aDestAdapter.appendItems(aDestList, false);
					}
					aDestAdapter.notifyDataSetChanged();
				}
				else
				{
					aDestAdapter=new BookBarAdapter(new PlaceholderHolder(hostActivity, aDestList));
					searchListView.setAdapter(aDestAdapter);
				}
			}
			else
			{
				boolean aReset=(Boolean)((Map)aArgs[0]).get("aReset");
				BookBarAdapter aDestAdapter=(BookBarAdapter)searchListView.getDataAdapter();
				// On a failed reset the old results are cleared first, so the empty view can show
				// the failure and no stale rows from the previous keyword remain.
				if(aDestAdapter!=null && aReset)
				{
					aDestAdapter.replaceItems(new ArrayList());
					aDestAdapter.notifyDataSetChanged();
				}
				if(aRv==Integer.MIN_VALUE)
				{
					if(this.searchEmptyView.getVisibility()!=View.VISIBLE)
					{
						Toast.makeText(hostActivity,"~没有更多数据~", Toast.LENGTH_SHORT).show();
					}
					else
					{
						searchEmptyView.setState(0, new String[]{"无搜索结果"});
					}
				}
				else
				{
					if(this.searchEmptyView.getVisibility()!=View.VISIBLE)
					{
						Toast.makeText(hostActivity,"获取数据失败，请重试", Toast.LENGTH_SHORT).show();
					}
					else
					{
						this.searchEmptyView.setState(2, new String[0]);
					}
				}
			}
		}
		return false;
	}
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState)//(为根布局加载内容)
	{
		// The view is built only once. On later calls it is detached from its old parent first,
		// because Android lets a view have only one parent.
		if(this.contentView != null)
		{
			if(this.contentView.getParent() != null)
			{
				((ViewGroup)this.contentView.getParent()).removeView(this.contentView);
			}
			return this.contentView;
		}
		else
		{
			// Assigns the static field through this.
			this.instance=this;
			this.contentView=inflater.inflate(R.layout.act_bookshare_main, null);
			this.titleView=(AutoNightTextView)contentView.findViewById(R.id.act_name);

			this.avatarView=(ImageView)contentView.findViewById(R.id.act_avatar);//头像
			this.mainListView=(PullToRefreshListView)contentView.findViewById(R.id.main_list);//主列表
			this.searchListView=(PullToRefreshListView)contentView.findViewById(R.id.search_list);//搜索结果列表
			this.searchBarView=contentView.findViewById(R.id.act_searchebar_search);
			this.searchButton=(ImageView)contentView.findViewById(R.id.act_searchbar_img);
			this.searchEdit=(EditText)contentView.findViewById(R.id.act_searchbar_edt);//搜索框
			this.searchEdit.setOnEditorActionListener(this.editorActionListener);
			this.mainEmptyView=(NetRequestEmptyView)contentView.findViewById(R.id.main_empty);//主列表为空时提示
			this.searchEmptyView=(NetRequestEmptyView)contentView.findViewById(R.id.search_empty);//搜索结果为空时提示
			this.mainEmptyView.setOnRetryClickListener(this);
			this.mainListView.setEmptyView(mainEmptyView);
			this.searchEmptyView.setOnRetryClickListener(this);
			this.searchListView.setEmptyView(searchEmptyView);
			this.mainListView.setDividerHeight(AppUtils.dpToPx(0.0F));
			this.mainListView.setRefreshListener(mainRefreshListener);
			mainListView.setHeaderRefreshEnabled(true);
			this.mainListView.setOnItemClickListener(itemClickListener);
			this.mainListView.setFooterRefreshEnabled(false);
			this.searchListView.setDividerHeight(AppUtils.dpToPx(0.0F));
			this.searchListView.setRefreshListener(searchRefreshListener);
			this.searchListView.setHeaderRefreshEnabled(true);
			this.searchListView.setOnItemClickListener(itemClickListener);
			this.searchPanel=(RoundRectLayout)contentView.findViewById(R.id.search_panel);
			this.avatarView.setOnClickListener(this);
			this.forumContainer=(FrameLayout)contentView.findViewById(R.id.action_panel);
			this.forumBar=(LinearLayout)contentView.findViewById(R.id.action_options);
			this.tabIndicator=(ViewPagerIndicator)contentView.findViewById(R.id.tab_indicator);
			ImageView aFloatButton=(ImageView)contentView.findViewById(R.id.int_icon_button);//切换面板
			aFloatButton.setOnTouchListener(new FloatButtonTouchListener(this, aFloatButton));
			// Applies the initial skin; it must run after every view field it touches has been
			// looked up above.
			this.onUserVisibilityChanged(true);
			this.searchPanel.setVisibility(View.GONE);
			this.searchBarView.setOnClickListener(this.searchClickListener);
			List<TopForum> aForums=new ArrayList<TopForum>();
			// Placeholder forum with id Integer.MIN_VALUE, which ForumGridAdapter renders
			// invisible, so the grid has one cell until the real forums arrive.
			TopForum aBackupForum=new TopForum();
			aBackupForum.iId=Integer.MIN_VALUE;
			aBackupForum.iBadgeIndex=0;
			aBackupForum.iName="添加关注";
			aBackupForum.iPortrait="";
			aForums.add(aBackupForum);
			this.updateForums(aForums);
			BookShareAPI.getInstance().GetBookShareBarMainPage(this);
			return this.contentView;
		}
	}
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The flag is cleared before reloading, so only one reload happens per time it is set.
		if(needRefresh)
		{
			needRefresh=false;
			this.mainListView.startHeaderRefresh();
			BookShareAPI.getInstance().GetBookShareBarMainPage(this);
		}
	}
	@Override
	public final boolean onKeyEvent(int keyCode, KeyEvent event)//处理搜索状态下的后退键
	{
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0)
		{
			// Leaving search mode restores the forum panel, fades the search panel out and the tab
			// indicator in, clears the keyword and consumes the key; in other cases false is
			// returned and the key is passed on.
			if(this.searchPanel.getVisibility() == View.VISIBLE)//当后退时搜索面板在显示
			{
				this.setPanelVisibility(View.VISIBLE, View.GONE);//不显示搜索列表
				Animation aAnim=AnimationUtils.loadAnimation(hostActivity,R.anim.search_fade_out);
				Animation aAnim_2=AnimationUtils.loadAnimation(hostActivity,R.anim.search_fade_in);
				searchPanel.startAnimation(aAnim);//搜索状态返回
				this.tabIndicator.startAnimation(aAnim_2);
				this.searchEdit.setText("");
				this.searchPanel.setVisibility(View.GONE);
				this.tabIndicator.setVisibility(View.VISIBLE);
				this.titleView.setVisibility(View.GONE);
				this.searchButton.setVisibility(View.VISIBLE);
				return true;
			}
			else if(event.getRepeatCount()==0)
			{
			}
		}
		return false;
	}
	@Override
	public final void onUserVisibilityChanged(boolean isInit)
	{
		int aDrawable_87=R.drawable.clientbg;
		contentView.setBackgroundDrawable(SkinManager.getThemeDrawable(aDrawable_87, new int[0]));
		int aDrawable_13=R.drawable.titlebg;
		this.contentView.findViewById(R.id.title_text_container).setBackgroundDrawable(SkinManager.getThemeDrawable(aDrawable_13, new int[0]));
		// The same circle selector drawable is used as background for both the avatar and the
		// search button.
		aDrawable_87=R.drawable.group_img_circleselector;
		this.avatarView.setBackgroundDrawable(SkinManager.getThemeDrawable(aDrawable_87, new int[]{0}));
		aDrawable_13=R.drawable.toolbar_dynamic;
		// Resets the avatar image to the toolbar icon; onHide later puts the portrait or the
		// logged-out icon in its place.
		this.avatarView.setImageDrawable(SkinManager.getThemeDrawable(aDrawable_13, new int[0]));
		titleView.setColors(SkinManager.getInstance().colors[0], SkinManager.getInstance().nightColors[0]);
		this.searchButton.setBackgroundDrawable(SkinManager.getThemeDrawable(aDrawable_87, new int[]{0}));
		aDrawable_13=R.drawable.toolbar_searchbook;
		this.searchButton.setImageDrawable(SkinManager.getThemeDrawable(aDrawable_13, new int[0]));
		aDrawable_13=R.drawable.bookstore_titlebar_search;
		((AutoNightImageView)contentView.findViewById(R.id.act_select_divied_icon_line)).setImageDrawable(SkinManager.getThemeDrawable(aDrawable_13, new int[0]));
		this.titleView.setVisibility(View.GONE);
		this.searchButton.setVisibility(View.VISIBLE);
		
		this.searchEdit.setTextColor(SkinManager.getInstance().colors[0].iValue);
		// The hint uses the main text color with alpha adjusted to 80.
		this.searchEdit.setHintTextColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[0].iValue, 80));
		this.forumBar.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bookshelf_topbg_v3, new int[]{1, SkinManager.getTopBarColor(), 2}));
		this.mainListView.setSelector(SkinManager.getThemeDrawable(R.drawable.listselector, new int[]{0}));
		this.searchListView.setSelector(SkinManager.getThemeDrawable(R.drawable.listselector, new int[]{0}));
		ListViewInvalidator.invalidateListViews(this.mainListView);
		ListViewInvalidator.invalidateListViews(this.searchListView);
		if(!isInit)//非首次调用时刷新已有子视图的皮肤
		{
			this.mainEmptyView.applyProgressDrawable();
			this.mainListView.applySkinDrawables();
			this.searchListView.applySkinDrawables();
			if(this.headerDivider != null)
			{
				this.headerDivider.applyPadding();
				int m_1= AppUtils.dpToPx(1.0F);
				this.headerDivider.setPadding(13*m_1, 8*m_1, 13*m_1, 0);
			}

			if(this.bannerFragment!=null)
			{
				this.bannerFragment.applyLayout();
			}
		}

		// Search panel colors are derived from skin color 5 with alpha 20 and 35.
		this.searchPanel.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[5].iValue, 20), AppUtils.adjustAlpha(SkinManager.getInstance().colors[5].iValue, 35));
		AppUtils.updateCurrentTime();
		if(this.forumGrid != null)
		{
			this.forumGrid.invalidateViews();
		}

		if(this.bannerGallery != null)
		{
			this.bannerGallery.refresh();
		}

		if(this.tabIndicator != null)
		{
			this.tabIndicator.refreshTheme();
		}

	}
	@Override
	public final void onPause()
	{
		super.onPause();
		// The static reference is dropped only when the host activity is finishing; an ordinary
		// pause keeps it.
		if(this.hostActivity.isFinishing())
		{
			this.instance=null;
		}

	}
	@Override
	public final void onClick(View view)
	{
		if(view.getId() == R.id.act_avatar)//头像
		{
			Time aCurTime=new Time();
			aCurTime.setToNow();
			// lastClickTime is updated even when the jump is skipped, so steady rapid tapping
			// never opens the page. For example, clicks at 5000, 5500 and 6200 ms: the first opens
			// it, the second is 500 ms after the first, and the third is only 700 ms after the
			// second.
			boolean aCanJump=aCurTime.toMillis(true)-BookBarHomeFragment.lastClickTime>1000L;//两次点击至少相差1s才能跳转
			lastClickTime=aCurTime.toMillis(true);
			if(aCanJump)
			{
				Bundle aBundle=new Bundle();
				Intent aIntent=new Intent(this.getActivity(),Activity_StarShareTopicPersonal.class);
				aIntent.putExtras(aBundle);
				this.getActivity().startActivity(aIntent);
			}
		}
		else if(view==this.mainEmptyView)//主列表为空时点击重试
		{
			BookShareAPI.getInstance().GetBookShareBarMainPage(this);
			this.mainEmptyView.setState(1, new String[0]);
		}
		else if(view==this.searchEmptyView)//无搜索结果时点击重新搜索
		{
			// Retries with the current text of the search box, not the stored keyword, and
			// requests a fresh result list with reset true.
			String aKeyword=this.searchEdit.getText().toString().trim();
			this.setPanelVisibility(View.GONE, View.VISIBLE);
			this.searchKeyword=aKeyword;
			this.searchEmptyView.setState(1, new String[0]);
			BookShareAPI.getInstance().GetBookShareBarSearchResult(true, aKeyword, 0, 0L, 0, this);
			InputMethodManager aInput=(InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if(aInput!=null)
			{
				aInput.hideSoftInputFromWindow(this.searchEdit.getWindowToken(), 0);//隐藏软键盘
			}
		}
	}
	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		this.instance=null;
	}

}
