/*
 * Runs a keyword search for books and shows the results in a pull-to-refresh list. The keyword
 * comes from the launch intent, from the search box's editor action, or from speech recognition.
 * performSearch clears the list and sends a query through BookStoreRequester. Each answer comes
 * back through OnNewDataArrived, which appends to results and then builds or refreshes the
 * adapter, or sets the empty view's state on failure. A refresh from the list calls
 * onIndexChanged, which queries again for the stored keyword, and a static field exposes the live
 * activity until it finishes or is destroyed.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.comment.DataListener;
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

import com.fenneLin.util.StringUtils;

public class Activity_SearchAll extends BaseActivity implements View.OnClickListener, DataListener, IndexSelectionListener {
    /**
     * Set in onCreate and cleared in onDestroy, or earlier in onPause when the activity is
     * finishing, so getInstance returns null once this screen is on its way out.
     */
    private static Activity_SearchAll instance;
    private List<Object> results = new ArrayList<>();
    /**
     * Copies results.size() after each successful batch and is reset to 0 by performSearch;
     * OnNewDataArrived uses it to choose a toast when results are on screen and an empty-view
     * state when there are none.
     */
    private int resultCount = 0;
    private PullToRefreshListView resultList;
    private NetRequestEmptyView emptyView;
    private ImageView backButton;
    private RoundRectLayout searchBoxLayout;
    EditText searchInput;
    private AutoNightImageView searchIcon;
    private ImageView voiceButton;
    String keyword;

    /**
     * Resetting comes first so a new search never appends to the previous keyword's results; the
     * later notifyDataSetChanged shows the cleared list, and the empty view stays in state 1 until
     * OnNewDataArrived changes it.
     */
    private void performSearch(String word) {
        this.resultCount = 0;
        this.results.clear();
        this.keyword = word;
        // Arguments 0, true and 15, where loadMore uses 0, false and 10; this activity receives
        // the answer.
        BookStoreRequester.getInstance().requestMixQuery(word, 0, true, 15, this);
        InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
        }
        // The adapter is null before the first non-empty batch, so only an existing one is told
        // the list was emptied.
        BookBarAdapter adapter = (BookBarAdapter) this.resultList.getDataAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        this.emptyView.setState(1, new String[0]);
    }

    // Lets the listener classes of this package start a search.
    static void performSearch(Activity_SearchAll activity, String word) {
        activity.performSearch(word);
    }

    public static Activity_SearchAll getInstance() {
        return instance;
    }

    /**
     * Calls finishRefresh first whatever the outcome, acts only on subsource 100108, and always
     * returns true. Trace: a first batch of 15 builds the adapter, and a later batch of 10 makes
     * results 25 and only notifies. After that, an Integer.MIN_VALUE error shows a toast because
     * resultCount is 25; with resultCount 0 the same error sets empty-view state 0.
     */
    @Override
    public boolean OnNewDataArrived(int subsourceid, int errorcode, Object object, Object... cbParams) {
        this.resultList.finishRefresh();
        if (errorcode == 0) {
            if (subsourceid == 100108) {
                this.results.addAll((List) object);
                this.resultCount = this.results.size();
                // An empty successful batch leaves the list untouched, so a search with no hits
                // creates no adapter.
                if (this.results.size() > 0) {
                    BookBarAdapter ra = (BookBarAdapter) this.resultList.getDataAdapter();
                    if (ra != null) {
                        ra.notifyDataSetChanged();
                    } else {
                        // Built once and given this.results; later batches only add to results and
                        // call notifyDataSetChanged.
                        this.resultList.setAdapter(new BookBarAdapter(new PlaceholderHolder(this, this.results)));
                    }
                }
            }
        } else if (errorcode == Integer.MIN_VALUE) {
            if (subsourceid == 100108) {
                if (this.resultCount > 0) {
                    Toast.makeText(this, "没有更多书籍", Toast.LENGTH_SHORT).show();
                } else {
                    this.emptyView.setState(0, new String[0]);
                }
            }
        } else if (subsourceid == 100108) {
            if (this.resultCount > 0) {
                Toast.makeText(this, "加载书籍失败", Toast.LENGTH_SHORT).show();
            } else {
                this.emptyView.setState(2, new String[0]);
            }
        }
        return true;
    }

    @Override
    public final void applyTheme() {
        getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bg, new int[0]));
        findViewById(R.id.top_layout).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.titlebar_bg_selector, new int[0]));
        this.searchBoxLayout.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[5].iValue, 20), AppUtils.adjustAlpha(SkinManager.getInstance().colors[5].iValue, 35));
        this.searchInput.setTextColor(SkinManager.getInstance().colors[0].iValue);
        this.searchInput.setHintTextColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[0].iValue, 80));
        this.searchIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.ic_searchbookbar, new int[0]));
        this.backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.ic_titlebar_back, new int[0]));
        this.backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.middlebtn_selector_nopadding, new int[]{0}));
        this.voiceButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.ic_voice_selector, new int[0]));
        this.voiceButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.middlebtn_selector_nopadding, new int[]{0}));
        this.resultList.setSelector(SkinManager.getThemeDrawable(R.drawable.list_selector, new int[]{0}));
        this.resultList.setDivider(null);
    }

    @Override
    public final void onIndexChanged(int index) {
        loadMore(1);
    }

    /**
     * A key of 0 does nothing; any other value queries again for the current keyword.
     */
    public final void loadMore(int key) {
        if (key != 0) {
            // Uses this.keyword, which performSearch sets to the word of the latest search.
            BookStoreRequester.getInstance().requestMixQuery(this.keyword, 0, false, 10, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1 && requestCode == 1) {
            ArrayList<String> searchWord = data.getStringArrayListExtra("android.speech.extra.RESULTS");
            if (searchWord != null && searchWord.size() > 0) {
                String jsonKw = searchWord.get(0);
                if (jsonKw.length() > 0) {
                    performSearch(jsonKw);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this.backButton) {
            finish();
        } else if (v == this.voiceButton) {
            FilePicker.startVoiceInput(this, 1);
        } else if (v == this.emptyView && this.emptyView.getState() == 2) {
            performSearch(this.keyword);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.searchbookbar_layout);
        // May be null or empty when the screen opens without a keyword; then no search starts and
        // the empty view shows a state 3 prompt instead.
        this.keyword = getIntent().getStringExtra("default_intent_key");
        this.backButton = (ImageView) findViewById(R.id.back_btn);
        this.backButton.setOnClickListener(this);
        this.voiceButton = (ImageView) findViewById(R.id.right_btn);
        this.voiceButton.setOnClickListener(this);
        this.searchBoxLayout = (RoundRectLayout) findViewById(R.id.search_box);
        this.searchInput = (EditText) findViewById(R.id.search_edit);
        this.searchInput.setSelectAllOnFocus(true);
        this.searchIcon = (AutoNightImageView) findViewById(R.id.search_icon);
        this.resultList = (PullToRefreshListView) findViewById(R.id.searchbookbar_list);
        this.emptyView = (NetRequestEmptyView) findViewById(R.id.empty_view);
        this.emptyView.setOnRetryClickListener(this);
        this.resultList.setEmptyView(this.emptyView);
        this.resultList.setRefreshListener(this);
        this.resultList.setFooterRefreshEnabled(true);
        this.resultList.setOnItemClickListener(new SearchAllItemClickListener(this));
        // Skin is applied after all views are found, because applyTheme dereferences each of them.
        applyTheme();
        if (StringUtils.isNotEmpty(this.keyword)) {
            this.searchInput.setText(this.keyword);
        }
        this.searchInput.setOnEditorActionListener(new SearchAllEditorActionListener(this));
        if (StringUtils.isNotEmpty(this.keyword)) {
            performSearch(this.keyword);
        } else {
            this.emptyView.setState(3, "搜一下，会有大发现~~");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            instance = null;
        }
    }
}
