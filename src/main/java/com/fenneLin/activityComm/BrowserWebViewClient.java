/*
 * Connects a WebView to a WebBrowserFragment whose fields it reads and updates. After each page
 * load it hides the progress view, injects a remote script when asked, reloads once if flagged,
 * and reports back-navigation state and title to the fragment's callback. Clicked links are routed
 * by scheme and URL markers: login links store a decoded pending URL and start a login, quest
 * links start a download service, and http(s) links carrying db markers open, close or unwind
 * browser fragments. The script and reload flags are cleared here, so each takes effect once per
 * setting.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baiduoauth.UrlUtil;
import com.fenneLin.util.AppPaths;
import com.fenneLin.views.PayWebViewClient;

import java.net.URLDecoder;

/**
 * Set of hooks for the shared browser component.
 */
final class BrowserWebViewClient extends PayWebViewClient {
    /**
     * Called when a page has been successfully loaded.
     * 
     * @param view The target WebView component.
     * @param url The URL of the loaded page.
     */
    @Override
    public void onPageFinished(final WebView view, final String url) {
        fragment.contentView.findViewById(R.id.webprogress).setVisibility(View.GONE);
        super.onPageFinished(view, url);
        if (fragment.needsScript || (url.equalsIgnoreCase(fragment.lastUrl))) {
            fragment.lastUrl = url;
            // The three values fill %d slots, so they must be integer types or String.format
            // throws an IllegalFormatConversionException.
            view.loadUrl("javascript:var el=document.createElement('script');el.src='"
                    + String.format("http://api.novelapp.example/api/js?type=%d&id=%d&product_id=%d",
                            fragment.insertType, fragment.insertId,
                            MyApplication.minorVersion) + "';document.body.appendChild(el);");
            fragment.needsScript = false;
        }
        // The extra load is posted rather than run inline, so it starts after this callback
        // returns.
        if (fragment.needsReload && url.equalsIgnoreCase(fragment.url)) {
            view.post(new LoadUrlRunnable(this, view, url));
            fragment.needsReload = false;
        }
        // The title is passed only when hasTitle is set; otherwise the callback gets an empty
        // string.
        if (fragment.callback != null) {
            fragment.callback.updateState(fragment.canGoBack(), (fragment.hasTitle ? view.getTitle() : ""));
        }
    }

    /**
     * Handles the login and quest link schemes and the navigation markers in page links.
     * 
     * @param view The target WebView component.
     * @param url The URL of the loaded page.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // True tells the WebView not to load the URL itself; every branch that handles a link
        // leaves it true.
        boolean ret = true;
        if (url.startsWith("login://")) {
            try {
                String tmp = url.substring("login://".length());
                int askIndex = tmp.indexOf('?');
                if (askIndex != -1) {
                    fragment.pendingUrl = URLDecoder.decode(tmp.substring(0, askIndex)) + tmp.substring(askIndex);
                } else {
                    fragment.pendingUrl = URLDecoder.decode(tmp);
                }
                // Any exception from decoding or login is only printed, and the link is still
                // consumed.
                FileSynHelper.getInstance().login(fragment, "all", 102);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.startsWith("quest://")) {
            try {
                // Only a link on the app's own quest page starts a task download.
                if (!isQuestPage(view.getUrl()))
                    return true;
                // With no '?' or a trailing '?', the query stays empty. Then "quest" is missing,
                // Long.parseLong(null) throws NumberFormatException, and no service starts.
                String tmp = "";
                int askIndex = url.indexOf('?');
                if (askIndex != -1 && askIndex < url.length() - 1) {
                    tmp = url.substring(askIndex + 1);
                }
                Bundle param = UrlUtil.decodeQuery(tmp);
                String type = param.getString("type");

                Intent intent = new Intent(fragment.hostActivity, com.fenneLin.activityComm.DownloadService.class);
                intent.putExtra("reporttype", param.getString("reporttype"));
                intent.putExtra("title", param.getString("name"));
                intent.putExtra("downurl", param.getString("url"));
                intent.putExtra("continuedown", false);
                intent.putExtra("path", (new StringBuilder(String.valueOf(AppPaths.storageRoot))).append("/.iBook_tmp123/apks/").toString());
                intent.putExtra("istask", true);
                intent.putExtra("questid", Long.parseLong(param.getString("quest")));
                // Only a type of "1" (any case) selects game/install; a missing or other value
                // selects app/install.
                if ("1".equalsIgnoreCase(type)) {
                    intent.putExtra("action", "game/install");
                } else {
                    intent.putExtra("action", "app/install");
                }
                intent.putExtra("app_package", param.getString("package"));
                intent.putExtra("app_class", param.getString("class"));
                intent.putExtra("app_action", param.getString("action"));
                fragment.hostActivity.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.startsWith("http://api.novelapp.example/quest")) {
            // Links into the quest path are rewritten and loaded in this same view.
            view.loadUrl(com.fenneLin.http.HttpRequest.rewriteUrl(url));
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            // Checks run from most to least specific, because "dbbackrefresh" and
            // "dbbackrootrefresh" both contain "dbback", and the latter also contains
            // "dbbackroot".
            if (url.contains("dbnewopen") || url.contains("dbnewopenbackrefresh")) {
                Intent intent = new Intent();
                intent.setClass(fragment.hostActivity, SurveyWebView.class);
                intent.putExtra("url", url);
                fragment.startActivityForResult(intent, 101);
            } else if (url.contains("dbbackrefresh")) {
                String link = url;
                // The marker is replaced by "none" before the URL is returned with result code
                // 100.
                link = link.replace("dbbackrefresh", "none");
                Intent intent = new Intent();
                intent.putExtra("url", link);
                fragment.hostActivity.setResult(100, intent);
                WebBrowserFragment.closeFragment(fragment);
            } else if (url.contains("dbbackrootrefresh")) {
                // A stack of one means this fragment is the root, so it is closed. Otherwise the
                // bottom fragment is marked to reload when it resumes, and everything above it is
                // finished.
                if (WebBrowserFragment.fragmentStack.size() == 1) {
                    WebBrowserFragment.closeFragment(fragment);
                } else {
                    WebBrowserFragment bottomFragment = WebBrowserFragment.fragmentStack.get(0);
                    bottomFragment.reloadOnResume = true;
                    WebBrowserFragment.finishAboveRoot();
                }
            } else if (url.contains("dbbackroot")) {
                if (WebBrowserFragment.fragmentStack.size() == 1) {
                    WebBrowserFragment.closeFragment(fragment);
                } else {
                    WebBrowserFragment.finishAboveRoot();
                }
            } else if (url.contains("dbback")) {
                WebBrowserFragment.closeFragment(fragment);
            } else if (fragment.openNew && !url.equalsIgnoreCase(fragment.url)) {
                Bundle bundle = new Bundle();
                bundle.putString("title", com.fenneLin.util.StringUtils.isNotEmpty(fragment.title) ? fragment.title : "");
                bundle.putString("url", url);
                Intent intent = new Intent(fragment.hostActivity, SurveyWebView.class);
                intent.putExtras(bundle);
                fragment.startActivityForResult(intent, 100);
            } else {
                // Links without a marker fall back to the base client's handling.
                ret = super.shouldOverrideUrlLoading(view, url);
            }
        } else {
            ret = super.shouldOverrideUrlLoading(view, url);
        }
        return ret;
    }

    /**
     * Returns false when the view has no current URL. Otherwise it checks the page against the
     * rewritten quest prefixes of both hosts.
     */
    private static boolean isQuestPage(final String page) {
        return page != null && (page.startsWith(com.fenneLin.http.HttpRequest.rewriteUrl("http://api.reader.example/quest"))
                || page.startsWith(com.fenneLin.http.HttpRequest.rewriteUrl("http://api.novelapp.example/quest")));
    }

    /**
     * The fragment.
     */
    final WebBrowserFragment fragment;

    /**
     * Constructor.
     * 
     * @param fragment The fragment.
     */
    BrowserWebViewClient(final WebBrowserFragment fragment) {
        super();
        // Both callbacks read and write this fragment's fields, so it must be set before the
        // client is attached to a view.
        this.fragment = fragment;
    }
}
