/*
 * Takes the response of the Weibo share request sent by WBShareActivity and reports the result to
 * ShareManager2. A response starting with a created_at JSON field counts as success, while any
 * other non-empty body and any SDK exception is parsed as ErrorInfo. If that error code is one of
 * a fixed set, the token is cleared and a new authorization starts with a ShareAuthListener, and
 * the activity stays open. Otherwise failure is reported, a toast is shown and the activity is
 * finished. An empty response reports nothing and only finishes.
 */
package com.fenneLin.activityComm;

import android.text.TextUtils;
import android.widget.Toast;

import com.fenneLin.misc.ShareManager2;

final class ShareRequestListener
  implements com.sina.weibo.sdk.net.RequestListener
{
  ShareRequestListener(WBShareActivity paramWBShareActivity)
  {
    activity = paramWBShareActivity;
  }

  @Override
  public final void onWeiboException(com.sina.weibo.sdk.exception.WeiboException sinaException)
  {
    com.sina.weibo.sdk.openapi.ErrorInfo selvesException = com.sina.weibo.sdk.openapi.ErrorInfo.parse(sinaException.getMessage());
    if (com.fenneLin.util.StringUtils.isNotEmpty(selvesException.errorCode))
    {
      // A non-numeric code becomes 0, which matches no case, so it ends in the failure path below.
      int errorCode = 0;
      try
      {
        errorCode = Integer.parseInt(selvesException.errorCode);
      }
      catch (NumberFormatException e)
        {
        errorCode = 0;
      }
      // Token errors: drop the token and authorize again
      switch (errorCode)
      {
      case 21314:
      case 21315:
      case 21316:
      case 21317:
      case 21327:
      case 21332:
      case 21501:
        // Returning here skips finish, so the activity stays open while the new authorization
        // runs.
        this.activity.accessToken = null;
        com.sina.weibo.sdk.openapi.AccessTokenKeeper.clear(activity);
        activity.ssoHandler.authorize(new ShareAuthListener(activity));
        return;
      }
    }
    ShareManager2.getInstance().notifyFailure();
    Toast.makeText(activity, "微博分享失败", Toast.LENGTH_SHORT).show();
    activity.finish();
  }

  @Override
  public final void onComplete(String response)
  {
    if (!TextUtils.isEmpty(response)) {
      if (response.startsWith("{\"created_at\""))
      {
        Toast.makeText(activity, "微博分享成功", Toast.LENGTH_SHORT).show();
        ShareManager2.getInstance().notifySuccess();
        // -1 is Activity.RESULT_OK for whoever started the activity.
        activity.setResult(-1);
      }
      else
      {
        com.sina.weibo.sdk.openapi.ErrorInfo selvesException = com.sina.weibo.sdk.openapi.ErrorInfo.parse(response);
        int errorCode = 0;
        // An empty code, or one that fails to parse, leaves errorCode at 0 and falls through to
        // failure.
        if (com.fenneLin.util.StringUtils.isNotEmpty(selvesException.errorCode))
        {
            try {
                errorCode = Integer.parseInt(selvesException.errorCode);
            } catch (NumberFormatException e) {
            }
            // Token errors: drop the token and authorize again
            switch (errorCode)
            {
            case 21314:
            case 21315:
            case 21316:
            case 21317:
            case 21327:
            case 21332:
            case 21501:
                activity.accessToken = null;
                com.sina.weibo.sdk.openapi.AccessTokenKeeper.clear(activity);
                activity.ssoHandler.authorize(new ShareAuthListener(activity));
                return;
            }
        }
        ShareManager2.getInstance().notifyFailure();
        Toast.makeText(activity, "微博分享失败", Toast.LENGTH_LONG).show();
      }
    }
    // Reached after success, plain failure and an empty response; only the re-authorization
    // branches return before it.
    activity.finish();
  }

  final WBShareActivity activity;
}
