/*
 * Handles the buttons of the download confirmation dialog built by DownloadConfirmRunnable. Choice
 * 0 acts on the suffix of the title string. Apk and ttf files go to DownloadService with a target
 * folder under AppPaths.rootDir, and novel files become a bookstore download task plus a shelf
 * record. Any other outcome ends by finishing the hosting Activity when finishOnCancel is set:
 * another choice, an unmatched file type, or a null or state-5 task.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.fenneLin.activityComm.DownloadService;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookDownloadManager;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.DownloadSource;
import com.fenneLin.bookstore.DownloadTask;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.PathUtils;

final class DownloadChoiceListener
    implements ButtonClickListener
{

    final DownloadConfirmRunnable parent;
    private final ReaderDialog dialog;
    /**
     * Holds the string whose suffix selects the handling; DownloadConfirmRunnable passes its url
     * here and its name as downloadUrl.
     */
    private final String title;
    private final String downloadUrl;
    /**
     * Used only as a file size, which FileUtils.formatFileSize turns into the download's size
     * text.
     */
    private final long readTime;
    private final boolean finishOnCancel;

    @Override
    public final void onSelected(int i)
    {
        // The dialog is closed before any branch runs, so no path leaves it on screen.
        dialog.getDialog().dismiss();
        if (i == 0)
        {
            if (title.endsWith(".apk"))
            {
                Intent intent = new Intent(parent.webView.getContext(), DownloadService.class);
                intent.putExtra("title", title);
                intent.putExtra("downurl", downloadUrl);
                // The service receives the file name, the source URL and a target folder path
                // ending in a slash as extras.
                intent.putExtra("path", (new StringBuilder(String.valueOf(AppPaths.rootDir))).append("/.iBook_tmp123/apks/").toString());
                parent.webView.getContext().startService(intent);
                return;
            }
            if (title.endsWith(".ttf"))
            {
                Intent intent1 = new Intent(parent.webView.getContext(), DownloadService.class);
                intent1.putExtra("title", title);
                intent1.putExtra("downurl", downloadUrl);
                intent1.putExtra("path", (new StringBuilder(String.valueOf(AppPaths.rootDir))).append("/iBook/fonts/").toString());
                parent.webView.getContext().startService(intent1);
                return;
            }
            if (FileUtils.isNovelFile(title))
            {
                BookMeta.MBookDetailInfo info = new BookMeta.MBookDetailInfo();
                // Only the name and the download source carry real data; the ids are 0 and the
                // author is empty.
                info.bookId = 0L;
                info.bookstore = 0;
                info.name = PathUtils.getFileName(title);
                info.author = "";
                DownloadSource downloadsource = new DownloadSource();
                downloadsource.url = downloadUrl;
                downloadsource.sizeText = FileUtils.formatFileSize(readTime);
                info.downloadSource = downloadsource;
                DownloadTask downloadtask = BookDownloadManager.createTask(info, PathUtils.getFilePath(title), null, "\u4E66\u5427");
                // A null task or one in state 5 skips the shelf record and falls through to the
                // finishOnCancel check below.
                if (downloadtask != null && downloadtask.state != 5)
                {
                    long al[] = Config.AddReadRecord(-1L, downloadtask.filePath, "", FileUtils.getFileTypeByPath(downloadtask.filePath), 0.0, downloadsource.sizeText, "", false, false, 2, 2, Integer.valueOf(Integer.MAX_VALUE));
                    // -10 means a new shelf record was created for this download
                    if (al[0] == -10L)
                    {
                        Toast toast = Toast.makeText(MyApplication.getInstance(), "\u5F00\u59CB\u4E0B\u8F7D\n\u5B8C\u6210\u540E\u53EF\u5728\u4E66\u67B6\u4E0A\u76F4\u63A5\u9605\u8BFB", Toast.LENGTH_SHORT);
                        toast.setGravity(17, 0, 0);
                        toast.show();
                        MyApplication.getInstance();
                        MyApplication.stopHelperService();
                        // uniqueId is set to the record id from al[2] before the task is queued;
                        // dispatchTask runs only when removeTask returns false.
                        downloadtask.uniqueId = al[2];
                        if (!BookDownloadManager.removeTask(downloadtask))
                            BookDownloadManager.dispatchTask(downloadtask);
                        return;
                    }
                    // A result other than -10 and -1 shows a different toast, while -1 returns
                    // silently; neither case finishes the Activity.
                    if (al[0] != -1L)
                        Toast.makeText(MyApplication.getInstance(), "\u6B64\u4E66\u5DF2\u7ECF\u5728\u4E66\u67B6\u4E0A", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        // Reached for any choice other than 0, and for choice 0 when no branch above returned.
        if (finishOnCancel)
            ((Activity)parent.webView.getContext()).finish();
    }

    DownloadChoiceListener(DownloadConfirmRunnable downloadconfirmrunnable, ReaderDialog readerdialog, String s, String s1, long l, boolean flag)
    {
        parent = downloadconfirmrunnable;
        dialog = readerdialog;
        title = s;
        downloadUrl = s1;
        readTime = l;
        finishOnCancel = flag;
    }
}
