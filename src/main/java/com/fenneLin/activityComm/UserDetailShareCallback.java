/*
 * Handles a two-option dialog on Activity_UserDetail. It dismisses the dialog first, then item 0
 * calls FileUtils.openMarketPage and any other item shares the OnlineParams download URL as a
 * webpage, with the avatar bitmap as thumbnail.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.util.WeChatShare;

// 微信分享回调
final class UserDetailShareCallback implements ButtonClickListener
{

    @Override
    public void onSelected(int iItemId)
    {
        dialog.getDialog().dismiss();
        if(iItemId == 0)
        {
            FileUtils.openMarketPage(activity);
        }
        else
        {
            // Unlike AssistantEntryShareCallback, this path makes no API registration or
            // availability check before sharing.
            final Bitmap bitmap = ((BitmapDrawable)activity.getResources().getDrawable(R.drawable.avatar)).getBitmap();
            WeChatShare.shareWebpage(activity,  
                    OnlineParams.iShareDownloadUrl,
                    "阅读星--追书神器", "", bitmap, true);
        }
    }

    UserDetailShareCallback(Activity_UserDetail activity, ReaderDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    final Activity_UserDetail activity;
    private final ReaderDialog dialog;
}
