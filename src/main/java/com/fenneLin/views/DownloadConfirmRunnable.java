/*
 * Asks whether to download a file, using the web view's Activity, unless that Activity is already
 * finishing. The dialog title quotes the url and adds a note chosen by file type: one for ttf
 * fonts, one for novel files, none otherwise. DownloadChoiceListener handles the buttons.
 */
package com.fenneLin.views;

import android.app.Activity;

import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.filebrowser.FileUtils;

final class DownloadConfirmRunnable
    implements Runnable
{

    final CommonWebView webView;
    private final String url;
    private final String name;
    private final long size;
    private final boolean autoAdd;

    @Override
    public final void run()
    {
        if (!((Activity)webView.getContext()).isFinishing())
        {
            String s = "";
            if (url.endsWith(".ttf"))
                s = "(\u4E0B\u8F7D\u5B8C\u6210\u540E\u81EA\u52A8\u5BFC\u5165\u5B57\u4F53\u5E93)";
            else
            if (FileUtils.isNovelFile(url))
                s = "(\u4E0B\u8F7D\u5B8C\u6210\u540E\u81EA\u52A8\u52A0\u5165\u4E66\u67B6)";
            ReaderDialog readerdialog = ReaderDialog.showDefault((Activity)webView.getContext(), true);
            // Argument order matters: url becomes the listener's title, name its downloadUrl, size
            // its readTime and autoAdd its finishOnCancel flag.
            readerdialog.setTitle((new StringBuilder("\u662F\u5426\u4E0B\u8F7D\u201C")).append(url).append("\u201D\uFF1F\n").append(s).toString()).setButtonTexts("\u7ACB\u5373\u4E0B\u8F7D", "\u53D6\u6D88", new String[0]).dismiss().setCanceledOnTouchOutside(false).setListener(new DownloadChoiceListener(this, readerdialog, url, name, size, autoAdd));
        }
    }

    DownloadConfirmRunnable(CommonWebView commonwebview, String s, String s1, long l, boolean flag)
    {
        webView = commonwebview;
        url = s;
        name = s1;
        size = l;
        autoAdd = flag;
    }
}
