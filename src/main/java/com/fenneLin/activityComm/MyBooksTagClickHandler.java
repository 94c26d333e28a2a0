/*
 * Handles clicks on the pinned section header. When the header has a tag, it reads it as the item
 * map that bindSectionView attached. In select mode it toggles selection of the whole section;
 * otherwise it opens the import dialog for that section.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.OnPinnedClickListener;

import java.util.Map;

final class MyBooksTagClickHandler implements OnPinnedClickListener {
    public final void onPinnedClick(View view) {
        if(view.getTag() != null) {
            Map tag = (Map) view.getTag();
            int iStartIndex = ((Integer)tag.get("start_index")).intValue();
            if(activity.selectMode){
            	MyBooksActivity.toggleSectionSelection(activity, tag);
            }else{
                MyBooksActivity.showImportDialog(activity, tag);
            }
        }
    }

    MyBooksTagClickHandler(MyBooksActivity activity) {
        this.activity = activity;
    }

    final MyBooksActivity activity;
}
