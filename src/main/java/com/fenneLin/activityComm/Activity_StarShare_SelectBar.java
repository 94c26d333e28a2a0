/*
 * Lets the user pick which of their book bars a book is shared to, then hands the updated publish
 * arguments to the publish screen. onCreate reads the publish arguments and checks login, starting
 * a login screen under request code 100 when needed; onActivityResult then either loads the bar
 * list or closes. OnNewDataArrived takes two kinds of result: the bar list, which it regroups into
 * followed and unfollowed sections, and a follow request, which on success goes straight to
 * selectForum. Every path that reaches selectForum depends on publishArgs having been filled from
 * the intent.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper.BookSynTask;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta.MBookBarPublishArgs;
import com.fenneLin.bookshare.BookShareMeta.MbookBarBaseStyleItem;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_0Item;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_4Item;
import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.entity.BookManager;
import com.fenneLin.entity.BookSearchItem;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import com.fenneLin.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar list results come back through OnNewDataArrived, and the listener for the pull-to-refresh
 * list is this activity.
 */
public class Activity_StarShare_SelectBar extends BookBarBaseActivity implements View.OnClickListener, IndexSelectionListener{

private ImageView backButton;
private ImageView rightIcon;
private AlignedTextView titleView;
private NetRequestEmptyView emptyView;
PullToRefreshListView listView;

/**
 * Every loaded batch, headers included, is appended here and never cleared.
 */
private List<MbookBarBaseStyleItem> items = new ArrayList<MbookBarBaseStyleItem>();
/**
 * Must arrive as the "default_intent_key" extra; selectForum and the login check both dereference
 * it.
 */
private MBookBarPublishArgs publishArgs;

/**
 * Row taps are delegated to a separate listener that is given this activity.
 */
AdapterView.OnItemClickListener itemClickListener = new SelectBarItemClickListener(this);

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	publishArgs = (MBookBarPublishArgs)getIntent().getSerializableExtra("default_intent_key");
    setContentView(R.layout.activity_starsharepublish);
    backButton = (ImageView) findViewById(R.id.titlebar_back_btn);
    backButton.setOnClickListener(this);
	rightIcon = (ImageView)findViewById(R.id.titlebar_right_icon);
	rightIcon.setVisibility(View.INVISIBLE);
	titleView = (AlignedTextView) findViewById(R.id.titlebar_title);
	titleView.disableTags();
	titleView.setLayoutMode(2);
	titleView.setRichText("选择要分享的书吧");
	
	listView = (PullToRefreshListView) findViewById(R.id.bookbar_list);
	listView.setRefreshListener(this);
	// Both header and footer refresh are off, so the list is loaded only by loadForumList.
	listView.setFooterRefreshEnabled(false);
	listView.setHeaderRefreshEnabled(false);
	
	emptyView = (NetRequestEmptyView) findViewById(R.id.bookbar_empty_view);
	emptyView.setOnClickListener(this);
	listView.setEmptyView(emptyView);
	
	listView.setOnItemClickListener(itemClickListener);
	
	applyTheme();
	
	// With store 0, the list is loaded only after login succeeds, through onActivityResult with
	// request code 100; the early return stops the load here.
	if(publishArgs.iBookStore==0){//百度云
		if (!FileSynHelper.getInstance().isLogin(this)) {
			FileSynHelper.getInstance().login(this, "baidu", 100);
			return;
		}
	}else{
		if(!InforSyn.getInstance().isLogin(this)){
			FileSynHelper.getInstance().login(this, "all", 100);
		}
	}
	loadForumList();
}

private void loadForumList(){
	BookShareAPI.getInstance().GetPersonalForumList(0, 0, this, true);
	// Empty-view state 1 is shown while the request runs; the result handler later switches it to
	// 0 (no data) or 2 (failure).
	emptyView.setState(1, new String[0]);
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Request code 100 matches the login calls in onCreate; a cancelled login closes the screen,
	// since sharing needs the bar list.
	if (requestCode == 100) {
		if(resultCode ==RESULT_OK){
			loadForumList();
		}else{
			finish();
		}
	}
}

@SuppressWarnings("unchecked")
@Override
public boolean OnNewDataArrived(int what, int errcode, Object retObj, Object... args) {
	// Only results the base class did not consume are handled here; true is returned either way.
	if(!super.OnNewDataArrived(what, errcode, retObj, args)){
		// what 40 is the bar-list result. It is regrouped so followed bars (a style-4 item with
		// iConcerned 1) come first under their header, followed by the other bars under theirs.
		// For example, [A followed, B, C followed] becomes [followed header, A, C, unfollowed
		// header, B].
		if(what==40){
			if(0==errcode){
				// args[1] selects replace (true, the default when null) or append (false) for the
				// adapter below.
				boolean fil =  args[1]!=null?((Boolean)args[1]):true;
				List<MbookBarBaseStyleItem> rlt = (List<MbookBarBaseStyleItem>) retObj;
				
				MbookBarStyle_0Item type_focus = new MbookBarStyle_0Item();
				type_focus.iTitle = "已关注书吧";
				type_focus.iMore = 0;
				type_focus.iBg = 0;
				type_focus.iSubTitle = "全部书吧";
				type_focus.iStyle = 0;
				type_focus.iType = 10;
				
				MbookBarStyle_0Item type_unfocus = new MbookBarStyle_0Item();
				type_unfocus.iTitle = "未关注书吧";
				type_unfocus.iMore = 0;
				type_unfocus.iBg = 0;
				type_unfocus.iSubTitle = "全部书吧";
				type_unfocus.iStyle = 0;
				type_unfocus.iType = 10;
				
				List<MbookBarBaseStyleItem> tmps = new ArrayList<MbookBarBaseStyleItem>();
				MbookBarBaseStyleItem item = null;
				int count=rlt.size();
				//区分已关注和未关注的书吧
				for(int i=count-1;i>=0;i--){
					item = rlt.get(i);
					item.iUseType = 1;
					if(item instanceof MbookBarStyle_4Item && 1==((MbookBarStyle_4Item)item).iConcerned){
						tmps.add(0,rlt.remove(i));
					}
				}
				//加一个未关注的
				if(tmps.size()!=count){
					rlt.add(0,type_unfocus);
				}
				//加一个已关注的
				if(tmps.size()>0){
					// Followed bars go in before their header is inserted at index 0, so the
					// header ends up above them.
					rlt.addAll(0,tmps);
					rlt.add(0,type_focus);
				}
				
				items.addAll(rlt);
				
				BookBarAdapter adapter = (BookBarAdapter) listView.getDataAdapter();
				if(adapter!=null){
					if(fil){
						adapter.replaceItems(rlt);
					}else{
						adapter.appendItems(rlt, true);
					}
					adapter.notifyDataSetChanged();
				}else{
					PlaceholderHolder holder = new PlaceholderHolder(this, rlt);
					adapter = new BookBarAdapter(holder);
					listView.setAdapter(adapter);
				}
	    	}else if(Integer.MIN_VALUE==errcode){
	    		if(emptyView.getVisibility()!=View.VISIBLE){
	    			Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
	    		}else{
	    			emptyView.setState(0, new String[0]);
	    		}
	    	}else{
	    		if(emptyView.getVisibility()!=View.VISIBLE){
	    			Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
	    		}else{
	    			emptyView.setState(2, new String[0]);
	    		}
	    	}
		}else if(what == 21){
			Object[] focusArgs = (Object[])args[0];
			boolean focus = (Boolean)focusArgs[0];
			Object[] forumArgs = (Object[])focusArgs[1];
			if(errcode == 0){
				if(focus){
					Toast.makeText(this, "关注成功", 2000).show();
				}else{
					Toast.makeText(this, "取消关注成功", 2000).show();
				}
				// The home fragment is flagged to reload, and the bar is then selected right away
				// so sharing continues after following.
				BookBarHomeFragment.needRefresh = true;
				selectForum((Integer)forumArgs[0], (String)forumArgs[1]);
			}else {
				if(focus){
					Toast.makeText(this, "关注失败", 2000).show();
				}else{
					Toast.makeText(this, "取消关注失败", 2000).show();
				}
			}
		}
	}
	return true;
}
 @Override
 public final void applyTheme(){
	 getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.book_bg));
	 findViewById(R.id.title).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.title_bg));
	 backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.button_bg, 0));
	 backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.back));
	 titleView.setTextColor(SkinManager.getInstance().colors[0].iValue);
	 
	 listView.setSelector(SkinManager.getThemeDrawable(R.drawable.shelf_item_bg, 0));
	 listView.setDivider(SkinManager.getThemeDrawable(R.drawable.bookshelf_divider));
}
 @Override
public void onClick(View v) {
	if(v == backButton){
		finish();
	}else if(v==emptyView){
		loadForumList();
	}
}
@Override
public final void onIndexChanged(int newIndex) {
}

/**
 * Turns publishArgs into a share to the chosen bar and opens the publish screen in place of this
 * one.
 */
public final void selectForum(int forumId,String createrStr){
	Bundle args = new Bundle();
	publishArgs.iOrginalType = 1;
	publishArgs.iForumId = forumId;
	publishArgs.iCreaterStr = createrStr;
	publishArgs.iFromSrc = 0;
	if(publishArgs.iBookStore==0){//百度网盘
		// A store-0 book that has no cloud path yet gets a pending upload task built from its
		// local file (id -1, task id -10), targeting the fixed folder path.
		if(StringUtils.isEmpty(publishArgs.iCloudPath)){
			BookSearchItem item = new BookSearchItem();
			item.iFileFullName = publishArgs.iFilePath;
			item.iName = publishArgs.iBookName;
			item.iId =-1;
			BookSynTask task = new BookSynTask(-10,BookManager.createUploadBookFromMap(
				item, "/apps/ibook/books/默认上传/"));
			BookSharePublishManager.getInstance().setCurrentUploadBook(task);
		}
		args.putSerializable("default_intent_key", publishArgs);
		ActivityStack.getInstance().startTopActivityOfClass(BookBarBookSharePublish.class, args);
	}else{
		// For other stores, any pending upload left from earlier is cleared.
		BookSharePublishManager.getInstance().setCurrentUploadBook(null);
		args.putSerializable("default_intent_key", publishArgs);
		ActivityStack.getInstance().startTopActivityOfClass(BookBarBookSharePublish.class, args);
	}
	finish();
}

/**
 * focus 0 means the bar is not followed yet, so a follow (true) is sent; any other value sends an
 * unfollow. The result arrives as what 21 with forumId and createrStr carried along.
 */
public final void setBarFocus(int forumId,String createrStr,int focus) {
	if(focus==0){
		BookShareAPI.getInstance().BookShareSmallBarFocus(forumId, true, this, forumId,createrStr);
	}else{
		BookShareAPI.getInstance().BookShareSmallBarFocus(forumId, false, this, forumId,createrStr);
	}
}
/**
 * Asks the user to follow the bar before sharing; the confirm callback gets the bar id and name.
 */
public final void showFollowHint(String name,final int forumId) {
	final ReaderDialog dialog = ReaderDialog.showDefault(this, true);
	dialog.setTitle(String.format("您还没有关注%s，关注后可以分享至此吧", name))
	.setButtonTexts("关注并分享", "取消").setListener(new SelectBarConfirmCallback(this,forumId,name));
}

}
