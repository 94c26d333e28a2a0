// Stand-in for the WeChat SDK's sign-in request and response (com.tencent.mm.sdk.modelmsg.SendAuth).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelbase.ConstantsAPI;

public final class SendAuth
{
	private SendAuth()
	{
	}

	public static class Req extends BaseReq
	{
		public String scope;
		public String state;

		@Override
		public int getType()
		{
			return ConstantsAPI.COMMAND_SENDAUTH;
		}
	}

	public static class Resp extends BaseResp
	{
		public String code;
		public String state;

		@Override
		public int getType()
		{
			return ConstantsAPI.COMMAND_SENDAUTH;
		}
	}
}
