// Stand-in for Alipay's result parser (obfuscated com.alipay.g.b_2): reads "resultStatus={..};memo={..};result={..}".
package com.alipay.sdk.app;

public final class PayResult
{
	private String resultStatus;
	private String result;

	public PayResult(String raw)
	{
		if (raw == null)
			return;
		for (String part : raw.split(";"))
		{
			int eq = part.indexOf('=');
			if (eq < 0)
				continue;
			String key = part.substring(0, eq).trim();
			String value = part.substring(eq + 1).trim();
			if (value.startsWith("{") && value.endsWith("}"))
				value = value.substring(1, value.length() - 1);
			if (key.equals("resultStatus"))
				resultStatus = value;
			else if (key.equals("result"))
				result = value;
		}
	}

	static String format(String resultStatus, String memo, String result)
	{
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	/** The status code, e.g. 9000 paid, 6001 cancelled, 4000 failed. */
	public String getResultStatus()
	{
		return resultStatus;
	}

	/** The signed order text that came back. */
	public String getResult()
	{
		return result;
	}
}
