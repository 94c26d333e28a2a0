/*
 * Opens the tapped chapter in the reader that is already running, then closes the contents screen.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.pagination.BookContentCache;

final class ContentsItemClickListener2 implements AdapterView.OnItemClickListener {
	final YdxOnline_BookContentsManager manager;
	ContentsItemClickListener2(final YdxOnline_BookContentsManager manager) {
		this.manager = manager;
	}
	@Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    	// The full chapter list is saved to the content cache before the jump, even when no reader
    	// is found.
    	BookContentCache.getInstance().saveChapters(manager.contentList);
    	final BookMeta.MBookContent content = manager.contentList.get(position);
    	final Bundle b = new Bundle();
		// The reader receives the chapter's own index, not the list position, with override set to
		// false.
		b.putInt("nextindex", content.index);
		b.putBoolean("override", false);
		ActivityStack.getInstance();
		final BaseActivity activity = (BaseActivity)ActivityStack.findActivity(TextReader.class);
		// With no TextReader in the activity stack, nothing is sent and this screen stays open.
		if(activity!=null) {
			activity.onEvent(104, b);
			manager.getParent().finish();
		}    		        		    	    	
    }	
}
