/*
 * Shows the signed-in user's notifications in two swipeable pull-to-refresh lists: replies to the
 * user on tab 0 and system messages on tab 1. onCreate builds both pages, picks the first tab from
 * the two static refresh flags, and either loads the list or starts a login whose result comes
 * back through onActivityResult. BookShareAPI sends every server reply to OnNewDataArrived, which
 * fills or extends the current tab's adapter or opens the linked topic or reply. An edit mode,
 * entered from the toolbar's right button and driven by SelectionBar callbacks, marks items
 * through their iCheckType field so that checked ids can be sent for removal.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.EmojiPagerAdapter;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta.MBookBarPersonalNotifies;
import com.fenneLin.bookshare.BookShareMeta.MbookSmallBarTopicDetail;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.IntereptableTextIndicator;
import com.fenneLin.views.IntereptableViewPage;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PairChangeListener;
import com.fenneLin.views.PullToRefreshListView;

import com.fenneLin.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.free.xsw.reader.R;

public class Activity_StarShareTopicPersonalNotifies
  extends BookBarBaseActivity
  implements View.OnClickListener, SelectionListener, IndexSelectionListener, PairChangeListener
{
  private View bottomBar;
  ImageView backButton;
  AlignedTextView titleView;
  RelativeLayout titleBar;
  private IntereptableViewPage viewPager;
  List<View> pageViews;
  ImageView moreButton;
  boolean editMode;
  IntereptableTextIndicator tabIndicator;
  NetRequestEmptyView emptyView;
  /**
   * Static, so other screens can set these flags before this activity starts; onCreate reads them
   * to choose the first tab, and loadNotifies clears them on refresh.
   */
  public static boolean needRefreshSystem = false;
  public static boolean needRefreshReply  = false;
  private String tabTitles[] = { "回复我的","系统消息" };
  /**
   * Index into pageViews and tabTitles; the list-building calls below all act on this tab.
   */
  int currentTab = 0;

  View.OnClickListener clickListener = new PersonalNotifiesBackClickListener(this);
  AdapterView.OnItemClickListener itemClickListener = new PersonalNotifiesItemClickListener(this);

  /**
   * Takes ids as an argument because exitEditMode runs first and sets every item's iCheckType to
   * 0, so getCheckedIds must be called before this. The header refresh only starts after the
   * remove request has been sent, and the reload itself happens in OnNewDataArrived on action 32.
   */
  static void deleteNotifies(Activity_StarShareTopicPersonalNotifies activity, String ids) {
    activity.exitEditMode();
    if (StringUtils.isEmpty(ids)) {
      Toast.makeText(activity, "请选择要删除的消息", Toast.LENGTH_SHORT).show();
    } else {
      BookShareAPI.getInstance().GetPersonalNotifiesRemove(activity.currentTab, ids, activity);
      ((PullToRefreshListView)activity.pageViews.get(activity.currentTab)).startHeaderRefresh();
    }
  }

  /**
   * Offers to remove a notification whose linked post or comment could not be opened; cid is the
   * id of that post or comment, and ReplyDetailDeleteCallback receives it.
   */
  private void showDeleteDialog(String msg, final String cid) {
    ReaderDialog.showDefault(this, true).setTitle(msg)
        .setButtonTexts("删除本条消息", "暂不删除", new String[0]).setLeftButtonColors(-1, -2302756)
        .setListener(new ReplyDetailDeleteCallback(this, cid));
  }

  /**
   * A refresh asks for the current tab starting from id 0. Otherwise the id of the last item
   * already shown is passed as the cursor, so older entries get appended. If the adapter is
   * missing or empty, nothing is requested.
   */
  private void loadNotifies(boolean refresh) {
    if (refresh) {
      // Opening the system tab with fresh data clears the badge that onCreate may have placed on
      // that tab.
      if ((currentTab == 1) && needRefreshSystem) {
        needRefreshSystem = false;
        tabIndicator.clearBadges();
      }
      if ((currentTab == 0) && needRefreshReply) {
        needRefreshReply = false;
      }
      BookShareAPI.getInstance().GetPersonalNotifies(refresh, currentTab, 0L, this);
    } else {
      PullToRefreshListView listView = (PullToRefreshListView)pageViews.get(currentTab);
      ItemListAdapter adapter = (ItemListAdapter)listView.getDataAdapter();
      if (adapter != null) {
        if (adapter.getCount() > 0) {
          MBookBarPersonalNotifies t = (MBookBarPersonalNotifies)adapter.getItem(adapter.getCount() - 1);
          BookShareAPI.getInstance().GetPersonalNotifies(refresh, currentTab, t.id, this);
        }
      }
    }
  }

  // position -1 checks all, -2 unchecks all, otherwise toggles one item
  final void updateCheckState(int position) {
    // The items list belongs to the adapter's host and is changed in place, so
    // notifyDataSetChanged below is enough to redraw the check marks.
    PullToRefreshListView listView = (PullToRefreshListView)pageViews.get(currentTab).findViewById(R.id.listView);
    ItemListAdapter adapter = (ItemListAdapter)listView.getDataAdapter();
    if (adapter != null) {
      List<MBookBarPersonalNotifies> items = adapter.host.items;
      // Select all: switches editMode on directly, marks every item and counts them. With 7 items,
      // setSelectedCount gets 7.
      if (-1 == position) {
        this.editMode = true;
        int count = 0;
        for (MBookBarPersonalNotifies item : items) {
          ++count;
          item.iCheckType = R.drawable.selected_pin;
        }
        SelectionBar.setSelectedCount(count);
      }
      else if (-2 == position) {
        for (MBookBarPersonalNotifies item : items) {
          item.iCheckType = R.drawable.unselected;
        }
        SelectionBar.setSelectedCount(0);
      }
      else {
        // Toggling one item passes Integer.MAX_VALUE or Integer.MIN_VALUE to setSelectedCount
        // instead of a count. Items holding any other iCheckType, such as 0 when not in edit mode,
        // are left unchanged.
        MBookBarPersonalNotifies item = items.get(position);
        int iCheckType = item.iCheckType;
        if (iCheckType == R.drawable.unselected) {
          item.iCheckType = R.drawable.selected_pin;
          SelectionBar.setSelectedCount(Integer.MAX_VALUE);
        }
        else if (iCheckType == R.drawable.selected_pin) {
          item.iCheckType = R.drawable.unselected;
          SelectionBar.setSelectedCount(Integer.MIN_VALUE);
        }
      }
      if (adapter != null)
        adapter.notifyDataSetChanged();
    }
  }

  /**
   * Returns whether edit mode was on before the call. It only leaves edit mode and never enters
   * it, so a second call does nothing.
   */
  final boolean exitEditMode() {
    boolean meditMode = this.editMode;
    if (this.editMode)
    {
      this.bottomBar.setVisibility(View.GONE);
      toggleEditMode();
      SelectionBar.hide();
    }
    return meditMode;
  }

  /**
   * Flips editMode. While it is on, paging and tab touches are disabled so that currentTab cannot
   * change under a selection. Entering marks every item unselected; leaving sets iCheckType to 0,
   * which clears all marks.
   */
  private void toggleEditMode() {
    editMode = (!editMode);
    if (editMode) {
      viewPager.setScrollEnabled(false);
      tabIndicator.setTouchEnabled(false);
    }
    else {
      viewPager.setScrollEnabled(true);
      tabIndicator.setTouchEnabled(true);
    }
    PullToRefreshListView listView = (PullToRefreshListView)pageViews.get(currentTab).findViewById(R.id.listView);
    ItemListAdapter listAdapter = (ItemListAdapter)listView.getDataAdapter();
    if (listAdapter != null) {
      List<MBookBarPersonalNotifies> items = (List<MBookBarPersonalNotifies>)listAdapter.host.items;
      if (editMode) {
        for (MBookBarPersonalNotifies item : items) {
          item.iCheckType = R.drawable.unselected;
        }
      }
      else
        for (MBookBarPersonalNotifies item : items) {
          item.iCheckType = 0;
        }
      if (listAdapter != null)
        listAdapter.notifyDataSetChanged();
    }
  }

  static void refreshNotifies(Activity_StarShareTopicPersonalNotifies activity) {
    activity.loadNotifies(true);
  }

  /**
   * Joins the ids of checked items with commas, e.g. checked ids 5 and 9 build "5,9," and the trim
   * gives "5,9". With no checked items, or no adapter, the result is an empty string.
   */
  static String getCheckedIds(Activity_StarShareTopicPersonalNotifies activity) {
    String ids = "";
    PullToRefreshListView listView = (PullToRefreshListView)activity.pageViews.get(activity.currentTab).findViewById(R.id.listView);
    ItemListAdapter adapter = (ItemListAdapter)listView.getDataAdapter();
    if (adapter != null) {
      List<MBookBarPersonalNotifies> items = adapter.host.items;
      for (MBookBarPersonalNotifies item : items) {
        if (item.iCheckType == R.drawable.selected_pin) {
          ids = ids + item.id + ",";
        }
      }
      // drop the trailing comma
      if (!StringUtils.isEmpty(ids)) {
        ids = ids.substring(0, ids.length() - 1);
      }
      return ids;
    }
    return "";
  }

  @Override
  public boolean OnNewDataArrived(int actionId, int resultId, Object data, Object... params) {
    // Action 18 is the reply for a topic lookup. On success it opens Activity_ShuBar_Active_Detail
    // with the topic id. On failure the requested id is read from the first element of the array
    // in params[0] and offered for removal.
    if (actionId == 18) {
      if(0 == resultId)
      {
        MbookSmallBarTopicDetail topic = (MbookSmallBarTopicDetail)data;
        Bundle bundle = new Bundle();
        bundle.putLong("default_intent_key", topic.iId);
        ActivityStack.getInstance().
           startTopActivityOfClass(Activity_ShuBar_Active_Detail.class, bundle);
      }
      else
      {
        Object[] args = (Object[])params[0];
        long tid = ((Long)args[0]).longValue();
        long uid = ((Integer)args[1]).intValue();
        showDeleteDialog("您要查看的帖子已被删除或者屏蔽", String.valueOf(tid));
      }
    } else if (actionId == 56) {
      // For action 56, params[0] is an array whose element 6 is itself an array laid out as reply
      // id, product id, topic id, target user id; the casts assume this shape.
      Object[] params2 = (Object[])((Object[])params[0])[6];
      if(0 == resultId)
      {
        long productId = ((Long)params2[1]).longValue();
        long tid = ((Long)params2[2]).longValue();
        long toUid = ((Long)params2[3]).longValue();
        Bundle bundle = new Bundle();
        bundle.putLong("default_intent_key", productId);
        bundle.putLong("default_intent_key2", tid);
        bundle.putLong("default_intent_key3", toUid);
        ActivityStack.getInstance().
          startTopActivityOfClass(Activity_StarShareTopicReplyDetail.class, bundle);
      }
      else
      {
        long replyId = ((Long)params2[0]).longValue();
        showDeleteDialog("您要查看的评论已被删除或者屏蔽", String.valueOf(replyId));
      }
    } else if (actionId == 32) {
      // Action 32 answers a removal request. On success the tab that was deleted from is reloaded
      // from the start, which may differ from the tab now shown.
      int deleteTab = ((Integer)params[0]).intValue();
      if (0 == resultId) {
          BookShareAPI.getInstance().GetPersonalNotifies(true, deleteTab, 0L, this);
      }
    }
    else {
      // Every other action is treated as a list reply: params[0] holds the tab index and then the
      // refresh flag.
      Object[] args = (Object[])params[0];
      boolean refresh = ((Boolean)args[1]).booleanValue();
      int tab = ((Integer)args[0]).intValue();
      PullToRefreshListView listView = (PullToRefreshListView)pageViews.get(tab);
      if (listView == null) {
        return false;
      }
      // Stops the pull spinner before any result check, so it ends on failure too.
      listView.finishRefresh();
      // If the base class handles the reply itself, no list update happens here.
      if (super.OnNewDataArrived(actionId, resultId, data, params)) {
        return false;
      }
      if(0 == resultId)
      {
        // Action 30 carries a page of notifications. A refresh replaces the items and a load-more
        // appends them. If the list has no adapter yet, the first page builds one, with a portrait
        // layout for the reply tab and a plain layout for the system tab.
        if (actionId == 30) {
          List newNotifies = (List)data;
          ItemListAdapter adapter = (ItemListAdapter)listView.getDataAdapter();
          if (adapter != null) {
            if (refresh) {
              List items = adapter.host.items;
              items.clear();
              items.addAll( newNotifies);
              adapter.notifyDataSetChanged();
            }
            else {
              adapter.host.items.addAll(newNotifies);
              adapter.notifyDataSetChanged();
            }
            adapter.notifyDataSetChanged();
          }
          else if (tab == 0) {
            PersonalNotifyPortraitAdapter portraitAdapter = new PersonalNotifyPortraitAdapter(this, this, newNotifies);
            listView.setAdapter(new ItemListAdapter(portraitAdapter, R.layout.activity_bookshare_personal_notify));
          }
          else if (tab == 1) {
            PersonalNotifyAdapter notifyAdapter = new PersonalNotifyAdapter(this, this, newNotifies);
            listView.setAdapter(new ItemListAdapter(notifyAdapter, R.layout.activity_bookshare_system_notify));
          }
          // An empty page shows a short toast while the list has content, or puts the empty view
          // into state 0 when it is showing.
          if (newNotifies.size() == 0) {
            if (emptyView.getVisibility() != View.VISIBLE)
              Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
            else {
              emptyView.setState(0, new String[0]);
            }
          }

        }

      }
      else if(Integer.MIN_VALUE == resultId)
      {
        if (emptyView.getVisibility() != View.VISIBLE)
          Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
        else {
          emptyView.setState(0, new String[0]);
        }
      }
      else {
        // Any other result code counts as a failure: a toast while content is visible, otherwise
        // the empty view switches to state 2.
        if (emptyView.getVisibility() != View.VISIBLE)
          Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
        else
          emptyView.setState(2, new String[0]);
      }
      // List replies return false and the three special actions return true.
      return false;
    }
    return true;
  }

  @Override
  public final void applyTheme()
  {
    // Re-applies the current skin to the window background, the title bar, both toolbar buttons
    // and the title text.
    Window window = getWindow();
    View decorView = window.getDecorView();
    Drawable bg = SkinManager.getThemeDrawable(R.drawable.clientbg, new int[0]);
    decorView.setBackgroundDrawable(bg);
    titleBar.setBackgroundDrawable(SkinManager.getThemeDrawable( R.drawable.titlebg, new int[0]));
    backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_img_circleselector, new int[] { 0 }));
    backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_back, new int[0]));
    moreButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_img_circleselector, new int[] { 0 }));
    moreButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_deleteall, new int[0]));
    titleView.setTextColor(SkinManager.getInstance().colors[0].iValue);
    titleView.setRichText("我的消息");

    AppUtils.updateCurrentTime();
  }

  @Override
  public final void onIndexChanged(int index)
  {
    // Index 1 appends older items to the current tab and index 0 reloads it; any other index is
    // ignored.
    if (index == 1) {
      loadNotifies(false);
    } else if (index == 0)
      loadNotifies(true);
  }

  @Override
  public final void onValuesChanged(int curIndex, int nextIndex)
  {
    // Fired by the tab indicator; moves the pager to the chosen page with animation.
    if (curIndex != nextIndex)
      viewPager.setCurrentItem(curIndex, true);
  }

  @Override
  public final void onSelectionChanged(int selectedIndex)
  {
    // SelectionBar reports its commands through the index: Integer.MAX_VALUE selects all,
    // Integer.MIN_VALUE clears all, -1 closes edit mode and 0 is the delete item added in onClick.
    switch (selectedIndex)
    {
    default:
      return;
    case Integer.MAX_VALUE:
      this.updateCheckState(-1); break;
    case -1:
      this.exitEditMode(); break;
    case Integer.MIN_VALUE:
      this.updateCheckState(-2); break;
    case 0:
      // Removal is confirmed only when at least one item is counted as selected;
      // ReplyDetailRefreshCallback handles the confirmed choice.
      if (SelectionBar.getSelectedCount() > 0) {
        ReaderDialog.showDefault(this, true)
            .setTitle("确定删除所标记的全部消息？")
            .setButtonTexts("删除", null, new String[0]).setLeftButtonColors(-1, -2302756)
            .setListener(new ReplyDetailRefreshCallback(this));
      }
      else {
        Toast.makeText(this, "请先选择要删除的文件", Toast.LENGTH_SHORT).show(); }
      break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 100 is the login started in onCreate. RESULT_OK (-1) loads the list; any other
    // result closes the screen, because the list needs a login.
    if (requestCode == 100)
    {
      if (resultCode == -1) {
        this.loadNotifies(true);
        MyApplication.getInstance().onAppIdle();
      }
      else {
        finish();
      }
    }
  }

  @Override
  public void onBackPressed()
  {
    // Back first leaves edit mode and only on a second press leaves the screen.
    if (this.editMode)
      this.exitEditMode();
    else
    {
      if (PersonalCenterActivity.getInstance() != null) {
        PersonalCenterActivity.getInstance().refreshNews();
      }
      // If no MainSlidingActivity instance exists, it is started on tab 2 so that closing this
      // screen does not leave the app empty.
      if (MainSlidingActivity.getInstance() == null){
        Intent localIntent = new Intent(this, MainSlidingActivity.class);
        localIntent.putExtra("currenttab", 2);
        startActivity(localIntent);
      }
      setResult(-1);
      finish();
    }
  }

  @Override
  public void onClick(View view)
  {
    if (view.getId() == R.id.toolbar_left_btn) {
      onBackPressed();
    } else if (view == emptyView) {
      this.loadNotifies(true);
    } else if (view == moreButton) {
      // The right toolbar button only enters edit mode, when the current tab has at least one item
      // and edit mode is off. The selection bar's maximum is set to that item count.
      PullToRefreshListView listView = (PullToRefreshListView)pageViews.get(currentTab);
      if ((listView.getDataAdapter() != null) && (listView.getDataAdapter().getCount() > 0)) {
        if (!this.editMode) {
          this.bottomBar.setVisibility(View.VISIBLE);
          this.toggleEditMode();
          SelectionBar.show( this);
          SelectionBar.setMaxCount(((PullToRefreshListView)pageViews.get(currentTab)).getDataAdapter().getCount());
          ArrayList<Map<String, Object>> items = new ArrayList<>();
          Map<String, Object> item = new HashMap<>();
          item.put("text", "删除");
          item.put("image", R.drawable.seltool_del);
          // The delete item's colour depends on night mode.
          item.put("color", Config.ReaderSec.iNightmode ? -4144960 : -1);
          items.add(item);
          SelectionBar.setItems(items, this);
        }
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_booksharetopic_personal_notifies);
    this.titleBar = ((RelativeLayout)this.findViewById(R.id.title_text_container));
    this.titleView = ((AlignedTextView)this.titleBar.findViewById(R.id.title_tv));
    this.titleView.disableTags();
    this.titleView.setLayoutMode(2);
    this.titleView.setVisibility(View.VISIBLE);
    titleView.setOnClickListener(this);
    this.backButton = ((ImageView)this.titleBar.findViewById(R.id.toolbar_left_btn));
    this.moreButton = ((ImageView)this.titleBar.findViewById(R.id.toolbar_right_btn));
    this.backButton.setOnClickListener(this);
    this.moreButton.setOnClickListener(this);

    this.emptyView = (NetRequestEmptyView)findViewById(R.id.netrequest_emptyview);
    this.emptyView.setOnRetryClickListener(this);

    this.bottomBar = findViewById(R.id.bottom_fl);
    // Each page's root is the inflated pulllistview layout. Every list refreshes from both header
    // and footer and reports back to this activity, which handles the reply in onIndexChanged.
    this.pageViews = new ArrayList( tabTitles.length);
    for (int i = 0; i < tabTitles.length; ++i) {
      View root = LayoutInflater.from(this).inflate(R.layout.pulllistview, null);
      PullToRefreshListView listView = (PullToRefreshListView)root.findViewById(R.id.listView);
      listView.setSelector(SkinManager.getThemeDrawable(R.drawable.listselector, new int[] { 0 }));
      listView.setDivider(null);
      listView.setDividerHeight(AppUtils.dpToPx(this, 0.0F));
      listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
      listView.setOnItemClickListener(this.itemClickListener);
      listView.setRefreshListener(this);
       listView.setHeaderRefreshEnabled(true);
       listView.setFooterRefreshEnabled(true);
      pageViews.add(root);
    }

    // A pending reply refresh takes priority over a pending system refresh; with neither flag set,
    // the reply tab stays first.
    if (needRefreshReply)
      currentTab = 0;
    else if (needRefreshSystem) {
      currentTab = 1;
    }

    PullToRefreshListView listView = (PullToRefreshListView)pageViews.get(currentTab);
    // The empty view is attached only to the list of the tab chosen at start.
    listView.setEmptyView(emptyView);

    EmojiPagerAdapter pagerAdapter = new EmojiPagerAdapter(pageViews);
    viewPager = ((IntereptableViewPage)findViewById(R.id.vPager));
    viewPager.setAdapter( pagerAdapter);
    viewPager.setCurrentItem( currentTab);
    viewPager.setOnPageChangeListener(new TabPageChangeListener(this));

    tabIndicator = ((IntereptableTextIndicator)findViewById(R.id.pageIndicator));
    int textSize = getResources().getDimensionPixelSize(R.dimen.notify_text_size);
    tabIndicator.setIndicatorTextSize(textSize - 4);
    tabIndicator.setTextColors(SkinManager.getInstance().colors[4].iValue, SkinManager.getInstance().colors[2].iValue);
    // mark the system tab while the reply tab is shown
    if (currentTab == 0 && needRefreshSystem)
      tabIndicator.setBadges(new int[] { 0, R.drawable.bookbar_new_notifies });
    tabIndicator.setTitles( tabTitles, null, currentTab);
    tabIndicator.setPairChangeListener( this);

    applyTheme();
    // Without a login, the load waits for the result of request 100 in onActivityResult.
    if (!InforSyn.getInstance().isLogin(this)){
      FileSynHelper.getInstance().login(this, "all", 100);
    }else{
      this.loadNotifies(true);
      MyApplication.getInstance().onAppIdle();
    }
  }

  @Override
  protected void onNewIntent(Intent localIntent)
  {
      super.onNewIntent(localIntent);
  }
}
