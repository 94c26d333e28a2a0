/*
 * Turns messages from PaymentManager and AlipayThread into trade checks or callback results on the
 * handler's thread. what 0, 1 and 3 run the trade check again for channels 1, 2 and 4 with the
 * manager's current order id; what 2 carries Alipay outcomes, told apart by arg1.
 */
package com.fenneLin.misc;

import android.os.Handler;
import android.os.Message;

import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.util.DebugLog;

import com.fenneLin.util.StringUtils;

final class PaymentResultHandler extends Handler {
    final PaymentManager manager;

   PaymentResultHandler(PaymentManager manager) {
      this.manager = manager;
   }

   @Override
   public final void handleMessage(Message msg) {
      if(msg.what == 0) {
         // Channel 1 is the only check sent with the token and pay type.
         BookStoreRequester.getInstance().requestTradeCheck(1, this.manager.orderId, this.manager.payToken, this.manager.payType, this.manager);
      } else if(msg.what == 1) {
         BookStoreRequester.getInstance().requestTradeCheck(2, this.manager.orderId, null, 0, this.manager);
      } else if(msg.what == 3) {
         BookStoreRequester.getInstance().requestTradeCheck(4, this.manager.orderId, null, 0, this.manager);
      } else if(msg.what == 2) {
         if(msg.arg1 == 1) {
            com.alipay.sdk.app.PayResult result = new com.alipay.sdk.app.PayResult((String)msg.obj);
            boolean signOk = com.alipay.sdk.app.SignChecker.verify(result.getResult());
            String status = result.getResultStatus();
            DebugLog.logWithCaller(">>>>>>>>>>>>>>>>>>alipay result status = " + status + " sign ok = " + signOk);
            // Status codes are matched with contains in this order, so the first listed code found
            // wins; only 9000 leads to a channel 0 trade check with the crediting dialog.
            if(StringUtils.isEmpty(status)) {
               if(this.manager.callback != null) {
                  this.manager.callback.onPayError("支付宝插件调用失败，请检查支付宝，并更新到最新");
                  return;
               }
            } else if(status.contains("6002")) {
               if(this.manager.callback != null) {
                  this.manager.callback.onPayError("网络连接错误");
                  return;
               }
            } else if(status.contains("6001")) {
               if(this.manager.callback != null) {
                  this.manager.callback.onPayCancel();
                  return;
               }
            } else if(status.contains("4000")) {
               if(this.manager.callback != null) {
                  this.manager.callback.onPayError("订单支付失败");
                  return;
               }
            } else if(status.contains("8000")) {
               if(this.manager.callback != null) {
                  this.manager.callback.onPayError("正在处理中...");
                  return;
               }
            } else if(status.contains("9000")) {
               BookStoreRequester.getInstance().requestTradeCheck(0, this.manager.orderId, null, 0, this.manager);
               this.manager.showDialog("正在入账...");
               return;
            }

            // Reached for a non-empty status that matches none of the codes, and also when a
            // matched branch had no callback, in which case nothing is reported.
            if(this.manager.callback != null) {
               this.manager.callback.onPayError("订单支付失败");
               return;
            }
         } else {
            // arg1 2 is the delayed poll from PaymentManager, checking channel 0 without a dialog;
            // arg1 3 is AlipayThread's empty result.
            if(msg.arg1 == 2) {
               BookStoreRequester.getInstance().requestTradeCheck(0, this.manager.orderId, null, 0, this.manager);
               return;
            }

            if(msg.arg1 == 3 && this.manager.callback != null) {
               this.manager.callback.onPayError("支付宝插件调用失败，请检查支付宝，并更新到最新");
               return;
            }
         }
      }

   }
}
