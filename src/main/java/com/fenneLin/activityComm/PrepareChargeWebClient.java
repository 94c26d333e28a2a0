/*
 * Keeps navigation of the charge activity's WebView inside that view. Every requested URL is
 * passed through HttpRequest.rewriteUrl before loading. When a page finishes, the loading progress
 * bar and its background are hidden.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PrepareChargeWebClient extends WebViewClient {
    final Cmcc_PrepareCharge activity;
    
    PrepareChargeWebClient(Cmcc_PrepareCharge activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView this load was handled here, so the unrewritten URL is
        // not loaded as well.
        view.loadUrl(com.fenneLin.http.HttpRequest.rewriteUrl(url));
        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Both the bar and its background are hidden after every page finishes.
        activity.findViewById(R.id.ydx_BsWeb_load_progress_bar).setVisibility(View.GONE);
        activity.findViewById(R.id.ydx_BsWeb_progress_background).setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }
}
