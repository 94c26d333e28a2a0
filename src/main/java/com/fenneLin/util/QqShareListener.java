/*
 * Receives the Tencent SDK callbacks for a QQ or Qzone share and reports the outcome to
 * ShareManager2, with a short toast on cancel or error. The target comes from
 * QqShareManager.shareTarget, which each share call sets just before it starts. Value 3 uses the
 * QQ-friends text; any other value uses the Qzone text.
 */
package com.fenneLin.util;

import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.misc.ShareManager2;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

final class QqShareListener implements IUiListener {
    @Override
    public final void onCancel() 
    {
        ShareManager2.getInstance().notifyFailure();
        Toast.makeText(MyApplication.getInstance(), QqShareManager.shareTarget==3 ? "QQ好友分享已取消" : "QQ空间分享已取消", Toast.LENGTH_SHORT).show();
    }
    @Override
    public final void onComplete(Object o) 
    {
        // Counts as success only when "ret" is 0. optInt also returns 0 when "ret" is missing.
        if(((JSONObject)o).optInt("ret")==0)
            ShareManager2.getInstance().notifyResult(QqShareManager.shareTarget);
        else
            ShareManager2.getInstance().notifyFailure();
    }
    @Override
    public final void onError(UiError e) 
    {
        ShareManager2.getInstance().notifyFailure();
        Toast.makeText(MyApplication.getInstance(), QqShareManager.shareTarget==3 ? "QQ好友分享失败" : "QQ空间分享失败", Toast.LENGTH_SHORT).show();
    }

};
