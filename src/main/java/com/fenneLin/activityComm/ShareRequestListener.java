package com.fenneLin.activityComm;

import android.text.TextUtils;
import android.widget.Toast;

import com.fenneLin.misc.ShareManager2;

final class ShareRequestListener
  implements com.sina.weibo.sdk.net.g
{
  ShareRequestListener(WBShareActivity paramWBShareActivity)
  {
    activity = paramWBShareActivity;
  }

  @Override
  public final void a(com.sina.weibo.sdk.b.c_2 sinaException)
  {
    com.sina.weibo.sdk.c.c_2 selvesException = com.sina.weibo.sdk.c.c_2.a(sinaException.getMessage());
    if (com.fenneLin.util.StringUtils.isNotEmpty(selvesException.b))
    {
      int errorCode = 0;
      try
      {
        errorCode = Integer.parseInt(selvesException.b);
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
        this.activity.accessToken = null;
        com.sina.weibo.sdk.c.b_2.a(activity);
        activity.ssoHandler.a(new ShareAuthListener(activity));
        return;
      }
    }
    ShareManager2.getInstance().notifyFailure();
    Toast.makeText(activity, "微博分享失败", 0).show();
    activity.finish();
  }

  @Override
  public final void a(String response)
  {
    if (!TextUtils.isEmpty(response)) {
      if (response.startsWith("{\"created_at\""))
      {
        Toast.makeText(activity, "微博分享成功", 0).show();
        ShareManager2.getInstance().notifySuccess(0);
        activity.setResult(-1);
      }
      else
      {
        com.sina.weibo.sdk.c.c_2 selvesException = com.sina.weibo.sdk.c.c_2.a(response);
        int errorCode = 0;
        if (com.fenneLin.util.StringUtils.isNotEmpty(selvesException.b))
        {
            try {
                errorCode = Integer.parseInt(selvesException.b);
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
                com.sina.weibo.sdk.c.b_2.a(activity);
                activity.ssoHandler.a(new ShareAuthListener(activity));
                return;
            }
        }
        ShareManager2.getInstance().notifyFailure();
        Toast.makeText(activity, "微博分享失败", 1).show();
      }
    }
    activity.finish();
  }

  final WBShareActivity activity;
}
