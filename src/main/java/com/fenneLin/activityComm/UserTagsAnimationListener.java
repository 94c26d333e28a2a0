/*
 * Tracks one tag-move animation for Activity_UserTags. isAnimating is true from start to end. When
 * the animation ends, the moving view is removed from its parent group, both adapters are
 * refreshed, and the activity redraws its tag grids.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.fenneLin.adapter.OutlinedItemAdapter;

// 动画监听器
final class UserTagsAnimationListener implements AnimationListener
{

    @Override
    public void onAnimationEnd(Animation animation)
    {
        group.removeView(view);
        list1.notifyDataSetChanged();
        list2.notifyDataSetChanged();
        // Each flag is true when list1 is that grid's adapter. For example, when list1 is
        // myTagGrid's adapter, refreshMyTags gets true and refreshRecommendTags gets false.
        activity.refreshMyTags(list1 == activity.myTagGrid.getAdapter());
        activity.refreshRecommendTags(list1 == activity.recommendGrid.getAdapter());
        // Cleared last, only after the views and adapters have been updated.
        activity.isAnimating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        activity.isAnimating = true;
    }

    UserTagsAnimationListener(Activity_UserTags activity, ViewGroup group, View view, OutlinedItemAdapter list1, OutlinedItemAdapter list2)
    {
        this.activity = activity;
        this.group = group;
        this.view = view;
        this.list1 = list1;
        this.list2 = list2;
    }

    final Activity_UserTags activity;
    private final ViewGroup group;
    private final View view;
    private final OutlinedItemAdapter list1;
    private final OutlinedItemAdapter list2;
}
