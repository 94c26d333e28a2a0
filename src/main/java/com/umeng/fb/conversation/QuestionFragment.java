/*
 * Fragment that shows a web page in a web view with JavaScript enabled. onCreate builds the page
 * address from a fixed base plus the app key. onCreateView inflates the layout, finds the web view
 * and loads that address after passing it through rewriteUrl.
 */
package com.umeng.fb.conversation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.umeng.fb.util.AppUtils;
import com.umeng.fb.util.ResourceHelper;

public class QuestionFragment extends Fragment {

	private final String tag = QuestionFragment.class.getName();
	private Context context;
	private final String baseUrl = "https://fb.umeng.com/feedback_sdk_webview/questions.html?appkey=";
	private String url = null;
	private WebView webView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		ResourceHelper.init(context);
		View view = inflater.inflate(ResourceHelper.getLayoutId("umeng_fb_fragment_question"), container,
				false);
		ResourceHelper.init(context);
		webView = (WebView) view.findViewById(ResourceHelper.getId("umeng_fb_question"));
		webView.getSettings().setJavaScriptEnabled(true);
		// This depends on onCreate having already set url and context, which holds because the
		// fragment lifecycle calls onCreate before onCreateView.
		webView.loadUrl(com.fenneLin.http.HttpRequest.rewriteUrl(url));

		return view;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		url = baseUrl + AppUtils.getAppKey(context);

	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}
}
