/*
 * Whatever item is chosen, this sets a flag telling the activity to click focus after the next
 * fetch, then toggles the bar's follow state.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ButtonClickListener;

// 选择回调：标记关注点击并切换关注状态
final class TopicBarRefreshCallback implements ButtonClickListener
{

    @Override
    public void onSelected(int iItemId)
    {
        activity.needClickFocusAfterFetch = true;
        activity.toggleFocus();
    }
    
    TopicBarRefreshCallback(Activity_StarShareTopic_SmallBar activity) {
        this.activity = activity;
    }

    final Activity_StarShareTopic_SmallBar activity;
}
