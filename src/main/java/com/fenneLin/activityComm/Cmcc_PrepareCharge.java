/*
 * Lets the user pick a charge option and submit it, then shows the resulting payment page in a
 * WebView. On submit, BookStoreDataLoader.requestBuyTicket is called with chargeType and the web
 * panel is shown at once. When the type-307 answer arrives with result 0, OnNewDataArrived
 * rewrites the returned URL through HttpRequest.rewriteUrl and POSTs "bt=" plus chargeType to it.
 * onCreate copies the HTTP client's cookies for one domain into the WebView's CookieManager, so
 * the page sees the same session as BookStoreDataLoader's requests. The web back button walks page
 * history before closing the web panel.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.http.HttpManager;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoSkinButton;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class Cmcc_PrepareCharge extends BaseActivity implements View.OnClickListener, DataListener {
	private ImageView backButton;
	private ImageView webBackButton;
	private WebView webView;
	private AlignedTextView noticeText;
	private AutoSkinButton submitButton;
	private Dialog loadingDialog;
	/**
	 * Sent both to requestBuyTicket and as the "bt" form field; no method of this class assigns
	 * it.
	 */
	int chargeType;
	View contentView;

	@Override
	public boolean OnNewDataArrived(int type, int result, Object data, Object... extra) {
		// The dialog is closed for every callback, before the type and result are checked.
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
			this.loadingDialog = null;
		}

		// Only a successful type-307 answer loads a page. For chargeType 3 the POST body is the
		// bytes of "bt=3".
		if (result == 0 && type == 307) {
			this.webView.postUrl(com.fenneLin.http.HttpRequest.rewriteUrl((String)data), ("bt=" + this.chargeType).getBytes());
		}

		return true;
	}

	@Override
	public final void applyTheme() {
		((RelativeLayout)this.findViewById(R.id.score_page_title)).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.momentitemtitle_bgjpg, new int[]{0}));
		((TextView)this.findViewById(R.id.textview_articletitle)).setTextColor(SkinManager.getInstance().colors[0].iValue);
		this.getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.canvas, new int[0]));
		this.backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.four2_drawablen, new int[]{0}));
		this.backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.icon_back, new int[0]));
		this.webBackButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.four2_drawablen, new int[]{0}));
		this.webBackButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.icon_back_web, new int[0]));
		this.noticeText.setColors(SkinManager.getInstance().colors[8], SkinManager.getInstance().nightColors[8]);
		((TextView)this.findViewById(R.id.text_leftstring2)).setTextColor(SkinManager.getInstance().colors[3].iValue);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
			this.loadingDialog = null;
		}

		BookStoreDataLoader.getInstance();
		HttpManager.getInstance().stopThread();
	}

	@Override
	public void onClick(View view) {
		if (this.backButton == view) {
			this.finish();
		} else if (this.webBackButton == view) {
			// Web history is walked back first. Only when it is empty does the button leave the
			// web panel, and only if that panel is visible.
			if (this.webView.canGoBack()) {
				this.webView.goBack();
			} else if (this.findViewById(R.id.cmcc_web_info).getVisibility() == View.VISIBLE) {
				this.findViewById(R.id.cmcc_content_view).setVisibility(View.VISIBLE);
				this.findViewById(R.id.cmcc_web_info).setVisibility(View.GONE);
			}
		} else if (this.submitButton == view) {
			// The web panel appears before the answer; its page loads later in OnNewDataArrived.
			BookStoreDataLoader.getInstance().requestBuyTicket(this.chargeType, this);
			this.findViewById(R.id.cmcc_web_info).setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cmcc_prepare_charge);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		((TextView)this.findViewById(R.id.textview_articletitle)).setText("移动阅读基地书券充值");
		this.backButton = (ImageView)this.findViewById(R.id.tv_btn_back_1);
		this.backButton.setOnClickListener(this);
		this.webBackButton = (ImageView)this.findViewById(R.id.tv_btn_back_2);
		this.webBackButton.setVisibility(View.VISIBLE);
		this.webBackButton.setOnClickListener(this);
		this.noticeText = (AlignedTextView)this.findViewById(R.id.cmcc_charge_deescription);
		// Night mode gives the notice's first line a fixed colour; otherwise it is white.
		if (Config.ReaderSec.iNightmode) {
			this.noticeText.setFirstLineColor(-3881788);
		} else {
			this.noticeText.setFirstLineColor(-1);
		}

		this.noticeText.setRichText("特别说明: 充值书券仅限购买“移动阅读基地”书籍，移动阅读基地是国内最大的文学作品集散地，拥有超过100万的原创作品和出版图书");
		this.submitButton = (AutoSkinButton)this.findViewById(R.id.cmcc_submit_charge);
		this.submitButton.setText("提交充值");
		this.submitButton.setOnClickListener(this);
		this.webView = (WebView)this.findViewById(R.id.cmcc_wap_view);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setSupportZoom(true);
		this.webView.setWebViewClient(new PrepareChargeWebClient(this));
		// createInstance must come before CookieSyncManager.getInstance, which is used below for
		// sync.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		List cookies = HttpManager.getInstance().getCookieStore().getCookies();
		if (cookies != null) {
			// Hand the HTTP client's session cookies over to the WebView
			for (Cookie cookie : (List<Cookie>) cookies) {
				// The domain must match exactly, so cookies stored under other forms of the domain
				// are not copied.
				if (cookie.getDomain().equals("wap.cmread.com")) {
					// Each cookie becomes one header-style string, e.g. name "sid", value "x",
					// path "/" gives "sid=x; domain=<domain>; path=/".
					cookieManager.setCookie("wap.cmread.com", cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain() + "; path=" + cookie.getPath());
				}
			}

			// Flushes the copied cookies so the WebView can send them on its first request.
			CookieSyncManager.getInstance().sync();
		}

		ChargeOptionClickListener clickListener = new ChargeOptionClickListener(this);
		View defaultOption = this.findViewById(R.id.one_charge_item);
		defaultOption.setOnClickListener(clickListener);
		// performClick runs the shared option listener on the first item as if tapped, before the
		// other items get it.
		defaultOption.performClick();
		this.findViewById(R.id.two_charge_item).setOnClickListener(clickListener);
		this.findViewById(R.id.three_charge_item).setOnClickListener(clickListener);
		this.findViewById(R.id.four_charge_item).setOnClickListener(clickListener);
		this.findViewById(R.id.five_charge_item).setOnClickListener(clickListener);
		this.findViewById(R.id.six_charge_item).setOnClickListener(clickListener);
		this.applyTheme();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Unlike the web back button, the hardware back key closes the screen without walking web
		// history.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
			result = true;
		}

		return result;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// On KITKAT and later, the title bar's first child and the web panel are moved down by
		// AppPaths.statusBarOffset; onPostCreate runs after onCreate, so both views exist.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			RelativeLayout rel_entra = (RelativeLayout)this.findViewById(R.id.score_page_title) ;
			RelativeLayout rela_layout = (RelativeLayout) rel_entra.getChildAt(0);
			RelativeLayout.LayoutParams layoutParam =  (RelativeLayout.LayoutParams)rela_layout.getLayoutParams();
			layoutParam.topMargin += AppPaths.statusBarOffset;

			RelativeLayout rel_entra2 = (RelativeLayout)this.findViewById(R.id.cmcc_web_info) ;
			RelativeLayout.LayoutParams layoutParam2 =  (RelativeLayout.LayoutParams)rel_entra2.getLayoutParams();
			layoutParam2.topMargin += AppPaths.statusBarOffset;
		}
	}
}
