/*
 * Receives payment outcomes from PaymentManager: order request data, success with price and
 * styles, error text, or cancellation.
 */
package com.fenneLin.misc;

import com.fenneLin.bookstore.BookMeta;

import java.util.List;

public interface PaymentCallback {
	void onPaySuccess(double price, List<BookMeta.MBookStoreStyle> list);
	void onPayError(String error);		//错误
	void onPayRequest(String channel, String orderId, String payToken);
	void onPayCancel();		//取消
}
