/*
 * Starts moving a tag image toward the recommend grid of Activity_UserTags, then removes that tag
 * from its source adapter. The target point is the window position of the grid's first child, or
 * of the grid itself when it is empty. startMoveAnimation animates from location to that point
 * between tagList and adapter.
 */
package com.fenneLin.activityComm;

import android.widget.ImageView;

import com.fenneLin.adapter.OutlinedItemAdapter;

// 动画任务1
final class UserTagsAnimRunnable1 implements Runnable
{

    @Override
    public void run()
    {
        try {
            int[] aimPos = new int[2];
            if(activity.recommendGrid.getChildCount() == 0)
            {
                activity.recommendGrid.getLocationInWindow(aimPos);
            }
            else
            {
                activity.recommendGrid.getChildAt(0).getLocationInWindow(aimPos);
            }
            
            Activity_UserTags.startMoveAnimation(activity, view, location, aimPos, tagList, adapter);
            // Removal comes after the animation starts. If anything above throws, the catch
            // swallows it and the tag stays in tagList.
            tagList.items.remove(position);
        } catch (Exception e) {
        }
    }

    UserTagsAnimRunnable1(Activity_UserTags activity, ImageView view, int[] location,
            OutlinedItemAdapter tagList, OutlinedItemAdapter adapter, int position)
    {
        this.activity = activity;
        this.view = view;
        this.location = location;
        this.tagList = tagList;
        this.adapter = adapter;
        this.position = position;
    }

    final Activity_UserTags activity;
    private final int[] location;
    private final OutlinedItemAdapter tagList;
    private final OutlinedItemAdapter adapter;
    private final int position;
    private final ImageView view;
}
