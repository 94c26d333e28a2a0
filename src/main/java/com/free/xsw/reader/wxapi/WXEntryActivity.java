/*
 * Receives WeChat SDK callbacks for login and sharing, reports the outcome to ShareManager or
 * ShareManager2, and closes itself. Both onCreate and onNewIntent hand the incoming intent to the
 * IWXAPI, which calls onReq or onResp on this activity. A successful SendAuth response passes its
 * code and state to ShareManager and finishes without a toast. Each other response shows a toast
 * for its errCode, and share failures call ShareManager2.notifyFailure.
 */
package com.free.xsw.reader.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.fenneLin.misc.ShareManager;
import com.fenneLin.misc.ShareManager2;
import com.fenneLin.util.WeChatShare;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.free.xsw.reader.R;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled when the activity is
        // reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests are not acted on; the activity just closes.
        req.getType();
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        String result = "";
        switch (resp.errCode) {
            case 0:
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp authResp = ((SendAuth.Resp) resp);
                    ShareManager.getInstance().onResultData(authResp.code, authResp.state);
                    finish();
                    return;
                }
                result += "分享成功！";
                // Reports 2 when WeChatShare.toTimeline is set and 1 otherwise.
                ShareManager2.getInstance().notifyResult(WeChatShare.toTimeline ? 2 : 1);
                break;
            case -1:
                result += "分享错误！";
                ShareManager2.getInstance().notifyFailure();
                break;
            case -2:
                // A cancelled authorization shows a toast but reports nothing to either manager.
                if (resp instanceof SendAuth.Resp) {
                    result += "授权已取消！";
                } else {
                    result += "分享已取消！";
                    ShareManager2.getInstance().notifyFailure();
                }
                break;
            case -3:
                result += "发送失败！";
                ShareManager2.getInstance().notifyFailure();
                break;
            case -4:
                result += "用户拒绝授权！";
                ShareManager2.getInstance().notifyFailure();
                break;
            case -5:
                result += "当前微信版本不支持分享！";
                ShareManager2.getInstance().notifyFailure();
                break;
            default:
                // Unknown codes on an auth response are shown as a cancel and report nothing.
                if (resp instanceof SendAuth.Resp) {
                    result += "授权已取消！";
                } else {
                    result += "一般错误！";
                    ShareManager2.getInstance().notifyFailure();
                }
                break;
        }

        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        finish();
    }

}
