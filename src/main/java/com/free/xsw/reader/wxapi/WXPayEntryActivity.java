/*
 * Receives WeChat payment results: the intent from onCreate or onNewIntent goes to the IWXAPI,
 * which calls onResp with the response. onResp forwards the response's errCode to PaymentManager
 * and then finishes the activity; requests reaching onReq are ignored.
 */
package com.free.xsw.reader.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenneLin.misc.PaymentManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.free.xsw.reader.R;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the latest intent before it is handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Skips the report when no PaymentManager instance exists, but finishes either way.
        if (PaymentManager.getInstance() != null) {
            PaymentManager.getInstance().onOrderResult(resp.errCode);
        }
        finish();
    }
}
