/*
 * Turns a login result into a redirect loaded by the login WebView. Flag 0 carries a string array,
 * code at index 0 and state at index 1; flag 1 carries a token Bundle, appended to
 * weiboRedirectUrl, and saved cookies are set for the redirect host before loading. Both paths
 * pass the finished URL through HttpRequest.rewriteUrl.
 */
package com.fenneLin.activityComm;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;

import com.fenneLin.misc.ShareCallback;
import com.fenneLin.util.DebugLog;

import java.net.URLEncoder;

final class LoginResultCallback implements ShareCallback{
	final CommonLogin login;
	LoginResultCallback(CommonLogin login) {
		this.login = login;
	}
	public final void onShareResult(Object vParam, int vFlag) {
		if(vFlag == 0){//微信code
			String []wx = (String[])vParam;
			StringBuilder vUrl = new StringBuilder(this.login.wxRedirectUrl);
			vUrl.append("?state=").append(wx[1]).append("&code=").append(wx[0]);
			DebugLog.logWithCaller("WX vUrl " + this.login.wxRedirectUrl);
			login.webView.loadUrl(com.fenneLin.http.HttpRequest.rewriteUrl(vUrl.toString()));
		}
		else if(vFlag == 1){//微博token
			if(!com.fenneLin.util.StringUtils.isEmpty(this.login.weiboRedirectUrl)){
				StringBuilder vUrl = new StringBuilder(this.login.weiboRedirectUrl);
				Bundle data = null;
				if(vParam instanceof Bundle){
					data = (Bundle)vParam;
					// These two checks keep one separator before the tokens: e.g. "a/cb" becomes
					// "a/cb?access_token=…" and "a/cb?x=1" becomes "a/cb?x=1&access_token=…".
					if(-1 == this.login.weiboRedirectUrl.indexOf("?"))//如果没有？则添加？
						vUrl.append("?");
					if('&' != vUrl.charAt(vUrl.length() - 1) && '?' != vUrl.charAt(vUrl.length() - 1))
						vUrl.append("&");
					vUrl.append("access_token=").append(URLEncoder.encode(data.getString("access_token")));
					vUrl.append("&refresh_token=").append(URLEncoder.encode(data.getString("refresh_token")));
					vUrl.append("&expires_in=").append(String.valueOf(data.getString("expires_in")));
					DebugLog.logWithCaller("WB vUrl " + this.login.weiboRedirectUrl);
					if (com.fenneLin.util.StringUtils.isNotEmpty(this.login.cookies)){
						// Splitting on a semicolon or a single space turns "a=1; b=2" into "a=1",
						// "", "b=2"; the loop skips the empty piece.
						String []cookies = this.login.cookies.split(";| ");
						for(String cookie : cookies){
							if (!com.fenneLin.util.StringUtils.isNotEmpty(cookie))//过滤空字串
								continue;
							CookieManager.getInstance().setCookie(Uri.parse(vUrl.toString()).getHost(), cookie);
						}
					}
					this.login.webView.loadUrl(com.fenneLin.http.HttpRequest.rewriteUrl(vUrl.toString()));
				}
			}
		}
	}
}
