package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.bookshare.BookShareMeta;

/**
 * A forum of the book bar home's grid: its small bar opens; the last entry (读书部落) opens all the
 * bars, and the placeholder before the first answer does nothing.
 */
final class BookBarForumClickListener implements AdapterView.OnItemClickListener {
    final BookBarHomeFragment fragment;

    BookBarForumClickListener(BookBarHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter host's items directly, so the grid and that list must stay
        // in the same order.
        BookShareMeta.TopForum forum = (BookShareMeta.TopForum) ((ItemListAdapter) fragment.forumGrid.getAdapter()).host.items.get(position);
        if (forum.iId == Integer.MIN_VALUE)
            return;
        Intent intent = new Intent(fragment.hostActivity, forum.iId == Integer.MAX_VALUE ? Activity_StarShareTopicAllBar.class : Activity_StarShareTopic_SmallBar.class);
        Bundle bundle = new Bundle();
        // Both target screens read the id under the same key, so the all-bars entry receives
        // Integer.MAX_VALUE.
        bundle.putInt("default_intent_key", forum.iId);
        intent.putExtras(bundle);
        fragment.startActivity(intent);
    }
}
