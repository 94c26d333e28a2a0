/*
 * Starts moving a tag image into myTagGrid of Activity_UserTags, then removes the tag from its
 * source adapter. The target is the window position of the grid's last child, or of the grid
 * itself when it has no children. The destination adapter is read from the grid rather than passed
 * in.
 */
package com.fenneLin.activityComm;

import android.widget.ImageView;

import com.fenneLin.adapter.OutlinedItemAdapter;

// 动画任务2
final class UserTagsAnimRunnable2 implements Runnable
{

    @Override
    public void run()
    {
        try {
            int[] aimPos = new int[2];
            if(activity.myTagGrid.getChildCount() == 0)
            {
                activity.myTagGrid.getLocationInWindow(aimPos);
            }
            else
            {
                activity.myTagGrid.getChildAt(activity.myTagGrid.getChildCount() - 1).getLocationInWindow(aimPos);
            }
            
            // The cast requires myTagGrid's adapter to be an OutlinedItemAdapter; if it fails, the
            // exception is caught below and the removal is skipped.
            Activity_UserTags.startMoveAnimation(activity, view, location, aimPos, tagList, (OutlinedItemAdapter) activity.myTagGrid.getAdapter());
            tagList.items.remove(position);
        } catch (Exception e) {
        }
    }

    UserTagsAnimRunnable2(Activity_UserTags activity,
            ImageView view,
            int[] location,
            OutlinedItemAdapter tagList,
            int position)
    {
        this.activity = activity;
        this.view = view;
        this.location = location;
        this.tagList = tagList;
        this.position = position;
    }

    final Activity_UserTags activity;
    private final int[] location;
    private final OutlinedItemAdapter tagList;
    private final int position;
    private final ImageView view;
}
