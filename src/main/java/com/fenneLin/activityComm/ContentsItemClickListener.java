/*
 * Tap handler for contents rows. In edit mode it passes the row to the manager's updateCheck.
 * Otherwise it builds a jump Bundle, sends it as event 101 to an open TextReader, then leaves the
 * contents page.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.pagination.BitmapLoader;

import java.util.Map;

final class ContentsItemClickListener implements AdapterView.OnItemClickListener {
    final BookContentsManager manager;
    
    ContentsItemClickListener(BookContentsManager manager) {
        this.manager = manager;
    }
    
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        @SuppressWarnings("unchecked")
        Map<String, Object> item = manager.items.get(arg2);
        
        if (manager.editMode) {
            manager.updateCheck(arg2);
        } else {
            Bundle bundle = new Bundle();
            // The item must hold pos; both branches unbox it and throw if it is missing.
            Integer chapterPos = (Integer) item.get("pos");
            
            // For readType 3 the stored pos is mapped through BitmapLoader and the item's href is
            // added; any other type sends the raw pos and offset. Example: an item with pos 4 and
            // offset 120 under readType 1 sends pos=4 and offset=120.
            if (manager.readType == 3) {
                bundle.putInt("pos", 
                    BitmapLoader.getInstance().getPosition(chapterPos.intValue()));
                bundle.putString("href", (String) item.get("href"));
            } else {
                Integer chapterOffset = (Integer) item.get("offset");
                bundle.putInt("pos", chapterPos);
                bundle.putInt("offset", chapterOffset);
            }
            
            BaseActivity textReader = (BaseActivity) ActivityStack.getInstance()
                .findActivity(TextReader.class);
            // With no TextReader open the tap does nothing and the contents page stays open.
            if (null != textReader) {
                textReader.onEvent(101, bundle);
                manager.exitPage();
            }
        }
    }
}
