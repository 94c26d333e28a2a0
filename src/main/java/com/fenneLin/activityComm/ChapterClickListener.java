/*
 * Opens a tapped chapter in the reader that is already running. The manager's chapter list is
 * saved to the batch downloader, and the chosen chapter's index is sent to the reader as event 104
 * with override false. The activity that hosts the list is then closed.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.pagination.BatchDownloader;

final class ChapterClickListener implements AdapterView.OnItemClickListener
	{
		final Online_BookContentsManager manager;
		ChapterClickListener(Online_BookContentsManager onlinebookcontentsmanager)
			{
				manager = onlinebookcontentsmanager;
			}

		@Override
		public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
			{
				BatchDownloader.getInstance().saveChapters(manager.chapters);
				BookMeta.MBookContent content = manager.chapters.get(i);
				Bundle bundle = new Bundle();
				bundle.putInt("nextindex", content.index);
				bundle.putBoolean("override", false);
				ActivityStack.getInstance();
				BaseActivity act = ((BaseActivity) ActivityStack.findActivity(TextReader.class));
				// With no TextReader on the activity stack, no event is sent and the list stays
				// open.
				if (act != null)
					{
						act.onEvent(104, bundle);
						manager.getParent().finish();
					}
			}
	}
