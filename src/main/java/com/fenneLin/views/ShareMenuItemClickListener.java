/*
 * Handles a choice in a CommonWebView's share menu. It closes the dialog, then shares through
 * ShareManager2 with a platform index equal to the tapped position. Positions 1 and 2 first
 * download the share image to a temporary folder, with the web view as the request's callback.
 * Positions outside 0 to 4 only close the dialog.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.misc.ShareManager2;
import com.fenneLin.util.AppPaths;

final class ShareMenuItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final CommonWebView webView;
    private final AnimatedDialog dialog;
    private final String title;
    private final String description;
    private final String link;
    private final String imageUrl;

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        dialog.dismiss();
        switch (i)
        {
        case 0:
            // Position 0 sends "title--description" as its text, while positions 3 and 4 send the
            // description alone.
            ShareManager2.getInstance().share((Activity)webView.getContext(), 0, title, (new StringBuilder(String.valueOf(title))).append("--").append(description).toString(), link, imageUrl, null, null);
            break;

        case 1:
        case 2:
            // the image is downloaded first; sharing continues in the web view's download callback
            String s = (new StringBuilder(String.valueOf(AppPaths.rootDir))).append("/.iBook_tmp123/wxshare").toString();
            // Payload order: the share type (always equal to the position here), then link, title
            // and description; ShareRunnable uses the same layout relative to the share arguments.
            HttpRequest httprequest = new HttpRequest(100, imageUrl, HttpMethod.METHOD_GET, webView, new Object[] {
                Integer.valueOf(i == 1 ? 1 : 2), link, title, description
            });
            httprequest.setSavePath(s);
            HttpManager.getInstance().submitDownload(httprequest);
            webView.ShowNetWaitDlg("\u51C6\u5907\u5206\u4EAB...");
            break;

        case 3:
            ShareManager2.getInstance().share((Activity)webView.getContext(), 3, title, description, link, imageUrl, null, null);
            break;

        case 4:
            ShareManager2.getInstance().share((Activity)webView.getContext(), 4, title, description, link, imageUrl, null, null);
            break;

        default:
            break;
        }
    }

    ShareMenuItemClickListener(CommonWebView commonwebview, AnimatedDialog animateddialog, String s, String s1, String s2, String s3)
    {
        webView = commonwebview;
        dialog = animateddialog;
        title = s;
        description = s1;
        link = s2;
        imageUrl = s3;
    }
}
