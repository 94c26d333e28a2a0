/*
 * Hosts a gallery of tag items whose list starts with one placeholder entry, id -1, that prompts
 * the user to add personal tags. onFinishInflate finds the gallery, seeds the list and attaches an
 * adapter that is built over that same list. Picking the placeholder starts the user-tags screen
 * for a result with request code 30101. Any other picked item is ignored.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.free.xsw.reader.R;
import com.fenneLin.activityComm.Activity_UserTags;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.StoreItem;

import java.util.ArrayList;
import java.util.List;

public class BookStoreTagsLayout extends RelativeLayout implements View.OnClickListener, OnAdapterItemListener {
	
	private MyGallery gallery;
	private List<StoreItem> tags = new ArrayList<StoreItem>();
	
	public BookStoreTagsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BookStoreTagsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override public void onClick(View v) {
		
	}
	
	@Override public final void onItemPicked(MyAdapterView<?> parent, int position) {
		// Only the entry with id -1 starts anything.
		final int tagId = tags.get(position).id;
		if (tagId == -1) {
			// The cast requires the layout to sit inside an Activity.
			ActivityStack.getInstance().launchActivity((Activity)getContext(), Activity_UserTags.class, 30101, null);
		}
	}

	
	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		setClickable(true);
		// The gallery is the inflated child with the id gallery.
		gallery = (MyGallery) findViewById(R.id.gallery);
		gallery.setOnItemPickedListener(this);
		// Clearing the list first leaves it holding exactly the placeholder before the adapter is
		// created.
		tags.clear();
		StoreItem item = new StoreItem();
		item.id = -1;
		item.title = "添加个性标签，定制专属书城";
		tags.add(item);
		BookStoreTagsAdapter adapter = new BookStoreTagsAdapter(this, getContext(), tags);
		gallery.setAdapter(adapter);
		
	}

}
