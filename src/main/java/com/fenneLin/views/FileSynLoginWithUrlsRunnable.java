/*
 * Runs the same login flow as FileSynLoginRunnable, but first stores the given success and fail
 * URLs on the web view. They are set before the observer is registered and the login starts.
 */
package com.fenneLin.views;

import com.fenneLin.baidupcs.FileSynHelper;

final class FileSynLoginWithUrlsRunnable
    implements Runnable
{

    final CommonWebView webView;
    private final String successUrl;
    private final String failUrl;

    @Override
    public final void run()
    {
        webView.iLoginSuccessUrl = successUrl;
        webView.iLoginFailUrl = failUrl;
        FileSynHelper.getInstance().addLoginOvserver(webView);
        FileSynHelper.getInstance().login(webView.getContext(), "all");
    }

    FileSynLoginWithUrlsRunnable(CommonWebView commonwebview, String s, String s1)
    {
        webView = commonwebview;
        successUrl = s;
        failUrl = s1;
    }
}
