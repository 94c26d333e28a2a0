/*
 * Base for book-bar list item views that turns a tap on an item into navigation. handleTap reads
 * the item's iStyle code, casts the item to the subtype that code implies, copies ids and labels
 * into a Bundle under the default_intent_key slots, and opens the matching screen through the
 * ActivityStack singleton. Banners go to BookStoreStyleBaseFragment.startStyle instead. A static
 * helper builds bordered rectangle drawables for subclasses, and updateAlpha hides or shows the
 * background by a state code.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.Toast;

import com.fenneLin.activityComm.Activity_ShuBar_Active_Detail;
import com.fenneLin.activityComm.Activity_Shubar_PersonHome_More;
import com.fenneLin.activityComm.Activity_StarShareLocalBookDetail;
import com.fenneLin.activityComm.Activity_StarShareTopicMore;
import com.fenneLin.activityComm.Activity_StarShareTopic_SmallBar;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.util.AppUtils;

public class BookBarStyleBaseFragment extends BookStyleBaseFragment {
    public BookBarStyleBaseFragment(Context context) {
        super(context);
    }

    public BookBarStyleBaseFragment(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BookBarStyleBaseFragment(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Builds a rectangle with the given fill and a one-dp border in the given color. bw serves as
     * both stroke width and corner radius, so if dpToPx(1) returns 3, the stroke is 3 px and the
     * corners round by 3 px. Each call returns a new drawable, so callers can change one without
     * affecting another.
     */
    public static Drawable createBorderDrawable(int bgColor, int bdColor) {
        int bw = AppUtils.dpToPx(1);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(1*bw);
        drawable.setColor(bgColor);
        drawable.setStroke(bw, bdColor);
        return drawable;
    }

	/**
	 * Values -1 and 2 make the background fully transparent (alpha 0), and every other value makes
	 * it opaque (255). A background drawable must already be set, because getBackground() is
	 * dereferenced directly.
	 */
	protected final void updateAlpha(int v) {
		switch (v) {
			case -1:
			case 2:
				getBackground().setAlpha(0);
				break;
			default:
				getBackground().setAlpha(255);
				break;
		}
	}

	/**
	 * Dispatches a tap on item o by its iStyle code. True is returned only for styles 30, 3, 7,
	 * 21, 2, 12, 16, 22, 1, 20 and 0. Every other branch ends at the trailing return false,
	 * including the branches that do start a screen.
	 */
	@Override
	protected final boolean handleTap(Object o) {
		// Every tapped object must be an MbookBarBaseStyleItem, and most cases below cast again to
		// a narrower subtype. An object whose class does not match its iStyle therefore throws
		// ClassCastException.
		int itemSt = ((BookShareMeta.MbookBarBaseStyleItem)o).iStyle;
        switch (itemSt) {
            // Opens the local-book detail screen with the book's id (long), name and format
            // (strings) in the three key slots.
            case 30: {
                BookShareMeta.MbookBarStyle_3Item localItem = (BookShareMeta.MbookBarStyle_3Item)o;
                Bundle localBundle = new Bundle();
                localBundle.putLong("default_intent_key", localItem.iBookInfo.iId);
                localBundle.putString("default_intent_key2", localItem.iBookInfo.iBookName);
                localBundle.putString("default_intent_key3", localItem.iBookInfo.iFormat);
                ActivityStack.getInstance().startTopActivityOfClass(Activity_StarShareLocalBookDetail.class, localBundle);
                return true;
            }
            case 29:
            	// Only banner objects are handled here; any other style-29 object does nothing and
            	// the method returns false.
            	if(o instanceof BookShareMeta.MBookBarBanner) {
                    BookShareMeta.MBookBarBanner localMBookBarBanner = (BookShareMeta.MBookBarBanner)o;
                    // Converts the banner into a store-style descriptor: itemType 5, name and
                    // customTitle both take iName, and labelId and sourceId both take iBannerId.
                    // startStyle then opens it, with Integer.MAX_VALUE as its last argument.
                    BookMeta.MBookStoreStyle localItem = new BookMeta.MBookStoreStyle();
                    localItem.itemType = 5;
                    localItem.contentType = localMBookBarBanner.iContentType;
                    localItem.bookId = localMBookBarBanner.iId;
                    localItem.bookstore = localMBookBarBanner.iBookstore;
                    localItem.linkUrl = localMBookBarBanner.iUrl;
                    localItem.customTitle = (localItem.name = localMBookBarBanner.iName);
                    localItem.sourceId = (localItem.labelId = localMBookBarBanner.iBannerId);
                    localItem.lastMark = 1;
                    localItem.updateTime = 9223372036854775801L;
                    localItem.sourceType = 3;
                    BookStoreStyleBaseFragment.startStyle(getContext(), localItem, Integer.MAX_VALUE);
                }
                break;
            case 25:
            case 28:
            case 23:
            	// These styles read only base-class fields, so any MbookBarBaseStyleItem works.
            	// The subject id (long) and source code (int) go to the active-detail screen.
            	BookShareMeta.MbookBarBaseStyleItem localItem2 = (BookShareMeta.MbookBarBaseStyleItem)o;
                Bundle localBundle2 = new Bundle();
                localBundle2.putLong("default_intent_key", localItem2.iSubjectId);
                localBundle2.putInt("default_intent_key2", localItem2.iFromSrc);
                ActivityStack.getInstance().startTopActivityOfClass(Activity_ShuBar_Active_Detail.class, localBundle2);
                break;
            case 3:
            case 7:
            case 21:
            	// Same extras as the group above, but the item must be a Style_3Item.
            	BookShareMeta.MbookBarStyle_3Item localItem3 = (BookShareMeta.MbookBarStyle_3Item)o;
                Bundle localBundle3 = new Bundle();
                localBundle3.putLong("default_intent_key", localItem3.iSubjectId);
                localBundle3.putInt("default_intent_key2", localItem3.iFromSrc);
                ActivityStack.getInstance().startTopActivityOfClass(Activity_ShuBar_Active_Detail.class, localBundle3);
                return true;
            case 2:
            case 12:
            case 16:
            case 22:
            	BookShareMeta.MbookBarStyle_2Item localItem4 = (BookShareMeta.MbookBarStyle_2Item)o;
                Bundle localBundle4 = new Bundle();
                localBundle4.putLong("default_intent_key", localItem4.iSubjectId);
                localBundle4.putInt("default_intent_key2", localItem4.iFromSrc);
                ActivityStack.getInstance().startTopActivityOfClass(Activity_ShuBar_Active_Detail.class, localBundle4);
                return true;
            case 1:
            case 20:
            	BookShareMeta.MbookBarStyle_1Item localItem5 = (BookShareMeta.MbookBarStyle_1Item)o;
                Bundle localBundle5 = new Bundle();
                localBundle5.putLong("default_intent_key", localItem5.iSubjectId);
                localBundle5.putInt("default_intent_key2", localItem5.iFromSrc);
                ActivityStack.getInstance().startTopActivityOfClass(Activity_ShuBar_Active_Detail.class, localBundle5);
                return true;
            // Opens the person-home screen with the target as int, the deadline as long and the
            // creator name as string; the receiver must read each key with the matching type.
            case 0:
            	BookShareMeta.MbookBarStyle_0Item localItem0 = (BookShareMeta.MbookBarStyle_0Item)o;
            	Bundle localBundle0 = new Bundle();
            	localBundle0.putInt("default_intent_key", localItem0.iTarget);
            	localBundle0.putLong("default_intent_key2", localItem0.iDeadLineTime);
            	localBundle0.putString("default_intent_key3", localItem0.iCreaterName);
                ActivityStack.getInstance().startTopActivityOfClass(Activity_Shubar_PersonHome_More.class, localBundle0);
                return true;
            case 4:
            case 5:
            case 6:
            	BookShareMeta.MbookBarStyle_4Item localItem6 = (BookShareMeta.MbookBarStyle_4Item)o;
                Bundle localBundle6 = new Bundle();
                localBundle6.putInt("default_intent_key", localItem6.iForumId);
                // Unlike the other branches, this one builds an explicit Intent and starts it for
                // a result with request code 200. getContext() must be an Activity, or the cast
                // throws.
                Intent intent = new Intent();
                intent.setClass((Activity) getContext(), Activity_StarShareTopic_SmallBar.class);
                intent.putExtras(localBundle6);
                ActivityStack.getInstance().startTopActivityForResult(intent, 200);
                break;
            case 8: {
                // Passes the topic type and subtitle to the topic-more screen.
                BookShareMeta.MbookBarStyle_8Item localItem8 = (BookShareMeta.MbookBarStyle_8Item)o;
                Bundle localBundle8 = new Bundle();
                localBundle8.putInt("default_intent_key", localItem8.iType);
                localBundle8.putString("default_intent_key2", localItem8.iSubTitle);
                ActivityStack.getInstance().startTopActivityOfClass(Activity_StarShareTopicMore.class, localBundle8);
                break;
            }
            // Styles 10/14/18, 13/17/9 and 19/15/11 send the same subject id and source as the
            // true-returning style-2 group, but they reach return false.
            case 10:
            case 14:
            case 18:
            	BookShareMeta.MbookBarStyle_2Item localItem10 = (BookShareMeta.MbookBarStyle_2Item)o;
                Bundle localBundle10 = new Bundle();
                localBundle10.putLong("default_intent_key", localItem10.iSubjectId);
                localBundle10.putInt("default_intent_key2", localItem10.iFromSrc);
                ActivityStack.getInstance().startTopActivityOfClass(Activity_ShuBar_Active_Detail.class, localBundle10);
                break;
            case 13:
            case 17:
            case 9:
            	BookShareMeta.MbookBarStyle_2Item localItem13 = (BookShareMeta.MbookBarStyle_2Item)o;
                Bundle localBundle13 = new Bundle();
                localBundle13.putLong("default_intent_key", localItem13.iSubjectId);
                localBundle13.putInt("default_intent_key2", localItem13.iFromSrc);
                ActivityStack.getInstance().startTopActivityOfClass(Activity_ShuBar_Active_Detail.class, localBundle13);
                break;
            case 19:
            case 15:
            case 11:
            	BookShareMeta.MbookBarStyle_2Item localItem15 = (BookShareMeta.MbookBarStyle_2Item)o;
                Bundle localBundle15 = new Bundle();
                localBundle15.putLong("default_intent_key", localItem15.iSubjectId);
                localBundle15.putInt("default_intent_key2", localItem15.iFromSrc);
                ActivityStack.getInstance().startTopActivityOfClass(Activity_ShuBar_Active_Detail.class, localBundle15);
                break;
            // Unknown style codes show a short fixed-text toast and open no screen.
            default:
            	 Toast.makeText(this.getContext(), "当前使用版本过低，请先升级", Toast.LENGTH_SHORT).show();
            	break;
        }
        return false;
    }
}
