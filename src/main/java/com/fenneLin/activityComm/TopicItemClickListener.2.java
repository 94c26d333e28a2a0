package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.bookshare.BookShareMeta.MbookBarBaseStyleItem;

/**
 * In selection mode a tap returns the chosen topic's iSubjectId, iTitle and iHeadStr to the caller
 * with RESULT_OK. In other modes the tap is passed on to the row view.
 */
final class TopicItemClickListener implements AdapterView.OnItemClickListener {
    final BookShareTopicFragment fragment;

    TopicItemClickListener(BookShareTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        BookBarAdapter adapter;
        if (fragment.mode == BookShareTopicFragment.Mode_Selection) {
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
