/*
 * Shows a pull-to-refresh list of book-bar entries and refreshes it from BookShareAPI replies. The
 * mode comes from two intent extras. A style type of 10 pages through a personal forum list:
 * either the full list or only the followed list, depending on the title. Any other style loads
 * one main page in a single request. Replies come back through OnNewDataArrived, which fills or
 * extends the BookBarAdapter, shows errors on the empty view or in toasts, and handles follow and
 * unfollow results by forcing a reload. onCreate must read the extras before applyTheme and
 * loadData, because both branch on them.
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
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.List;

public class Activity_StarShareTopicMore extends BookBarBaseActivity implements View.OnClickListener, IndexSelectionListener {
    ImageView bookBarIcon;
    PullToRefreshListView listView;
    AutoNightTextView moreTextView;
    AlignedTextView titleView;
    ImageView backButton;
    View emptyHeaderView;
    EditText searchEdit;
    View headerView;
    /**
     * Read from the intent, with -1 when absent; the value 10 switches every method into paged
     * forum-list mode.
     */
    int styleType;
    /**
     * In mode 10 the exact title "全部书吧" (ignoring case) picks GetPersonalForumList, and any other
     * title picks GetPersonalForumFocusedList.
     */
    String forumTitle;
    private NetRequestEmptyView emptyView;

    View.OnClickListener headerClickListener = new TopicMoreEmptyClickListener(this);

    View.OnClickListener moreClickListener = new TopicMoreEmptyClickListener2(this);

    View.OnClickListener actionClickListener = new TopicMoreBackClickListener(this);

    AdapterView.OnItemClickListener itemClickListener = new TopicMoreItemClickListener(this);

    /**
     * The first batch creates the adapter; later batches reuse it. replace=true swaps in the new
     * items for a refresh, and false appends them for a next page.
     */
    private void showBookBarList(List<MbookBarBaseStyleItem> bookBarItemList, boolean replace) {
        BookBarAdapter adapter =
                (BookBarAdapter) listView
                        .getDataAdapter();
        if (adapter != null) {
            if (replace) {
                adapter.replaceItems(bookBarItemList);
            } else {
                adapter.appendItems(bookBarItemList, true);
            }
            adapter.notifyDataSetChanged();
        } else {
            PlaceholderHolder adapterHolder = new PlaceholderHolder(this, bookBarItemList);
            BookBarAdapter barAdapter = new BookBarAdapter(adapterHolder);
            listView.setAdapter(barAdapter);
        }
    }

    /**
     * A reload always starts at index 0. A next-page load in mode 10 uses the adapter's current
     * item count as the offset, so after 20 rows the next request starts at 20. If the list is
     * empty or has no adapter yet, no request is sent. In other modes, reload is ignored and the
     * whole main page is requested again.
     */
    private void loadData(boolean reload) {
        int startIndex = 0;
        if (reload) {
            if (styleType == 10)
            {
                if (forumTitle.equalsIgnoreCase("全部书吧")) {
                    BookShareAPI.getInstance().GetPersonalForumList(2, startIndex, this, reload);
                }
                else
                    BookShareAPI.getInstance().GetPersonalForumFocusedList(startIndex, this, reload);
            } else
                BookShareAPI.getInstance().GetBookShareBarMoreMainPage(styleType, this);

        } else {
            if (styleType == 10) {
                if (listView.getDataAdapter() != null && listView.getDataAdapter().getCount() > 0) {
                    startIndex =
                            listView
                                    .getDataAdapter()
                                    .getCount();
                    if (forumTitle.equalsIgnoreCase("全部书吧"))
                        BookShareAPI.getInstance().GetPersonalForumList(2, startIndex, this, reload);
                    else
                        BookShareAPI.getInstance().GetPersonalForumFocusedList(startIndex, this, reload);
                }

            } else
                BookShareAPI.getInstance().GetBookShareBarMoreMainPage(styleType, this);
        }

    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean OnNewDataArrived(int msgId, int stateCode,
                                    Object resultObject, Object... tag) {
        // Runs before the superclass check, so the refresh indicator stops on every reply,
        // including those the base class consumes.
        listView.finishRefresh();
        if (super.OnNewDataArrived(msgId, stateCode, resultObject, tag))
            return false;
        if (stateCode == 0) {
            // For these two ids, tag[1] holds the reload flag passed to loadData, so a reload
            // replaces the rows and a next-page load appends them.
            if (msgId == 0x28 || msgId == 0x33) {
                boolean refresh = (Boolean) tag[1];
                List<MbookBarBaseStyleItem> bookBarItemList =
                        (List<MbookBarBaseStyleItem>) resultObject;
                showBookBarList(bookBarItemList, refresh);

            } else if (msgId == 0x31) {
                List<MbookBarBaseStyleItem> bookBarItemList =
                        (List<MbookBarBaseStyleItem>) resultObject;
                // Title header item shown above a non-empty list
                MbookBarStyle_0Item item = new MbookBarStyle_0Item();
                item.iTitle =
                        forumTitle;
                item.iMore = 0;
                item.iBg = 0;
                item.iSubTitle = "";
                item.iStyle = 0;
                // Only a non-empty list gets the title row, so an empty reply leaves the adapter
                // empty and the empty view stays visible.
                if (bookBarItemList.size() > 0)
                    bookBarItemList.add(0, item);
                showBookBarList(bookBarItemList, true);
            } else if (msgId == 0x15) {
                // On success the focus flag is read from an array in tag[0]. The failure branch
                // below reads it the same way.
                Object[] paras = (Object[]) tag[0];
                boolean focus = (Boolean)paras[0];
                if (stateCode == 0) {
                    if (focus)
                        Toast.makeText(this, "关注成功", 2000).show();
                    else
                        Toast.makeText(this, "取消关注成功", 2000).show();
                    // Flags the home fragment for a refresh and reloads this list, so the changed
                    // follow state shows in both places.
                    BookBarHomeFragment.needRefresh = true;
                    listView.startHeaderRefresh();
                    loadData(true);
                }

            }
        } else {
            if (msgId == 0x15) {
                boolean focus = (Boolean) ((Object[]) tag[0])[0];
                if (focus)
                    Toast.makeText(this, "关注失败", 2000).show();
                else
                    Toast.makeText(this, "取消关注失败", 2000).show();
            } else {
                // Integer.MIN_VALUE marks a reply with no more data. When the list already has
                // rows, the empty view is hidden and a toast is shown; otherwise the empty view
                // switches to state 0.
                if (stateCode == Integer.MIN_VALUE) {
                    if (emptyView.getVisibility() != View.VISIBLE) {
                        Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT)
                                .show();
                    } else
                        emptyView.setState(0);

                } else {
                    // Any other failure code behaves the same way, but sets the empty view to
                    // state 2.
                    if (emptyView.getVisibility() != View.VISIBLE)
                        Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT)
                                .show();
                    else
                        emptyView.setState(2);
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_cmm_star_share_topic_more);
        titleView = (AlignedTextView) findViewById(R.id.title);
        titleView.disableTags();
        titleView.setLayoutMode(2);
        titleView.setText("发现吧");
        titleView.setVisibility(View.VISIBLE);
        moreTextView = (AutoNightTextView) findViewById(R.id.more);
        backButton = (ImageView) findViewById(R.id.back);
        listView = (PullToRefreshListView) findViewById(R.id.note_list);
        headerView = findViewById(R.id.empty_header);
        bookBarIcon = (ImageView) findViewById(R.id.empty_icon);
        searchEdit = (EditText) findViewById(R.id.title_search_edit);
        listView.setDividerHeight(AppUtils.dpToPx(0.0F));
        listView.setPadding(0, 0, 0, 0);
        listView.setRefreshListener(this);
        listView.setOnItemClickListener(this.itemClickListener);
        emptyHeaderView = findViewById(R.id.empty_list);
        backButton.setOnClickListener(this);
        // Both extras must be read before applyTheme and loadData below, because both branch on
        // styleType and forumTitle.
        styleType = getIntent().getIntExtra("default_intent_key", -1);
        forumTitle = getIntent().getStringExtra("default_intent_key2");
        emptyView = (NetRequestEmptyView) findViewById(R.id.listview_empty);
        if(styleType == 10){
            // A missing or empty title in mode 10 falls back to the full-list title, so loadData
            // picks GetPersonalForumList.
            if (com.fenneLin.util.StringUtils.isEmpty(forumTitle))
                forumTitle = "全部书吧";
            listView.setHeaderRefreshEnabled(true);
            // Only mode 10 can page, so only it enables the footer refresh that drives
            // onIndexChanged(1).
            listView.setFooterRefreshEnabled(true);
        }
        else {
            listView.setHeaderRefreshEnabled(true);
            listView.setFooterRefreshEnabled(false);

        }
        emptyView.setOnRetryClickListener(this);
        listView.setEmptyView(emptyView);
        emptyHeaderView.setVisibility(View.GONE);
        this.headerView.setOnClickListener(this.headerClickListener);
        // Besides theming, this replaces the placeholder title set above with one built from the
        // style type and title.
        applyTheme();
        loadData(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public final void applyTheme() {
        getWindow().getDecorView().setBackgroundDrawable(
                SkinManager.getThemeDrawable(R.drawable.default_page_background, new int []{}));
        findViewById(R.id.navi_title).setBackgroundDrawable(
                SkinManager.getThemeDrawable(R.drawable.title_bar_background, new int []{}));
        backButton.setBackgroundDrawable(
                SkinManager.getThemeDrawable(R.drawable.btn_bottom, new int[] {0}));
        backButton.setImageDrawable(
        		SkinManager.getThemeDrawable(R.drawable.page_back, new int []{}));
        titleView.setTextColor(SkinManager.getInstance().colors[0].iValue);
        listView.setSelector(SkinManager.getThemeDrawable(R.drawable.btn_book, new int[] {0}));
        moreTextView.setColors(SkinManager.getInstance().colors[5],
        		SkinManager.getInstance().nightColors[5]);
        bookBarIcon.setBackgroundDrawable(
                SkinManager.getThemeDrawable(R.drawable.btn_bottom, new int []{}));
        bookBarIcon.setImageDrawable(
                SkinManager.getThemeDrawable(R.drawable.navigation_del, new int []{0}));
        ((AutoNightImageView)findViewById(R.id.empty_hor_split)).setImageDrawable(
        		SkinManager.getThemeDrawable(R.drawable.horizontal_separator, new int[] {0}));
        moreTextView.setVisibility(View.GONE);
        bookBarIcon.setVisibility(View.INVISIBLE);
        // Outside mode 10, the first two characters of the title are dropped and "更多" is prefixed,
        // so a title "XYabc" shows as "更多abc". In mode 10 the title is shown as it is.
        if (styleType != 10) {
            if (!com.fenneLin.util.StringUtils.isEmpty(forumTitle))
                titleView.setText("更多" + forumTitle.substring(2));
        } else {
            titleView.setText(forumTitle);
        }
        AppUtils.updateCurrentTime();
    }

	@Override
	public final void onIndexChanged(int newIndex) {
        // Index 1 loads the next page and index 0 reloads from the start; any other index is
        // ignored.
        if (newIndex == 1)
            loadData(false);
        else if (newIndex == 0)
            loadData(true);
    }

    /**
     * A user who is not logged in is sent to login with request code 100 and no request is made;
     * onActivityResult reloads the list when that login succeeds. Otherwise, authorId 0 sends a
     * follow request and any other value sends an unfollow request.
     */
    public final void focusBookBar(int paramId, int authorId) {
        if (!InforSyn.getInstance().isLogin(this))
            FileSynHelper.getInstance().login(this, "all", 100);
        else {
            if (authorId == 0)
                BookShareAPI.getInstance().BookShareSmallBarFocus(
                        paramId, true, this);
            else
                BookShareAPI.getInstance().BookShareSmallBarFocus(
                        paramId, false, this);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 matches the login started in focusBookBar; a cancelled login leaves the list as
        // it is.
        if(requestCode == 100)
        {
            if(resultCode == RESULT_OK)
                loadData(true);
        }
        else if(BookBarHomeFragment.needRefresh)
        {
            loadData(true);
        }
    }


    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.back){
            finish();
        }
        else if(view == emptyView){
            loadData(true);
        }

    }


}
