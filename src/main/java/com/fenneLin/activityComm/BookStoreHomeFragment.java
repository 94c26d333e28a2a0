/*
 * Hosts the bookstore home screen: a header with portrait, settings and tabs above a pager whose
 * pages are pooled BookStoreFragment views, each showing one store tag. The tag list myTags is
 * read from Config and, when it is empty, requested from BookStoreDataLoader; OnNewDataArrived
 * saves up to six returned tags, and refreshTags rebinds the pager so the same tag stays selected.
 * TabPagerAdapter and DelayedFragmentLoader read myTags, tabFragments and fragmentMap directly, so
 * pager positions, tag indexes and map keys must stay aligned. A draggable float button stores its
 * position in Config as fractions of the screen. The static sInstance exposes the fragment to
 * other screens while it is attached.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookListResult;
import com.fenneLin.bookstore.StoreItem;
import com.fenneLin.config.Config;
import com.fenneLin.image.ImageCache;
import com.fenneLin.comment.DataListener;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.BookStoreFragment;
import com.fenneLin.views.CircleImageView;
import com.fenneLin.views.IntereptableViewPage;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.RoundRectLayout;
import com.fenneLin.views.TabPageIndicator_v2;
import com.fenneLin.views.TabPageSelectListenerV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BookStoreHomeFragment extends BaseFragment implements android.support.v4.view.ViewPager.OnPageChangeListener,View.OnClickListener,DataListener,TabPageSelectListenerV2{
    private CircleImageView portraitView;
    private ImageView settingsButton;
    private TabPageIndicator_v2 tabIndicator;
    private IntereptableViewPage viewPager;
    private View headerView;
    private RoundRectLayout searchBox;
    private ImageView searchIcon;
    private TextView searchHintText;
    /**
     * Pool of every page view created so far, whether attached or idle. It only grows, and
     * onUserVisibilityChanged rethemes all of its pages.
     */
    List<BookStoreFragment> tabFragments = new ArrayList<BookStoreFragment>();
    /**
     * Maps a pager position to the page attached there. TabPagerAdapter adds an entry on
     * instantiate and removes it on destroy, so a missing key means that page is not built.
     */
    HashMap<Integer, BookStoreFragment> fragmentMap = new HashMap<Integer, BookStoreFragment>();
    /**
     * Tags backing the tabs, where index i is pager position i. It stays null until onCreateView
     * first calls refreshTags.
     */
    List<StoreItem> myTags = null;
    private NetRequestEmptyView emptyView = null;
    /**
     * Set in onCreateView and cleared on detach, or on destroy when the host activity is
     * finishing.
     */
    private static BookStoreHomeFragment sInstance = null;
    public static BookStoreHomeFragment getInstance() {
        return sInstance;
    }
    public static boolean sLoaded = false;

    // Reuses a page view that is not attached to a parent, or creates a new one
    BookStoreFragment obtainIdleFragment() {
        BookStoreFragment pageView = null;
        for (int i = 0, count = tabFragments.size(); i < count; i++) {
            if (tabFragments.get(i).getParent() == null) {
                pageView = tabFragments.get(i);
                break;
            }
        }
        // A new page is built only when every pooled page is attached. It needs hostActivity to be
        // set already.
        if (pageView == null) {
            pageView = new BookStoreFragment(hostActivity);
            tabFragments.add(pageView);
        }
        return pageView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the cached view. The view must first leave its old parent, because
        // Android will not add a view that already has a parent.
        if (this.contentView != null) {
            if (this.contentView.getParent() != null) {
                ((ViewGroup) this.contentView.getParent()).removeView(this.contentView);
            }
            return this.contentView;
        }
        sInstance = this;
        this.contentView = inflater.inflate(R.layout.bookstore_home_page, null);
        headerView = this.contentView.findViewById(R.id.section_header_layout);
        portraitView = (CircleImageView) headerView.findViewById(R.id.bookstore_portrait);
        portraitView.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.ic_profile_defaulticon));
        portraitView.setOnClickListener(this);
        settingsButton = (ImageView) headerView.findViewById(R.id.section_settings_btn);
        settingsButton.setOnClickListener(this);
        tabIndicator = (TabPageIndicator_v2) headerView.findViewById(R.id.tab_indicator);
        tabIndicator.setOnPageChangeListener(this);
        tabIndicator.setOnTabSelectListener(this);
        viewPager = (IntereptableViewPage) this.contentView.findViewById(R.id.view_pager);
        viewPager.setCurrentItem(1);
        viewPager.setAdapter(new TabPagerAdapter(this));
        tabIndicator.setViewPager(viewPager);

        this.searchBox = (RoundRectLayout) this.contentView.findViewById(R.id.btn_search);
        searchBox.setOnClickListener(this);
        this.searchIcon = (ImageView)this.contentView.findViewById(R.id.text_search_icon);
        this.searchHintText = (TextView)this.contentView.findViewById(R.id.text_search_hint1);
        String hint = "大家都在搜: 我吃西红柿";
        searchHintText.setText(hint);
        this.emptyView=(NetRequestEmptyView)this.contentView.findViewById(R.id.empty_view);
        emptyView.setOnRetryClickListener(this);
        ImageView floatButton = (ImageView)this.contentView.findViewById(R.id.int_icon_button);
        // The stored position is a fraction of screen width and height; x becomes the left margin
        // and y the bottom margin, each capped at the screen size minus page_padding. Example:
        // width 1080, leftpos 0.99 and padding 32 give x=1069; since 1069+32>1080, x becomes 1048.
        if(Config.ContainKey("bookstore_floatbtn_leftpos")){
            int padding=getResources().getDimensionPixelSize(R.dimen.page_padding);
            int x=(int)( AppPaths.getDisplayMetrics().widthPixels*Config.GetFloat("bookstore_floatbtn_leftpos",0.f) );
            int y=(int)( AppPaths.getDisplayMetrics().heightPixels*Config.GetFloat("bookstore_floatbtn_bottompos",0.f) );
            if(x+padding>AppPaths.getDisplayMetrics().widthPixels)x=AppPaths.getDisplayMetrics().widthPixels-padding;
            if(y+padding>AppPaths.getDisplayMetrics().heightPixels)y=AppPaths.getDisplayMetrics().heightPixels-padding;
            RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)floatButton.getLayoutParams();
            params.setMargins( x,0,0,y);
            floatButton.setLayoutParams(params);
        }
        floatButton.setOnTouchListener(new FloatButtonTouchListener(this, floatButton));
        // Tags load from Config first and fall back to a network request only when none are
        // stored; the theme and portrait are applied afterwards.
        refreshTags(true);
        onUserVisibilityChanged(true);
        return this.contentView;
    }

    public void refreshCurrentFragment() {
        if (hostActivity.isFinishing()) {
            return;
        }
        // With no tags there are no pages, and getCurrentItem would not index a valid tag.
        if (myTags == null || myTags.size() <= 0) {
            return;
        }
        int currentSid = myTags.get(viewPager.getCurrentItem()).id;
        BookStoreFragment fragment = fragmentMap.get(viewPager.getCurrentItem());
        if (fragment != null) {
            fragment.setSubjectId(currentSid);
        }
    }

    private void refreshTags(boolean byNetwork) {
        // The selected tag is remembered by id, not index, and read from the old list before that
        // list is replaced. Example: old list [id 5, id 7] at item 1 gives 7; a new list [id 9, id
        // 7] finds 7 at index 1.
        int currentSid = -1;
        if (myTags != null && myTags.size() > 0) {
            currentSid = myTags.get(viewPager.getCurrentItem()).id;
        }
        // 发起网络请求之前先显示本地数据
        myTags = Config.ReadMyTags();
        // The code relies on ReadMyTags returning a list, never null. With stored tags the empty
        // view is hidden; with none and byNetwork true, a request goes out and the view is set to
        // state 1 until OnNewDataArrived sets it again.
        if (myTags.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else if (byNetwork) {
            com.fenneLin.bookstore.BookStoreDataLoader.getInstance().requestStoreTags(this);
            emptyView.setState(1);
        }
        if (myTags.size() > 0) {
            // If the remembered id is absent, or nothing was selected (-1), the first tab is
            // chosen.
            int idx = 0;
            for (int i = 0; i < myTags.size(); i++) {
                if (currentSid == myTags.get(i).id) {
                    idx = i;
                    break;
                }
            }
            if (viewPager.getCurrentItem() != idx) {
                tabIndicator.setCurrentTab(idx);
            } else {
                tabIndicator.selectTab(idx);
            }
        }
        tabIndicator.refresh();
    }

    @Override
    public void onHide() {
        // Picks the portrait in order: the synced user's portrait, then the Baidu PCS portrait,
        // then the themed default icon. The chosen value is stored under tag_first, and tag_eight
        // is set false, before ImageCache.displayAsync loads it.
        if (com.fenneLin.util.StringUtils.isNotEmpty(InforSyn.getInstance().getUser().getPortrait())) {
            portraitView.setTag(R.id.tag_first, InforSyn.getInstance().getUser().getPortrait());
            portraitView.setTag(R.id.tag_eight, false);
            ImageCache.getInstance().displayAsync(portraitView);
        } else if (FileSynHelper.getInstance().getBaiduPCS().getBaiduPortrait() != null) {
            portraitView.setTag(R.id.tag_first, FileSynHelper.getInstance().getBaiduPCS().getBaiduPortrait());
            portraitView.setTag(R.id.tag_eight, false);
            ImageCache.getInstance().displayAsync(portraitView);
        } else {
            portraitView.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.ic_profile_defaulticon));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // sInstance survives when only the fragment is destroyed and the activity lives on;
        // onDetach clears it in every case.
        if (hostActivity.isFinishing()) {
            sInstance = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        sInstance = null;
    }

    @Override
    public boolean interceptBackPress() {
        // Back presses are claimed once the view has been built.
        return (this.contentView != null);
    }

    @Override
    public void onClick(View v) {
        v.getId();
        if (v == settingsButton) {//goToTagsManager
            // Request code 30101 is matched in onActivityResult, which reloads tags from Config
            // without using the network.
            ActivityStack.getInstance().launchActivity(hostActivity, Activity_UserTags.class, 30101,null);
        } else if (v == portraitView) {
            MainSlidingActivity.getInstance().showUserCenter(headerView.getHeight());
        } else if (v == searchBox) {
            ActivityStack.getInstance().restartTopActivity(Cmcc_BsGoSearch.class);
        } else if (v == emptyView) {
            com.fenneLin.bookstore.BookStoreDataLoader.getInstance().requestStoreTags(this);
            emptyView.setState(1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only attached pages are in fragmentMap; pages built later get their tag id from
        // DelayedFragmentLoader instead.
        BookStoreFragment fragment = fragmentMap.get(position);
        if (fragment != null) {
            fragment.setSubjectId(myTags.get(position).id);
        }
    }

    @Override
    public void onTabSelected(int position) {
        BookStoreFragment fragment = fragmentMap.get(position);
        if (fragment != null) {
            fragment.setSubjectId(myTags.get(position).id);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 30101 && resultCode == Activity.RESULT_OK) {
            refreshTags(false);
        }
    }
    
    @Override
    public void onUserVisibilityChanged(boolean visibleToUser) {
        // Reapplies every themed drawable and color, which is why onCreateView also calls it once.
        this.contentView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.text_background));
        headerView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.home_topbar_bk));
        settingsButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.index_user_tags_entry));
        settingsButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.textview_corner, 0));
        tabIndicator.refreshTheme();
        this.onHide();
        // Every pooled page is refreshed, attached or not.
        for (int i = 0; i < tabFragments.size(); i++) {
            tabFragments.get(i).refresh();
        }
        // SkinManager colors[10] supplies both the search icon tint and the hint text color.
        searchIcon.setImageDrawable(SkinManager.getTintedDrawable(R.drawable.offlinemanager_searchicon, SkinManager.getInstance().colors[10].iValue));
        searchHintText.setTextColor(SkinManager.getInstance().colors[10].iValue);
        searchBox.setColors(0x08000000, 0x2F4F5156);
        ImageView floatButton = (ImageView)this.contentView.findViewById(R.id.int_icon_button);
        floatButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.ic_intbtn_ongoing));
    }
    @Override
    public boolean OnNewDataArrived(int tag, int result, Object obj, Object... loaderparams) {
        // Only replies tagged 431 are handled, and true is returned in every case.
        if (tag == 431) {
            // Result 0 with a non-empty list saves the tags. An empty or null list sets the empty
            // view to state 0, and a non-zero result sets it to state 2.
            if (result == 0) {
                List<BookListResult> mt = (List<BookListResult>) obj;
                if (mt != null && mt.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    List<StoreItem> resultlist = new ArrayList<StoreItem>();
                    // Items from all groups are flattened in order and capped at six. For groups
                    // of 4 and 5 items, all 4 from the first and 2 from the second are taken; the
                    // inner break ends that group and the outer break skips the rest.
                    int counter = 0;
                    for (BookListResult result1 : mt) {
                        int itemCount = result1.items.size();
                        for (int i = 0; i < itemCount; i++) {
                            resultlist.add(result1.items.get(i));
                            counter++;
                            if (counter >= 6) {
                                break;
                            }
                        }
                        if (counter >= 6) {
                            break;
                        }
                    }
                    // Saving first lets refreshTags(false) read the new list back from Config
                    // without sending another request.
                    Config.SaveMyTags(resultlist);
                    refreshTags(false);
                } else {
                    emptyView.setState(0);
                }
            } else {
                emptyView.setState(2);
            }
        }
        return true;
    }
}
