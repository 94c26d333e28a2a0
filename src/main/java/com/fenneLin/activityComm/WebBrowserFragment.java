/*
 * Shows one web page in a configured WebView, taking its URL and optional title from the fragment
 * arguments, and pushes each instance onto a static stack shared by all browser fragments. The
 * marker words dbnewopen and dbnewopenbackrefresh in the URL are replaced with none and switch the
 * page into new-window mode. In that mode back closes the fragment instead of walking history, and
 * the refresh variant also sets result 101 on the host activity when it closes. Activity results
 * for request codes 100 to 102 trigger a reload or load a returned or pending URL. Every URL
 * passes through HttpRequest.rewriteUrl before loading, and closing a fragment always finishes its
 * host activity.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.config.Config;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.CommonWebView;

import java.util.Iterator;
import java.util.Stack;

public final class WebBrowserFragment extends BaseFragment {
    /**
     * The browser component.
     */
    protected CommonWebView webView;

    /**
     * Should reload on resume.
     */
    protected Boolean reloadOnResume = Boolean.valueOf(false);

    /**
     * Indicates whether the page title is shown in place of a given title.
     */
    protected boolean hasTitle = true;

    /**
     * Indicates whether to load the URL again once the page has finished.
     */
    protected boolean needsReload = false;

    /**
     * The title of this web page.
     */
    protected String title;

    /**
     * The URL for this web page.
     */
    protected String url;

    /**
     * The URL to load after login.
     */
    protected String pendingUrl;

    /**
     * Callback for title change events.
     */
    protected WebTitleCallback callback;

    /**
     * User parameter granted to JavaScript api.
     */
    protected long insertId;

    /**
     * User parameter granted to JavaScript api.
     */
    protected int insertType;

    /**
     * Whether links to other URLs open in a new page.
     */
    protected boolean openNew = false;
    /**
     * script needed for current page
     */
    protected boolean needsScript = false;

    /**
     * use to control when to inject a script.
     */
    protected String lastUrl = "";

    /**
     * New-window pages report false whatever their history holds, so the first back press closes
     * them.
     */
    public boolean canGoBack() {
        return newWindow ? false : webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    /**
     * Builds the browser view and starts loading the URL from the arguments.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The arguments must be present and carry a url; without one, the contains check below
        // throws NullPointerException.
        title = getArguments().getString("title");
        url = getArguments().getString("url");
        insertId = getArguments().getLong("insertid", 0);
        insertType = getArguments().getInt("inserttype", 0);
        openNew = getArguments().getBoolean("opennew", false);
        if (url.contains("dbnewopenbackrefresh")) {
            backRefresh = true;
            newWindow = true;
            url = url.replace("dbnewopenbackrefresh", "none");
        } else if (url.contains("dbnewopen")) {
            newWindow = true;
            url = url.replace("dbnewopen", "none");
        }

        // The static stack is created lazily by the first fragment; onDestroy, finishAboveRoot and
        // closeFragment all expect it to exist.
        if (fragmentStack == null) {
            fragmentStack = new Stack<WebBrowserFragment>();
        }
        fragmentStack.push(this);

        contentView = inflater.inflate(R.layout.fragment_browser, null);
        webView = (CommonWebView) contentView.findViewById(R.id.webview);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // setDisplayZoomControls exists only from API 11, so older devices keep the on-screen zoom
        // buttons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);

        webView.setWebViewClient(new BrowserWebViewClient(this));

        // With no title argument, the chrome client is installed and the page supplies the title.
        // With one, the callback receives it only if setCallback ran before the view was created.
        if (com.fenneLin.util.StringUtils.isEmpty(title)) {
            hasTitle = true;
            webView.setWebChromeClient(new BrowserChromeClient(this));
        } else {
            hasTitle = false;
            if (callback != null) {
                callback.setTitle(title);
            }
        }
        onUserVisibilityChanged(true);
        // needsScript depends only on insertId and is not changed by later navigation in this
        // class.
        if (insertId > 0) {
            needsScript = true;
        } else {
            needsScript = false;
        }
        webView.loadUrl(com.fenneLin.http.HttpRequest.rewriteUrl(url));
        return contentView;
    }

    /**
     * Handles results from child pages and from the login screen.
     *
     * @param requestCode
     *            The request code the child was started with.
     * @param resultCode
     *            The result code returned by the child.
     * @param data
     *            The result data, may carry a "url" extra.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 with RESULT_OK reloads and sets needsReload; this branch never forwards the
        // result to the WebView.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                webView.reload();
                needsReload = true;
            }
        } else {
            if (requestCode == 101) {
                // Result 100 makes the url extra the current url and loads it, and result 101 just
                // reloads; both clear reloadOnResume. data must be non-null for result 100.
                if (resultCode == 100) {
                    if (data.getStringExtra("url") != null) {
                        url = data.getStringExtra("url");
                        webView.loadUrl(com.fenneLin.http.HttpRequest.rewriteUrl(url));
                        reloadOnResume = false;
                    }
                } else if (resultCode == 101) {
                    webView.reload();
                    reloadOnResume = false;
                }
            } else if (requestCode == 102) {
                // pendingUrl must already be set when this result arrives, because it is loaded as
                // is.
                if (resultCode == Activity.RESULT_OK) {
                    needsReload = true;
                    webView.loadUrl(com.fenneLin.http.HttpRequest.rewriteUrl(pendingUrl));
                }
            }
            // Every request except 100, including unknown codes, is also handed to the
            // CommonWebView.
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sets the callback for title events.
     *
     * @param callback
     *            Handles event notification.
     */
    public void setCallback(final WebTitleCallback callback) {
        this.callback = callback;
    }

    /**
     * Called by activity to process key events.
     *
     * @param keyCode
     *            The key code of the pressed key.
     * @param keyEvent
     *            Contains both the key code and additional event information.
     * @return TRUE if this event was consumed.
     */
    @Override
    public boolean onKeyEvent(final int keyCode, final KeyEvent keyEvent) {
        // Back is always consumed, because handleBack either walks history or closes the fragment
        // and its host.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack(false);
            return true;
        } else {
            return super.onKeyEvent(keyCode, keyEvent);
        }
    }

    /**
     * Applies the current skin to the content view and the web view.
     */
    @Override
    public void onUserVisibilityChanged(final boolean focus) {
        contentView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.iphone_bg_pattern_1, new int[0]));
        
        // The WebView background follows night mode, dark grey at night and light grey by day, to
        // match the skin drawable set above.
        if (Config.ReaderSec.iNightmode)
            webView.setBackgroundColor(0xff282828);
        else
            webView.setBackgroundColor(0xffededed);
    }

    /**
     * Allows the WebView to navigate back, or closes this fragment.
     * 
     * @param clear
     *            Whether to close the fragment even if the WebView can go back.
     */
    public void handleBack(final boolean clear) {
        // clear forces a close even when history exists. In backRefresh mode the close first sets
        // result 101, which onActivityResult treats as a reload when request 101 started the
        // child.
        if (clear || !canGoBack()) {
            if (backRefresh) {
                hostActivity.setResult(101);
            }
            closeFragment(this);
        } else {
            webView.goBack();
        }
    }

    /**
     * Reloads the URL of the host intent when a root refresh was requested.
     */
    @Override
    public void onResume() {
        super.onResume();

        // reloadOnResume starts false and this class only ever clears it. When it is true, the url
        // extra of the host intent replaces the current url and is loaded.
        if (reloadOnResume) {
            url = hostActivity.getIntent().getStringExtra("url");
            webView.loadUrl(com.fenneLin.http.HttpRequest.rewriteUrl(url));
            reloadOnResume = false;
        }
    }

    /**
     * Removes this fragment from the fragment stack.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches by identity and removes every occurrence, since each onCreateView call pushes
        // this instance again.
        for (final Iterator i = fragmentStack.iterator(); i.hasNext();) {
            if (i.next() == this) {
                i.remove();
            }
        }
    }

    /**
     * removes all fragments from the fragment stack except for the bottom-most one
     */
    static void finishAboveRoot() {
        // size is read before popping, so exactly size-1 fragments are removed and the bottom one
        // stays. With three entries, two pops run, each finishing its own host activity.
        int size = fragmentStack.size();
        WebBrowserFragment fragment;
        for (int i = 0; i < size - 1; i++) {
            fragment = fragmentStack.pop();
            fragment.hostActivity.finish();
        }
    }

    /**
     * removes the given fragment from the fragment stack
     *
     * @param fragment - fragment to remove
     */
    static void closeFragment(final WebBrowserFragment fragment) {
        // A null argument is ignored. A fragment missing from the stack is still finished, because
        // remove just returns false.
        if (fragment != null) {
            fragmentStack.remove(fragment);
            fragment.hostActivity.finish();
        }
    }

    /**
     * Indicates whether this fragment was opened with a dbnewopen link.
     */
    protected boolean newWindow = false;

    /**
     * whether reload url when leaving this fragment
     */
    protected boolean backRefresh = false;

    /**
     * fragment stack to handle back key and activity context
     */
    static Stack<WebBrowserFragment> fragmentStack;
}
