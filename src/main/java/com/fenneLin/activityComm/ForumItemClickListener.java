/*
 * Opens the forum screen for a tapped cell of the top-forum grid, passing that forum's id to the
 * new activity under the shared intent key.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.bookshare.BookShareMeta;

import java.util.List;

final class ForumItemClickListener implements AdapterView.OnItemClickListener {
    final UserHomeFragment fragment;

    ForumItemClickListener(UserHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the list through the grid's live adapter, so the position indexes the same list
        // that UserHomeFragment clears and refills on each reload.
        List<?> items = ((ItemListAdapter) fragment.topForumGrid.getAdapter()).host.items;
        items.get(position);
        // The cast holds because the grid is only ever filled from iTopForums.
        BookShareMeta.TopForum forum = (BookShareMeta.TopForum)items.get(position);
        Bundle bundle = new Bundle();
        bundle.putInt("default_intent_key", forum.iId);
        Intent intent = new Intent(fragment.hostActivity, Activity_StarShareTopic_SmallBar.class);
        intent.putExtras(bundle);
        fragment.startActivity(intent);
    }
}
