// Stand-in for the WeChat SDK's payment request (com.tencent.mm.sdk.modelpay.PayReq): unpaid unless a test sets paid.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.ConstantsAPI;

public class PayReq extends BaseReq
{
	private static volatile boolean paidForTest;

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;

	@Override
	public int getType()
	{
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}

	/** For tests only: whether a payment request is answered as paid. Off by default. */
	public static void setPaidForTest(boolean paid)
	{
		paidForTest = paid;
	}

	public static boolean isPaidForTest()
	{
		return paidForTest;
	}
}
