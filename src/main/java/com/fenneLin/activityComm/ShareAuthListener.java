/*
 * Takes the outcome of Weibo authorization for a WBShareActivity and routes it by the activity's
 * shareType: type 1 reports to ShareManager, any other type to ShareManager2. On a valid token,
 * type 1 hands the raw bundle to ShareManager and closes, while type 0 saves the token and goes
 * straight on to the activity's sendShare. Cancel, an invalid session and an SDK exception each
 * show a toast, report to a manager and finish the activity.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.fenneLin.misc.ShareManager;
import com.fenneLin.misc.ShareManager2;

final class ShareAuthListener
  implements com.sina.weibo.sdk.auth.WeiboAuthListener
{
  ShareAuthListener(WBShareActivity paramWBShareActivity)
  {
    activity = paramWBShareActivity;
  }

  @Override
  public final void onCancel()
  {
    Toast.makeText(activity, "授权取消", Toast.LENGTH_SHORT).show();
    // Only type 1 gets a cancel notification; every other type reports the cancel to ShareManager2
    // as a failure.
    if (1 == activity.shareType)
    {
      ShareManager.getInstance().notifyCancel();
    }
    else
    {
      ShareManager2.getInstance().notifyFailure();
    }
    activity.finish();
  }

  @Override
  public final void onComplete(Bundle bundle)
  {
    // The token is written onto the activity before it is checked, so even an invalid result
    // replaces the previous token there.
    activity.accessToken = com.sina.weibo.sdk.auth.Oauth2AccessToken.parseAccessToken(bundle);
    if (this.activity.accessToken.isSessionValid()) {
      if (1 == activity.shareType)
      {
        ShareManager.getInstance().notifyAuthComplete(bundle);
        activity.finish();
      }
      else if (activity.shareType == 0)
      {
        // Store the token in the SDK's preferences
        Context context = activity;
        com.sina.weibo.sdk.auth.Oauth2AccessToken token = activity.accessToken;
        if (context != null && token != null)
        {
          // commit writes synchronously, so the uid, token and expiry are stored before sendShare
          // runs.
          SharedPreferences.Editor editor = context.getSharedPreferences("com_weibo_sdk_android", 32768).edit();
          editor.putString("uid", token.getUid());
          editor.putString("access_token", token.getToken());
          editor.putLong("expires_in", token.getExpiresTime());
          editor.commit();
        }
        activity.sendShare();
      }
    }
    else
    {
      // Same routing as onCancel, but both managers get notifyFailure.
      if (1 != activity.shareType) {
          ShareManager2.getInstance().notifyFailure();
      } else {
          ShareManager.getInstance().notifyFailure();
      }
      Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
      activity.finish();
    }
  }

  @Override
  public final void onWeiboException(com.sina.weibo.sdk.exception.WeiboException sinaException)
  {
    Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
    if (1 == activity.shareType)
    {
        ShareManager shareManager = ShareManager.getInstance();
        sinaException.getMessage();
        shareManager.notifyFailure();
    }
    else
    {
        ShareManager2.getInstance().notifyFailure();
    }
    activity.finish();
  }

  final WBShareActivity activity;
}
