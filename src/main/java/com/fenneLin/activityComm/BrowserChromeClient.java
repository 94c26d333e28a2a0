/*
 * Chrome client for a WebBrowserFragment that forwards each non-empty page title the WebView
 * reports to the fragment's callback, when one is set.
 */
package com.fenneLin.activityComm;

import android.webkit.WebView;

import com.fenneLin.views.WebChromeClientStub;

 final class BrowserChromeClient
        extends WebChromeClientStub
{
    @Override
    public final void onReceivedTitle(final WebView view, final String title)
    {
        if(fragment.callback != null && com.fenneLin.util.StringUtils.isNotEmpty(title))
            fragment.callback.setTitle(title);
    }

     BrowserChromeClient(WebBrowserFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    final WebBrowserFragment fragment;
}
