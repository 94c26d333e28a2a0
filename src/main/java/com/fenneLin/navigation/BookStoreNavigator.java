/*
 * Opens a book store destination from an ActionTarget. actionType 1 opens the search result
 * activity with the action name. actionType 2 does the same and also puts 1 under the second key.
 * Any other type copies the action's id, name, content type, store and url into an MBookStoreStyle
 * and starts it through BookStoreStyleBaseFragment on the top activity.
 */
package com.fenneLin.navigation;

import android.os.Bundle;

import com.fenneLin.activityComm.Cmcc_BsSearchResult;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.ActionTarget;

public final class BookStoreNavigator {

	public static void navigateToStyle(ActionTarget action, long styleId, int from) {
		// Any exception, such as a null action, is swallowed, so a failed navigation does nothing
		// and reports nothing.
		try {
			if(action.actionType==1) {
				Bundle bundle = new Bundle();
				bundle.putString("default_intent_key",action.name);
				ActivityStack.getInstance().startTopActivityOfClass(Cmcc_BsSearchResult.class, bundle);
			} else if(action.actionType==2) {
				Bundle bundle = new Bundle();
				bundle.putString("default_intent_key",action.name);
				bundle.putInt("default_intent_key2",1);
				ActivityStack.getInstance().startTopActivityOfClass(Cmcc_BsSearchResult.class, bundle);
			} else {
				MBookStoreStyle mr = new MBookStoreStyle();
				mr.bookId = action.id;
				mr.name = action.name;
				mr.subTitle = mr.name;
				mr.contentType = action.contentType;
				mr.bookstore = action.bookstore;
				mr.linkUrl = action.url;
				mr.orderDate = 0;
				// Opened as a store link (item type 5), with the style and source it was opened from.
				mr.itemType = 5;
				mr.subjectId = styleId;
				mr.source = from;
				BookStoreStyleBaseFragment.startStyle(ActivityStack.getInstance().getTopActivity(), mr, Integer.MAX_VALUE);
			}
		} catch (Exception e) {
		}
	}

}
