// Stand-in for the WeChat SDK's command numbers (com.tencent.mm.sdk.modelbase), used by the stand-in's requests and responses.
package com.tencent.mm.sdk.modelbase;

public interface ConstantsAPI
{
	int COMMAND_SENDAUTH = 1;
	int COMMAND_SENDMESSAGE_TO_WX = 2;
	int COMMAND_PAY_BY_WX = 5;
}
