package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.bookshare.BookShareMeta.MbookBarBaseStyleItem;

/**
 * Forwards a row click to the row view's own click handling, so the row's own click listener
 * decides what happens.
 * For a BookShareTopicFragment in selection mode a tap instead returns the chosen topic's
 * iSubjectId, iTitle and iHeadStr to the caller with RESULT_OK.
 */
final class TopicItemClickListener implements AdapterView.OnItemClickListener
	{
		final Activity_BookRelatedCommentTopics topics;
    final BookShareTopicFragment fragment;
		TopicItemClickListener(Activity_BookRelatedCommentTopics activity_bookrelatedcommenttopics)
			{
				topics = activity_bookrelatedcommenttopics;
				fragment = null;
			}

    TopicItemClickListener(BookShareTopicFragment fragment) {
        this.topics = null;
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        BookBarAdapter adapter;
        if (fragment != null && fragment.mode == BookShareTopicFragment.Mode_Selection) {
            adapter = (BookBarAdapter) fragment.topicList.getDataAdapter();
            if (adapter == null || adapter.host == null || adapter.host.items == null || adapter.host.items.size() <= 0) {
                return;
            }
            // arg2 indexes adapter.host.items directly. Position 0 is the header row, so a tap on
            // it returns the header item.
            MbookBarBaseStyleItem item = (MbookBarBaseStyleItem) adapter.host.items.get(arg2);
            Intent data = new Intent();
            data.putExtra("default_intent_key", item.iSubjectId);
            data.putExtra("default_intent_key2", item.iTitle);
            data.putExtra("default_intent_key3", item.iHeadStr);
            fragment.hostActivity.setResult(Activity.RESULT_OK, data);
            fragment.hostActivity.finish();
        } else {
            arg1.performClick();
        }
    }
	}
