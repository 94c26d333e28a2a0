/*
 * Performs a share for a CommonWebView according to type. Type -1 opens the share menu dialog; 0,
 * 3 and 4 share directly through ShareManager2; 1 and 2 download the share image first; any other
 * type does nothing. The url field fills the share argument where ShareMenuItemClickListener
 * passes title, and the title field fills the one where it passes link.
 */
package com.fenneLin.views;

import android.app.Activity;

import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.misc.ShareManager2;
import com.fenneLin.util.AppPaths;

final class ShareRunnable
    implements Runnable
{

    final CommonWebView webView;
    private final int type;
    private final String title;
    private final String url;
    private final String description;
    private final String imageUrl;

    @Override
    public final void run()
    {
        if (type == -1)
        {
            webView.ShowShareDlg(title, url, description, imageUrl);
        } else
        {
            switch (type)
            {
            default:
                break;

            case 0:
                // Type 0 sends "url--description" as its text, while types 3 and 4 send the
                // description alone.
                ShareManager2.getInstance().share((Activity)webView.getContext(), type, url, (new StringBuilder(String.valueOf(url))).append("--").append(description).toString(), title, imageUrl, null, null);
                break;

            case 3:
            case 4:
                ShareManager2.getInstance().share((Activity)webView.getContext(), type, url, description, title, imageUrl, null, null);
                break;

            case 1:
            case 2:
                // the image is downloaded first; sharing continues in the web view's download callback
                String s = (new StringBuilder(String.valueOf(AppPaths.rootDir))).append("/.iBook_tmp123/wxshare").toString();
                // The payload order type, title, url matches ShareMenuItemClickListener's type,
                // link, title, because the two classes fill each share argument from differently
                // named fields.
                HttpRequest httprequest = new HttpRequest(100, imageUrl, HttpMethod.METHOD_GET, webView, new Object[] {
                    Integer.valueOf(type), title, url, description
                });
                httprequest.setSavePath(s);
                HttpManager.getInstance().submitDownload(httprequest);
                webView.ShowNetWaitDlg("\u51C6\u5907\u5206\u4EAB...");
                break;
            }
        }
    }

    ShareRunnable(CommonWebView commonwebview, int i, String s, String s1, String s2, String s3)
    {
        webView = commonwebview;
        type = i;
        title = s;
        url = s1;
        description = s2;
        imageUrl = s3;
    }
}
