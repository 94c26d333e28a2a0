/*
 * Runnable that, when run, passes the stored URL through HttpRequest.rewriteUrl and loads the
 * result into the stored WebView.
 */
package com.fenneLin.activityComm;

import android.webkit.WebView;

final class LoadUrlRunnable implements Runnable {
  @Override
  public void run() {
    view.loadUrl(com.fenneLin.http.HttpRequest.rewriteUrl(url));
  }

  LoadUrlRunnable(BrowserWebViewClient client, WebView paramWebView, String paramString)
  {
    this.client = client;
    this.view = paramWebView;
    this.url = paramString;
  }

  final BrowserWebViewClient client;
  private final WebView view;
  private final String url;
}
