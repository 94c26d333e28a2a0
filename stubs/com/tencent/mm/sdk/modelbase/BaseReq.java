// Stand-in for the WeChat SDK's base request (com.tencent.mm.sdk.modelbase.BaseReq).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq
{
	public String transaction;

	/** The command this request carries (see ConstantsAPI.COMMAND_*). */
	public abstract int getType();
}
