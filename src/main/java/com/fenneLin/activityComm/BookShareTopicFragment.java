/*
 * Shows book-share topics in a pull-to-refresh list, either the topics returned by
 * GetPersonalTopics or keyword search results, and in selection mode (mode 2) restyles them under
 * a header row. onCreateView wires the host activity's title-bar views and the list, then either
 * starts a login or loads the first page. Each request passes this fragment as the DataListener,
 * and OnNewDataArrived hands the items to showTopics, which fills a single BookBarAdapter. The
 * keyword field decides whether refresh, load-more and retry go to search or to loadTopics. A 4xx
 * error starts a login with request code 100, and onActivityResult then reloads on success or
 * finishes the activity otherwise.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta.MbookBarBaseStyleItem;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_0Item;
import com.fenneLin.comment.DataListener;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.RoundRectLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the back button and the empty-view retry, as the DataListener
 * for every BookShareAPI request, and as the list's refresh listener through
 * IndexSelectionListener.
 */
public final class BookShareTopicFragment extends BaseFragment implements View.OnClickListener, DataListener, IndexSelectionListener {
    /**
     * Shared with the search toggle view; it swaps the title bar between the title and the search
     * bar.
     */
    View.OnClickListener searchToggleListener = new SearchToggleClickListener(this);

    /**
     * A value greater than zero makes loadTopics pass this user id; the default -1, which is also
     * used when the argument is missing, requests without a user id.
     */
    private long userId = -1;
    /**
     * Prefixed to the title outside selection mode, followed by the posted label and, after a
     * refresh reporting 12 in total, " (12)"; onCreate replaces it with the argument.
     */
    private String userPrefix = "我";
    /**
     * Read from the arguments; when it equals Mode_Selection (2), the search toggle is shown, a
     * header row is added and items are restyled; any other value lists the topics plainly.
     */
    int mode;

    PullToRefreshListView topicList;
    /**
     * Last search term, set only when a search is reset; while it is non-empty, refresh, load-more
     * and retry repeat the search instead of loading the topic list.
     */
    String keyword;
    private NetRequestEmptyView emptyView;
    private RelativeLayout searchToggle;
    private ImageView backButton;
    AutoNightTextView cancelText;
    AlignedTextView titleText;
    RoundRectLayout searchBar;
    ImageView searchButton;
    EditText searchInput;
    private final String postedLabel = "发布的内容";

    TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener2(this);

    @Override
    public final boolean OnNewDataArrived(int req, int err, Object result, Object... objs) {
        // Stops the refresh indicator first, so it ends on every response, including errors and
        // the login path.
        topicList.finishRefresh();
        // Any 4xx code is treated as needing login; the result comes back to onActivityResult
        // under request code 100.
        if (err >= 400 && err < 500) {
            FileSynHelper.getInstance().login(this, "all", 100);
            return true;
        }
        // Code 31 is the topic-list response; here objs[0] is read as a Boolean refresh flag.
        if (req == 31) {
            if (err == 0) {
                @SuppressWarnings("unchecked") final Map<String, Object> mDataMap = (Map<String, Object>) result;
                @SuppressWarnings("unchecked") final List<MbookBarBaseStyleItem> topics = (List<MbookBarBaseStyleItem>) mDataMap
                        .get("topics");
                // This is the total reported by the response, not the size of this page, and it is
                // what the header or title shows.
                int iTotalCount = (Integer) mDataMap.get("total");
                final boolean isRefresh = (Boolean) objs[0];
                if (isRefresh) {
                    // The selection-mode header row has style 0, so showTopics leaves its style
                    // alone; loadTopics later subtracts this row from the paging offset.
                    if (mode == Mode_Selection) {
                        MbookBarStyle_0Item title = new MbookBarStyle_0Item();
                        title.iTitle = String.format("我" + postedLabel + " (%d)", iTotalCount);
                        title.iMore = 0;
                        title.iBg = 0;
                        title.iSubTitle = "";
                        title.iStyle = 0;
                        topics.add(0, title);
                    }
                    final BookBarAdapter adapter = (BookBarAdapter) topicList.getDataAdapter();
                    if (adapter != null) {
                        // Clearing the old items before showTopics prepends the new page makes a
                        // refresh replace the list rather than stack on top of it.
                        adapter.host.items.clear();
                    }
                    if (mode == Mode_Selection) {
                        titleText.setRichText("选择帖子");
                    } else {
                        titleText.setRichText(String.format(userPrefix + postedLabel + " (%d)", iTotalCount));
                    }
                }
                showTopics(topics, isRefresh);
                return true;
            } else {
                final boolean isRefresh2 = (Boolean) objs[0];
                // On a failed refresh, the list is emptied, the title shows a count of 0 and the
                // empty view shows a message that no topics have been posted.
                if (isRefresh2) {
                    if (mode == Mode_Selection) {
                        titleText.setRichText("选择帖子");
                    } else {
                        titleText.setRichText(String.format(userPrefix + "发布的内容 (%d)", 0));
                    }
                    final BookBarAdapter adapter = (BookBarAdapter) topicList.getDataAdapter();
                    if (null != adapter && isRefresh2) {
                        adapter.replaceItems(new ArrayList<MbookBarBaseStyleItem>());
                        adapter.notifyDataSetChanged();
                    }
                    emptyView.setState(0, "您还没有发表过帖子");
                } else {
                    // On a failed load-more, the list is kept; Integer.MIN_VALUE is taken as the
                    // end of the data and gets a no-more-data toast, while any other code gets a
                    // retry toast.
                    if (err != Integer.MIN_VALUE) {
                        Toast.makeText(hostActivity, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(hostActivity, "~没有更多数据~", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (req == 47) {
            // Code 47 carries search results; here the refresh flag is the "aReset" entry of a Map
            // in objs[0].
            if (err == 0) {
                @SuppressWarnings("unchecked") final List<MbookBarBaseStyleItem> topics = (List<MbookBarBaseStyleItem>) ((Map<String, Object>) result)
                        .get("topics");
                @SuppressWarnings("unchecked") final boolean isRefresh = (Boolean) ((Map<String, Object>) objs[0])
                        .get("aReset");
                if (isRefresh) {
                    final BookBarAdapter adapter = (BookBarAdapter) topicList.getDataAdapter();
                    if (adapter != null) {
                        adapter.host.items.clear();
                    }
                }
                // The search-results header is added only to a non-empty first page, so a reset
                // search with no hits leaves the list empty.
                if (topics.size() > 0 && isRefresh) {
                    MbookBarStyle_0Item title = new MbookBarStyle_0Item();
                    title.iTitle = "帖子搜索结果";
                    title.iMore = 0;
                    title.iBg = 0;
                    title.iSubTitle = "    ";
                    title.iStyle = 0;
                    topics.add(0, title);
                }
                showTopics(topics, isRefresh);
            } else {
                @SuppressWarnings("unchecked") final boolean isRefresh = (Boolean) ((Map<String, Object>) objs[0])
                        .get("aReset");
                if (isRefresh) {
                    final BookBarAdapter adapter = (BookBarAdapter) topicList.getDataAdapter();
                    if (null != adapter && isRefresh) {
                        adapter.replaceItems(new ArrayList<MbookBarBaseStyleItem>());
                        adapter.notifyDataSetChanged();
                    }
                    emptyView.setState(0, "无搜索结果");
                } else {
                    if (err != Integer.MIN_VALUE) {
                        Toast.makeText(hostActivity, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(hostActivity, "~没有更多数据~", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        return true;
    }

    @Override
    public final View onCreateView(LayoutInflater i, ViewGroup c, Bundle s) {
        // Inflated without a parent; the title-bar views below are looked up in the host activity,
        // not in this content view, so they belong to the activity's layout.
        contentView = i.inflate(R.layout.bookbar_sub_fragment, null);
        backButton = (ImageView) hostActivity.findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        searchToggle = (RelativeLayout) hostActivity.findViewById(R.id.search_text);
        searchToggle.setOnClickListener(searchToggleListener);
        searchBar = (RoundRectLayout) hostActivity.findViewById(R.id.search_view);
        // The search bar starts hidden; SearchToggleClickListener swaps it with the title.
        searchBar.setVisibility(View.GONE);
        titleText = (AlignedTextView) hostActivity.findViewById(R.id.title_text);
        titleText.setVisibility(View.VISIBLE);
        searchButton = (ImageView) hostActivity.findViewById(R.id.search_btn);
        searchButton.setVisibility(View.VISIBLE);
        searchInput = (EditText) hostActivity.findViewById(R.id.search_input);
        searchInput.setOnEditorActionListener(editorActionListener);
        cancelText = (AutoNightTextView) hostActivity.findViewById(R.id.cancel_text);

        // Only selection mode offers the search toggle.
        if (mode == Mode_Selection) {
            searchToggle.setVisibility(View.VISIBLE);
            titleText.setRichText("选择帖子");
        } else {
            searchToggle.setVisibility(View.GONE);
            titleText.setRichText(userPrefix + postedLabel);
        }

        emptyView = (NetRequestEmptyView) contentView.findViewById(R.id.empty_view);
        emptyView.setOnRetryClickListener(this);
        topicList = (PullToRefreshListView) contentView.findViewById(R.id.channel_content);
        topicList.setDividerHeight(AppUtils.dpToPx(0.0F));
        topicList.setPadding(0, 0, 0, 0);
        topicList.setRefreshListener(this);
        topicList.setOnItemClickListener(itemClickListener);
        topicList.setHeaderRefreshEnabled(true);
        topicList.setFooterRefreshEnabled(true);
        topicList.setEmptyView(emptyView);
        // Applies the skin. It must run after every view it touches has been assigned above, or it
        // would throw a NullPointerException.
        onUserVisibilityChanged(true);

        // Without a login, the first load waits for the login result in onActivityResult.
        if (!InforSyn.getInstance().isLogin(hostActivity)) {
            FileSynHelper.getInstance().login(this, "all", 100);
        } else {
            loadTopics(true);
        }
        return contentView;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code passed to login; if login does not return RESULT_OK, the screen
        // closes because nothing can be loaded.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                loadTopics(true);
            } else {
                hostActivity.finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle s) {
        super.onCreate(s);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The arguments give the user id (default -1), the title prefix and the mode (default
            // 0, which is not selection mode).
            userId = bundle.getLong("default_intent_key", -1);
            userPrefix = bundle.getString("default_intent_key2");
            mode = bundle.getInt("default_intent_key3");
        }
        // Keeps the keyboard hidden on entry and pans the window rather than resizing it when the
        // keyboard opens.
        hostActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public final void onIndexChanged(int index) {
        // Other index values are ignored; in both handled cases, a non-empty keyword sends the
        // request to search instead of loadTopics.
        if (index == 1) {// 加载更多
            if (!TextUtils.isEmpty(keyword)) {
                search(keyword, false);
            } else {
                loadTopics(false);
            }
        } else if (index == 0) {// 刷新
            if (!TextUtils.isEmpty(keyword)) {
                search(keyword, true);
            } else {
                loadTopics(true);
            }
        }
    }

    @Override
    public final void onUserVisibilityChanged(boolean isVisibleToUser) {
        // Reapplies the current SkinManager theme to the shared title-bar views and the list; the
        // hint color is text color 0 with alpha adjusted by 80, and the search bar uses color 5
        // adjusted by 20 and 35.
        cancelText.setColors(SkinManager.getInstance().colors[0], SkinManager.getInstance().nightColors[0]);
        ((AutoNightImageView) hostActivity.findViewById(R.id.del_btn)).setImageDrawable(
                SkinManager.getThemeDrawable(R.drawable.vw_btn_common, new int[0]));
        searchInput.setTextColor(SkinManager.getInstance().colors[0].iValue);
        searchInput.setHintTextColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[0].iValue, 80));
        searchButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.title_right_btn_bg, new int[]{0}));
        searchButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.search_selector, new int[0]));
        contentView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bg_flat, new int[0]));
        backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.backbtn_selector, new int[0]));
        backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.title_right_btn_bg, new int[]{0}));
        topicList.setSelector(SkinManager.getThemeDrawable(R.drawable.list_selector, new int[]{0}));
        searchBar.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[5].iValue, 20),
                AppUtils.adjustAlpha(SkinManager.getInstance().colors[5].iValue, 35));
        AppUtils.updateCurrentTime();
    }

    /**
     * With reset true, a new search starts from the beginning and the keyword is stored; with
     * reset false, the next page after the last shown item is requested under the stored keyword.
     */
    void search(String keyword, boolean reset) {
        if (reset) {
            this.keyword = keyword;
            BookShareAPI.getInstance().GetBookShareBarSearchResult(true, keyword, 0, 0L, 0, this);
            // Hides the keyboard once a search is submitted.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        } else {
            final BookBarAdapter adapter = (BookBarAdapter) topicList.getDataAdapter();
            // With no items there is no cursor, so load-more does nothing.
            if (topicList.getDataAdapter().getCount() <= 0) {
                return;
            }
            // The last item's iSubjectId is the cursor for the next page; the search header sits
            // at the front, so it is never used as the cursor once results exist.
            final MbookBarBaseStyleItem tmp = (MbookBarBaseStyleItem) adapter
                    .getItem(topicList.getDataAdapter().getCount() - 1);
            BookShareAPI.getInstance().GetBookShareBarSearchResult(false, this.keyword, 2, tmp.iSubjectId, 0, this);
        }
    }

    /**
     * Adds a page of items: a refresh prepends them, after the caller has cleared the list, and a
     * load-more appends them; the first call creates the adapter because the list has none yet.
     */
    private void showTopics(List<MbookBarBaseStyleItem> infos, boolean isRefresh) {
        if (mode == Mode_Selection && null != infos) {
            Iterator<MbookBarBaseStyleItem> iter = infos.iterator();
            while (iter.hasNext()) {
                MbookBarBaseStyleItem item = iter.next();
                // In selection mode, each item except style-0 rows (such as the header) and
                // style-24 rows is switched to style 23, with iType set to the mode (2).
                if (item.iStyle != 0 && item.iStyle != 24) {
                    item.iStyle = 23;
                    item.iType = mode;
                }
            }
        }
        final BookBarAdapter curadapter = (BookBarAdapter) topicList.getDataAdapter();
        if (curadapter != null) {
            if (isRefresh) {
                curadapter.prependItems(infos);
            } else {
                curadapter.appendItems(infos, false);
            }
            curadapter.notifyDataSetChanged();
        } else {
            // The first batch builds the adapter; later calls reuse it, so the clears in
            // OnNewDataArrived take effect only once it exists.
            PlaceholderHolder holder = new PlaceholderHolder(hostActivity, infos);
            final BookBarAdapter adapter = new BookBarAdapter(holder);
            topicList.setAdapter(adapter);
        }
    }

    /**
     * A refresh requests offset 0; a load-more requests from the number of topics already shown.
     */
    void loadTopics(boolean isRefresh) {
        if (isRefresh) {
            if (userId > 0) {
                BookShareAPI.getInstance().GetPersonalTopics(true, 0, this, userId);
            } else {
                BookShareAPI.getInstance().GetPersonalTopics(true, 0, this);
            }
        } else {
            final BookBarAdapter adapter = (BookBarAdapter) topicList.getDataAdapter();
            // If nothing is shown yet, there is no next page to request.
            if (topicList.getDataAdapter().getCount() <= 0) {
                return;
            }
            adapter.getItem(topicList.getDataAdapter().getCount() - 1);
            // The offset excludes the selection-mode header: with 21 rows shown (the header plus
            // 20 topics), the request starts at 20, and outside selection mode it is the plain
            // count; with userId > 0 the id is passed as well.
            if (userId > 0) {
                BookShareAPI.getInstance().GetPersonalTopics(
                        false,
                        mode == Mode_Selection ? topicList.getDataAdapter().getCount() - 1 : topicList.getDataAdapter().getCount(),
                        this, userId);
            } else {
                BookShareAPI.getInstance().GetPersonalTopics(false,
                        mode == Mode_Selection ? topicList.getDataAdapter().getCount() - 1 : topicList.getDataAdapter().getCount(),
                        this);
            }
        }
    }

    /**
     * Mode value that turns on selection behavior; it is compared with mode throughout.
     */
    final static int Mode_Selection = 2;

    AdapterView.OnItemClickListener itemClickListener = new TopicItemClickListener(this);

    @Override
    public final void onClick(View view) {
        // The back button finishes the host activity.
        if (view.getId() == R.id.back_btn) {
            hostActivity.finish();
        } else if (view == emptyView) {
            // Retry from the empty view repeats the search if a keyword is set, and otherwise
            // reloads the topic list from the start.
            if (!TextUtils.isEmpty(keyword)) {
                search(keyword, true);
            } else {
                loadTopics(true);
            }
        }
    }

}
