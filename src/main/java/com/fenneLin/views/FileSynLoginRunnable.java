/*
 * Starts a FileSynHelper login with scope "all" and registers the web view as login observer,
 * after clearing its success and fail URLs so none are left from an earlier request.
 */
package com.fenneLin.views;

import com.fenneLin.baidupcs.FileSynHelper;

final class FileSynLoginRunnable
    implements Runnable
{

    final CommonWebView webView;

    FileSynLoginRunnable(CommonWebView commonwebview)
    {
        webView = commonwebview;
    }

    @Override
    public final void run()
    {
        webView.iLoginSuccessUrl = "";
        webView.iLoginFailUrl = "";
        FileSynHelper.getInstance().addLoginOvserver(webView);
        FileSynHelper.getInstance().login(webView.getContext(), "all");
    }
}
