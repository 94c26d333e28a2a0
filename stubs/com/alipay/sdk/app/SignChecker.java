// Stand-in for Alipay's result signature check (obfuscated com.alipay.g.d_2): holds no key, so it never confirms a signature.
package com.alipay.sdk.app;

public final class SignChecker
{
	private SignChecker()
	{
	}

	/** Whether the signed result carries Alipay's valid signature: without Alipay's key, never. */
	public static boolean verify(String signedResult)
	{
		return false;
	}
}
