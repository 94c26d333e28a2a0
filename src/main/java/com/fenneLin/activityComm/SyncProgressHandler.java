/*
 * Handler that turns batch chapter download messages into changes on the book contents screen. A
 * what of 1 shows progress in the title's parent layout, negative codes hide it and may end the
 * batch, and a what of 2 starts a batch from a list of four strings.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.baidupcs.FileSynHelper;

import java.util.List;

 final class SyncProgressHandler
        extends Handler
{
    @Override
    public final void handleMessage(Message msg)
    {
        if(msg.what == 1)
        {
            ((LinearLayout)manager.pageTitleView.getParent()).setVisibility(View.VISIBLE);
            // Shows done/total, e.g. arg1 3 and arg2 10 gives 3/10 after the prefix.
            manager.pageTitleView.setText((new StringBuilder("章节批量下载中：")).append(msg.arg1).append("/").append(msg.arg2).toString());
        } else
        if(msg.what < 0)
        {
            ((LinearLayout)manager.pageTitleView.getParent()).setVisibility(View.GONE);
            // Download-end handling runs only when arg1 is positive, while -2 (login) and -3 (user
            // detail screen) act whatever arg1 is.
            if(msg.arg1 > 0)
                YdxOnline_BookContentsManager.onBatchDownloadEnd(manager);
            if(msg.what == -2)
            {
                FileSynHelper.getInstance().login(manager, "all", 100);
            } else
            if(msg.what == -3)
            {
                final Intent intent = new Intent(manager, com.fenneLin.activityComm.Activity_UserDetail.class);
                manager.startActivity(intent);
            }
        } else
        if(msg.what == 2)
        {
            // obj must be a List of at least four Strings, passed in order to startBatchDownload.
            final List param = (List)msg.obj;
            YdxOnline_BookContentsManager.startBatchDownload(manager, (String)param.get(0), (String)param.get(1), (String)param.get(2), (String)param.get(3));
        }
    }

     SyncProgressHandler(YdxOnline_BookContentsManager manager)
    {
        super();
        this.manager = manager;
    }

    final YdxOnline_BookContentsManager manager;
}
