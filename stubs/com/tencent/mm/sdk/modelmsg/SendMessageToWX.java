// Stand-in for the WeChat SDK's share request and response (com.tencent.mm.sdk.modelmsg.SendMessageToWX).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelbase.ConstantsAPI;

public final class SendMessageToWX
{
	private SendMessageToWX()
	{
	}

	public static class Req extends BaseReq
	{
		/** To one chat. */
		public static final int WXSceneSession = 0;
		/** To the friends' timeline. */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType()
		{
			return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
		}
	}

	public static class Resp extends BaseResp
	{
		@Override
		public int getType()
		{
			return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
		}
	}
}
