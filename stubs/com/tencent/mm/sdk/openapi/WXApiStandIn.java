// Stand-in for the WeChat app behind the SDK's IWXAPI: WeChat is not installed, so shares and sign-ins are refused; a payment is answered only when a test set it paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelbase.ConstantsAPI;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

final class WXApiStandIn implements IWXAPI
{
	/** Extras of a result intent: the command it answers, its error code, and a sign-in's code and state. */
	static final String EXTRA_COMMAND = "wxapi_command";
	static final String EXTRA_ERR_CODE = "wxapi_err_code";
	static final String EXTRA_AUTH_CODE = "wxapi_auth_code";
	static final String EXTRA_STATE = "wxapi_state";
	static final String EXTRA_TRANSACTION = "wxapi_transaction";

	private final Context context;
	private String appId;

	WXApiStandIn(Context context, String appId)
	{
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId)
	{
		this.appId = appId;
		return appId != null;
	}

	@Override
	public boolean sendReq(BaseReq req)
	{
		// WeChat is not there to take the request; only a test's paid payment is answered, the
		// way WeChat answers: by starting the app's wxapi.WXPayEntryActivity with the result.
		if (req instanceof PayReq && PayReq.isPaidForTest())
		{
			Intent intent = new Intent();
			intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX);
			intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			context.startActivity(intent);
			return true;
		}
		return false;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler)
	{
		if (intent == null || handler == null || !intent.hasExtra(EXTRA_COMMAND))
			return false;
		BaseResp resp;
		switch (intent.getIntExtra(EXTRA_COMMAND, 0))
		{
		case ConstantsAPI.COMMAND_SENDAUTH:
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
			auth.state = intent.getStringExtra(EXTRA_STATE);
			resp = auth;
			break;
		case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
			resp = new SendMessageToWX.Resp();
			break;
		case ConstantsAPI.COMMAND_PAY_BY_WX:
			resp = new PayResp();
			break;
		default:
			return false;
		}
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		handler.onResp(resp);
		return true;
	}

	/**
	 * Always false here, while the SDK reports whether WeChat is really installed.
	 */
	@Override
	public boolean isWXAppInstalled()
	{
		return false;
	}

	@Override
	public boolean isWXAppSupportAPI()
	{
		return false;
	}

	/**
	 * Always 0 here, while the SDK gives the API level the installed WeChat supports.
	 */
	@Override
	public int getWXAppSupportAPI()
	{
		return 0;
	}
}
