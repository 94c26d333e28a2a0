/*
 * When item 0 is chosen, asks Activity_StarShare_SelectBar to set focus on the bar captured at
 * construction; other items are ignored.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ButtonClickListener;

// 确认关注吧的回调
final class SelectBarConfirmCallback implements ButtonClickListener
{

    @Override
    public void onSelected(int iItemId)
    {
        if (iItemId == 0)
        {
            activity.setBarFocus(forumId, title, type);
        }
    }

    SelectBarConfirmCallback(Activity_StarShare_SelectBar activity, int forumId, String title)
    {
        this.activity = activity;
        this.forumId = forumId;
        this.title = title;
        // Type is not a constructor argument, so every setBarFocus call from this callback passes
        // 0.
        this.type = 0;
    }

    final Activity_StarShare_SelectBar activity;
    private final String title;
    private final int type;
    private final int forumId;
}
