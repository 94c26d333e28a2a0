/*
 * When run, takes the bitmap behind the activity's cover image and passes it to the list view
 * through updateBitmap. The cover must hold a BitmapDrawable, or the cast fails.
 */
package com.fenneLin.activityComm;

import android.graphics.drawable.BitmapDrawable;

// 将头像位图传给列表
final class TopicBarShareRunnable implements Runnable
{

    @Override
    public void run()
    {
        activity.listView.updateBitmap(((BitmapDrawable)activity.coverView.getDrawable()).getBitmap());
    }

    TopicBarShareRunnable(Activity_StarShareTopic_SmallBar activity)
    {
        this.activity = activity;
    }

    final Activity_StarShareTopic_SmallBar activity;
}
