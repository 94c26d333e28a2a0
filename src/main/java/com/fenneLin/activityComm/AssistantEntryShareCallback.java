/*
 * Handles the choice made in a share dialog on Activity_AssistantEntry. Item 0 registers the
 * WeChatShare API, checks that it is available and supports timeline sharing, then shares a fixed
 * webpage with the avatar as thumbnail; if a check fails it shows a short toast instead. Other
 * item ids do nothing.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.util.WeChatShare;

// 微信分享回调（用于AssistantEntry分享）
final class AssistantEntryShareCallback implements ButtonClickListener
{
    AssistantEntryShareCallback(Activity_AssistantEntry activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int iItemId)
    {
        if (iItemId == 0)
        {
            // Registration happens before the availability checks, and all three calls use the
            // same activity context.
            WeChatShare.registerApi(AssistantEntryShareCallback.this.activity);
            if (WeChatShare.isApiAvailable(AssistantEntryShareCallback.this.activity) && WeChatShare.isTimelineSupported(AssistantEntryShareCallback.this.activity))
            {
                // The cast assumes R.drawable.avatar resolves to a BitmapDrawable; its bitmap
                // becomes the share thumbnail.
                final BitmapDrawable drawable = (BitmapDrawable)AssistantEntryShareCallback.this.activity.getResources().getDrawable(R.drawable.avatar);
                WeChatShare.shareWebpage(AssistantEntryShareCallback.this.activity,
                        "http://official-account.example/article", 
                        "关注阅读星官方微信，可享受私人定制找书服务、免费好书每日推荐", 
                        "关注阅读星官方微信，可享受私人定制找书服务、免费好书每日推荐", 
                        drawable.getBitmap(), true);
            }
            else
            {
                Toast.makeText(AssistantEntryShareCallback.this.activity, "您还没装微信或者版本太低，请安装新版本", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    final Activity_AssistantEntry activity;
}
