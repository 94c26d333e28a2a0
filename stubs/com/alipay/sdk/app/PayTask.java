// Stand-in for Alipay's payment call (com.alipay.sdk.app.PayTask): answers unpaid (cancelled) unless a test sets paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask
{
	/** Result status of a finished payment. */
	public static final String STATUS_PAID = "9000";
	/** Result status of a payment that was not made (the user backed out). */
	public static final String STATUS_CANCELLED = "6001";

	private static volatile boolean paidForTest;

	private final Activity activity;

	public PayTask(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Pays the order that orderInfo describes; blocks, so it is called off the main thread.
	 * Answers in PayResult's form.
	 */
	public String pay(String orderInfo)
	{
		if (paidForTest)
			return PayResult.format(STATUS_PAID, "", orderInfo);
		return PayResult.format(STATUS_CANCELLED, "cancelled", "");
	}

	/** For tests only: whether a payment is answered as paid. Off by default. */
	public static void setPaidForTest(boolean paid)
	{
		paidForTest = paid;
	}
}
