/*
 * Shows the detail of one book list, identified by an int from the launch intent, as a header view
 * above a pull-to-refresh list of entries. loadDetail asks BookStoreDataLoader for the detail, and
 * the answer comes back through OnNewDataArrived. On a refresh the header is filled and the list
 * replaced; otherwise the new entries are appended. Pull-to-refresh, other clicks such as the
 * empty view's retry, and an OK result for request 200 all lead back to loadDetail, while errors
 * become toasts or empty-view states.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.comment.DataListener;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.BookBarBookListCommentDetailHeader;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.List;

public class Activity_ShuBar_BookListComment_Detail extends BaseActivity implements View.OnClickListener, DataListener, IndexSelectionListener {
    BitmapDrawable background = null;
    private ImageView backButton;
    BookBarBookListCommentDetailHeader headerView;
    /**
     * Holds the last successful detail answer.
     */
    BookMeta.MCmccBoardItemInfo boardItem;
    private NetRequestEmptyView emptyView;
    PullToRefreshListView commentList;
    /**
     * Read once in onCreate from the "default_intent_key" extra; every request uses it.
     */
    private int detailId;
    /**
     * Same value as the literal 200 checked in onActivityResult.
     */
    private final int requestCode = 200;
    private ImageView shareButton;
    private AdapterView.OnItemClickListener itemClickListener = new BookListCommentItemClickListener(this);
    AlignedTextView titleView;

    /**
     * reload is true from onCreate, onClick and onActivityResult, and false only from
     * onIndexChanged.
     */
    private void loadDetail(boolean reload) {
        BookStoreDataLoader.getInstance().requestAlbumDetail(this.detailId, reload, this);
    }

    @Override
    public boolean OnNewDataArrived(int subsourceid, int errorcode, Object object, Object... cbParams) {
        this.commentList.finishRefresh();
        if (errorcode != 0) {
            if (subsourceid == 20) {
                Toast.makeText(this, "~投票失败~", Toast.LENGTH_SHORT).show();
            } else if (subsourceid == 21) {
                Toast.makeText(this, "~收藏失败~", Toast.LENGTH_SHORT).show();
            } else if (errorcode == Integer.MIN_VALUE) {
                // getVisibility() != View.VISIBLE means the empty view is not VISIBLE, so content is on
                // screen and a toast is used instead of an empty-view state.
                if (this.emptyView.getVisibility() != View.VISIBLE) {
                    Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
                } else {
                    this.emptyView.setState(0, new String[0]);
                }
            } else if (this.emptyView.getVisibility() != View.VISIBLE) {
                Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
            } else {
                this.emptyView.setState(2, new String[0]);
            }
        } else if (subsourceid == 530) {
            if (object != null) {
                // cbParams[0] is the refresh flag: true fills the header and replaces the list,
                // false appends.
                boolean refresh = ((Boolean) cbParams[0]).booleanValue();
                boolean next = ((Boolean) cbParams[1]).booleanValue();
                this.boardItem = (BookMeta.MCmccBoardItemInfo) object;
                BookMeta.MCmccBoardItemInfo result = (BookMeta.MCmccBoardItemInfo) object;
                // An answer whose styles list is null or empty changes nothing on screen, though
                // boardItem has already been updated.
                if (!(result == null || result.styles == null || result.styles.size() <= 0)) {
                    if (refresh) {
                        // Inflated and added only once, as a non-selectable list header (the false
                        // argument), then refilled on each refresh.
                        if (this.headerView == null) {
                            this.headerView = (BookBarBookListCommentDetailHeader) LayoutInflater.from(this).inflate(R.layout.bookbar_book_comment_detail_header, null);
                            this.headerView.setBackgroundColor(SkinManager.getInstance().getShadowColor());
                            this.commentList.addHeaderView(this.headerView, null, false);
                        }
                        this.headerView.setData(result, 0);
                    }
                    ItemListAdapter ra = (ItemListAdapter) this.commentList.getDataAdapter();
                    if (ra != null) {
                        // Example: a refresh with 10 entries leaves 10 items, a following
                        // non-refresh answer with 10 more makes 20, and the next refresh goes back
                        // to 10.
                        List result_items = ra.host.items;
                        if (refresh) {
                            result_items.clear();
                            result_items.addAll(result.styles);
                        } else {
                            result_items.addAll(result.styles);
                        }
                        ra.notifyDataSetChanged();
                    } else {
                        // The first adapter is built directly on result.styles, and the item click
                        // listener is attached only once here.
                        ItemListAdapter adapter = new ItemListAdapter(new BookListCommentViewHolder(this, this, result.styles), R.layout.booklistcomment_item_layout);
                        this.commentList.setOnItemClickListener(this.itemClickListener);
                        this.commentList.setAdapter(adapter);
                    }
                }
            }
        } else if (subsourceid == 10 && object != null) {
            ((Boolean) cbParams[0]).booleanValue();
            this.commentList.getDataAdapter();
        }
        return true;
    }

    @Override
    public final void applyTheme() {
        findViewById(R.id.top_layout).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.titlebar_bg_selector, new int[0]));
        this.titleView.setTextColor(SkinManager.getInstance().colors[0].iValue);
        getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bg, new int[0]));
        this.backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.middlebtn_selector_nopadding, new int[]{0}));
        this.backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.ic_titlebar_back, new int[0]));
        this.shareButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.middlebtn_selector_nopadding, new int[]{0}));
        this.shareButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.ic_titlebar_share, new int[0]));
        this.commentList.setSelector(SkinManager.getThemeDrawable(R.drawable.list_selector, new int[]{0}));
    }

    @Override
    public final void onIndexChanged(int index) {
        loadDetail(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK.
        if (requestCode == 200 && resultCode == -1) {
            loadDetail(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v == this.backButton) {
            finish();
        } else if (v.getId() == R.id.top_layout_text) {
            this.commentList.smoothScrollToPosition(0);
        } else {
            loadDetail(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booklistcomment_detail_layout);
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent.
        this.detailId = extras.getInt("default_intent_key");
        this.titleView = (AlignedTextView) findViewById(R.id.top_layout_text);
        this.titleView.disableTags();
        this.titleView.setLayoutMode(2);
        this.titleView.setRichText("书单详情");
        this.titleView.setOnClickListener(this);
        this.backButton = (ImageView) findViewById(R.id.back_btn);
        this.backButton.setOnClickListener(this);
        this.shareButton = (ImageView) findViewById(R.id.right_btn);
        // The share button keeps its space in the title bar but is hidden.
        this.shareButton.setVisibility(View.INVISIBLE);
        this.emptyView = (NetRequestEmptyView) findViewById(R.id.empty_view);
        this.commentList = (PullToRefreshListView) findViewById(R.id.comment_list);
        this.commentList.setDivider(null);
        this.commentList.setDividerHeight(AppUtils.dpToPx(this, 0.0f));
        this.commentList.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.commentList.setRefreshListener(this);
        this.commentList.setEmptyView(this.emptyView);
        this.emptyView.setOnRetryClickListener(this);
        AppUtils.updateCurrentTime();
        applyTheme();
        loadDetail(true);
    }
}
