/*
 * Posts a Weibo share built from the launching intent's extras, authorizing the user first when
 * needed. onCreate picks a path by the "type" extra: type 1 only runs SSO authorization with the
 * app id and scope the caller supplies, while type 0 registers the app, loads a saved token from
 * shared preferences, and then either authorizes or calls sendShare at once. sendShare needs
 * accessToken to be set before it runs, and its results go to requestListener. Share-SDK responses
 * reach onResponse through handleWeiboResponse, called from onCreate on re-creation or from
 * onNewIntent.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.misc.ShareManager2;
import com.fenneLin.util.DebugLog;

public class WBShareActivity extends BaseActivity implements com.sina.weibo.sdk.api.share.IWeiboHandler.Response{
	private com.sina.weibo.sdk.api.share.IWeiboShareAPI weiboApi = null;
	private com.sina.weibo.sdk.openapi.StatusesAPI shareHandler = null;
	private com.sina.weibo.sdk.auth.AuthInfo authInfo;
	com.sina.weibo.sdk.auth.Oauth2AccessToken accessToken;
    com.sina.weibo.sdk.auth.sso.SsoHandler ssoHandler = null;
    int shareType;
    /**
     * The share kind comes from extras, and "istext" wins over "iswebpage"; if neither is set, no
     * request is sent. The API client is rebuilt on every call from the current accessToken.
     */
    final void sendShare(){
    	boolean textOnly = this.getIntent().getBooleanExtra("istext", false);
        boolean webPage = this.getIntent().getBooleanExtra("iswebpage", false);
        shareHandler = new com.sina.weibo.sdk.openapi.StatusesAPI(accessToken);
        if (textOnly){
        	String text = this.getIntent().getStringExtra("wbcontent");
        	shareHandler.update(text, requestListener);
        	return;
        }else if (webPage){
        	String desc = this.getIntent().getStringExtra("desc");
        	String url = this.getIntent().getStringExtra("url");
        	if (com.fenneLin.util.StringUtils.isNotEmpty(desc)){
        		// Keeps desc plus url within 140 characters. With a 100-character desc and a
        		// 60-character url, 100 > 80, so desc is cut to 77 characters plus "..." (80 in
        		// all), and the url brings the total to 140. Math.max keeps the end index from
        		// going negative when the url is longer than 137.
        		if (desc.length() > 140-url.length()){
            		desc = desc.substring(0, Math.max(0, 140-url.length()-3));
            		desc += "...";
            	}
        	}
        	// The url is joined straight onto the description with no separator.
        	desc += url;
        	// A remote image URL takes precedence; otherwise the Bitmap parcelled as "thumb" is
        	// uploaded with the text.
        	if (this.getIntent().hasExtra("imageUrl")){
        		String imageUrl = this.getIntent().getStringExtra("imageUrl");
        		shareHandler.uploadUrlText(desc, imageUrl, requestListener);
        	}else{
        		final Bitmap thumb = (Bitmap) this.getIntent().getParcelableExtra("thumb");
            	shareHandler.upload(desc, thumb, requestListener);
        	}
        	return;
        }
    }
    
    /**
     * Field initializers run before onCreate, so this listener already exists when onCreate
     * reaches sendShare.
     */
    private com.sina.weibo.sdk.net.RequestListener requestListener = new ShareRequestListener(this);
	@Override
	public final void onResponse(com.sina.weibo.sdk.api.share.BaseResponse baseResp) {
		DebugLog.logWithCaller(">>>>>>>>>>>>>>WBShareActivity onResponse");
        // Going by the toasts, 0 is success, 1 is cancel and 2 is failure. Only success notifies
        // ShareManager2 and sets RESULT_OK, and every code finishes the activity.
        switch (baseResp.errCode) {
            case 0:
                Toast.makeText(this, "微博分享成功", Toast.LENGTH_SHORT).show();
                ShareManager2.getInstance().notifyResult(0);
                this.setResult(RESULT_OK);
                break;
            case 1:
                Toast.makeText(this, "微博分享取消", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, "微博分享失败", Toast.LENGTH_SHORT).show();
                break;
        }
        finish();
	}
	/**
     * @see {@link android.app.Activity#onActivityResult}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.logWithCaller(">>>>>>>>>>>>>>WBShareActivity onCreate");
		// The type defaults to 0 when the extra is missing; any value other than 0 or 1 skips both
		// branches and only sets the cancelled result.
		shareType = this.getIntent().getIntExtra("type", 0);
		if (1 == shareType){
			String appid = getIntent().getStringExtra("appid");
	        String scope = getIntent().getStringExtra("scope");
	        authInfo = new com.sina.weibo.sdk.auth.AuthInfo(this, appid, "https://api.weibo.com/oauth2/default.html", scope);
	        ssoHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler(WBShareActivity.this, authInfo);
	        ssoHandler.authorize(new ShareAuthListener(this));
		}else if (shareType == 0){
			String WB_APP_KEY = this.getString(R.string.wb_appid);
			weiboApi = com.sina.weibo.sdk.api.share.WeiboShareSDK.createWeiboAPI(this, WB_APP_KEY);
			/**
			 * 注册第三方应用 appKey 到微博开
			 */
			weiboApi.registerApp();
			
			authInfo = new com.sina.weibo.sdk.auth.AuthInfo(WBShareActivity.this, WB_APP_KEY, 
					"https://api.weibo.com/oauth2/default.html",
			
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            ssoHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler(WBShareActivity.this, authInfo);
            /**
             * 从 SharedPreferences 中读取上次已保存好 AccessToken 等信息，
             * 第一次启动本应用，AccessToken 不可用
             */
            if (savedInstanceState == null) {
                com.sina.weibo.sdk.auth.Oauth2AccessToken token;
                if (this == null) {
                    token = null;
                } else {
                    token = new com.sina.weibo.sdk.auth.Oauth2AccessToken();
                    // Missing entries fall back to an empty uid and token and an expiry of 0.
                    SharedPreferences prefs = getSharedPreferences("com_weibo_sdk_android", MODE_APPEND);
                    token.setUid(prefs.getString("uid", ""));
                    token.setToken(prefs.getString("access_token", ""));
                    token.setExpiresTime(prefs.getLong("expires_in", 0L));
                }
                accessToken = token;
                // An invalid session starts SSO authorization; a valid one sends the share
                // immediately.
                if (!accessToken.isSessionValid()) {
                	ssoHandler.authorize(new ShareAuthListener(this));
                }else{
                	sendShare();
                }
            }else{
            	weiboApi.handleWeiboResponse(getIntent(), this);
            }
		}
		// The default result is cancelled; onResponse switches it to RESULT_OK only on success.
		this.setResult(RESULT_CANCELED);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Hands the share-SDK callback carried by the new intent to onResponse.
		weiboApi.handleWeiboResponse(intent, this);
    	DebugLog.logWithCaller(">>>>>>>>>>>>>>WBShareActivity onNewIntent");
	}
}
