// Stand-in for the WeChat SDK's payment response (com.tencent.mm.sdk.modelpay.PayResp).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelbase.ConstantsAPI;

public class PayResp extends BaseResp
{
	@Override
	public int getType()
	{
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}
}
