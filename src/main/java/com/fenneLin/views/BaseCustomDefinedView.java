/*
 * Base row view for book-bar items: it stores one data object and, when inflation finishes, runs
 * initViews, bindData and applyPadding in that order before turning clickability off. onClick acts
 * only on clicks on the view itself, picks an action by the runtime type of this view and casts
 * data to the matching model. Actions that need a login register this view with FileSynHelper as a
 * login observer and start the login. OnLogin later repeats the action for share items once login
 * succeeds.
 */
package com.fenneLin.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.activityComm.Activity_ShuBar_Active_Detail;
import com.fenneLin.activityComm.Activity_StarShareLocalBookDetail;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper.MLoginObserver;
import com.fenneLin.bookshare.BookShareMeta.MBookBarShareItem;
import com.fenneLin.bookshare.BookShareMeta.MbookBarAnnouncement;
import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.navigation.BookStoreNavigator;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppUtils;

import com.fenneLin.util.StringUtils;

public class BaseCustomDefinedView extends LinearLayout implements View.OnClickListener, MLoginObserver {
    /**
     * Set by setData. onClick casts it to the model that matches this view's type, so a mismatched
     * object throws ClassCastException; OnLogin checks the type first.
     */
    protected Object data;

    public void initViews() {
    }

    /**
     * position is not used here.
     */
    public void setData(Object data, int position) {
        this.data = data;
    }

    public void bindData() {
    }

    /**
     * 13 dp left and right, no top padding, 12 dp bottom.
     */
    protected void applyDefaultPadding() {
        int padding = AppUtils.dpToPx(13.0f);
        setPadding(padding, 0, padding, AppUtils.dpToPx(12.0f));
    }

    /**
     * Called from onFinishInflate; override it to replace the default padding.
     */
    public void applyPadding() {
        applyDefaultPadding();
    }

    /**
     * initViews runs before bindData so a subclass can find its child views before filling them;
     * padding is applied after both.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        bindData();
        applyPadding();
        setClickable(false);
    }

    public BaseCustomDefinedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseCustomDefinedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCustomDefinedView(Context context) {
        super(context);
    }

    public void onClick(View paramView) {
        // Only clicks on this view itself are handled, so a child that shares this listener is
        // ignored.
        if (paramView != this) {
            return;
        }
        if (paramView instanceof BookBarAttachBook) {
            MBookBarShareItem item = (MBookBarShareItem) data;
            // Checked in order: upload state 1 republishes, then a nonzero bookstore opens book
            // details, then a non-empty cloud link opens the local book detail screen. With none
            // of these the click does nothing.
            if (item.iUpLoadState == 1) {
                BookSharePublishManager.getInstance().reShareBook(item, item.iTopicId, 0);
                return;
            } else if (item.iBookStore != 0) {
                // The bid goes through a string only to be parsed back to a long inside
                // openBookDetail.
                openBookDetail(item.iId, new StringBuilder(String.valueOf(item.iBid)).toString(), "", item.iBookStore);
                return;
            } else if (!StringUtils.isEmpty(item.iCloudLink)) {
                Bundle bundle = new Bundle();
                bundle.putLong("default_intent_key", item.iId);
                bundle.putString("default_intent_key2", item.iBookName);
                bundle.putString("default_intent_key3", item.iFormat);
                bundle.putLong("default_intent_key4", item.iPosterId);
                ActivityStack.getInstance().startTopActivityOfClass(Activity_StarShareLocalBookDetail.class, bundle);
            }
            return;
        } else if (paramView instanceof BookBarAnnouncement) {
            MbookBarAnnouncement bookBarAnnouncement = (MbookBarAnnouncement) data;
            Bundle bundle = new Bundle();
            bundle.putLong("default_intent_key", bookBarAnnouncement.iTopicId);
            bundle.putInt("default_intent_key2", -1);
            ActivityStack.getInstance().startTopActivityOfClass(Activity_ShuBar_Active_Detail.class, bundle);
            return;
        } else if (paramView instanceof BookBarAttachLocalBook) {
            MBookBarShareItem mBookBarShareItem = (MBookBarShareItem) data;
            // State 1 republishes only with a FileSynHelper login. Otherwise this view registers
            // as a login observer and starts login, and OnLogin finishes the action.
            if (mBookBarShareItem.iUpLoadState == 1) {
                if (FileSynHelper.getInstance().isLogin(getContext())) {
                    BookSharePublishManager.getInstance().reShareBook(mBookBarShareItem, mBookBarShareItem.iTopicId, 0);
                    return;
                } else {
                    FileSynHelper.getInstance().addLoginOvserver(this);
                    FileSynHelper.getInstance().login(getContext(), "baidu");
                    return;
                }
            } else if (mBookBarShareItem.iUpLoadState == 3) {
                if (InforSyn.getInstance().isLogin(getContext())) {
                    ActionTarget search = new ActionTarget(1);
                    search.name = "《" + mBookBarShareItem.iBookName + "》";
                    BookStoreNavigator.navigateToStyle(search, 0L, 0);
                    return;
                } else {
                    FileSynHelper.getInstance().addLoginOvserver(this);
                    FileSynHelper.getInstance().login(getContext(), "all");
                    return;
                }
            } else {
                return;
            }
        } else {
            return;
        }
    }

    /**
     * bookName carries the numeric id as text and must parse as a long, or NumberFormatException
     * is thrown. Only finish values 1, 2 and 3 open the detail screen; any other value returns
     * after building the info, so nothing opens.
     */
    private static void openBookDetail(long bookId, String bookName, String name, int finish) {
        MBookSimpleInfo bSimpleBookInfo = new MBookSimpleInfo();
        bSimpleBookInfo.orgId = bookId;
        bSimpleBookInfo.bookId = Long.parseLong(bookName);
        bSimpleBookInfo.name = name;
        bSimpleBookInfo.bookstore = finish;
        if (!(finish == 1 || finish == 3 || finish == 2)) {
            return;
        }
        bSimpleBookInfo.format = FileUtils.getFileTypeLabel(0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bookinfo", bSimpleBookInfo);
        ActivityStack.getInstance().startTopActivityOfClass(Ydx_BsBookDetail_v2.class, bundle);
    }

    /**
     * Login observer callback; a failed login, or data that is not a share item, does nothing. The
     * checks run in a different order from onClick: state 1, then state 3, then bookstore, and a
     * cloud link here starts a download instead of opening a screen. Example: an item with state 3
     * and bookstore 2 runs the search, not the detail screen.
     */
    public void OnLogin(boolean login) {
        if (!login || !(data instanceof MBookBarShareItem)) {
            return;
        }
        MBookBarShareItem mBookBarShareItem = (MBookBarShareItem) data;
        if (mBookBarShareItem.iUpLoadState == 1) {
            BookSharePublishManager.getInstance().reShareBook(mBookBarShareItem, mBookBarShareItem.iTopicId, 0);
        } else if (mBookBarShareItem.iUpLoadState == 3) {
            ActionTarget search = new ActionTarget(1);
            search.name = "《" + mBookBarShareItem.iBookName + "》";
            BookStoreNavigator.navigateToStyle(search, 0L, 0);
        } else if (mBookBarShareItem.iBookStore != 0) {
            openBookDetail(mBookBarShareItem.iId, new StringBuilder(String.valueOf(mBookBarShareItem.iBid)).toString(), "", mBookBarShareItem.iBookStore);
        } else if (!StringUtils.isEmpty(mBookBarShareItem.iCloudLink)) {
            BookSharePublishManager.getInstance().singleDownLoad(mBookBarShareItem);
        }
    }
}
