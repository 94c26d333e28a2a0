/*
 * Runs the Alipay PayTask with PaymentManager's activity and order info on its own thread and
 * posts the result string to the manager's handler as message what 2.
 */
package com.fenneLin.misc;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

import com.fenneLin.util.StringUtils;

final class AlipayThread extends Thread {
    final PaymentManager manager;

   AlipayThread(PaymentManager manager) {
      this.manager = manager;
   }

   @Override
   public final void run() {
      PayTask task = new PayTask(this.manager.activity);
      String orderInfo = this.manager.payOrderInfo;
      String result = task.pay(orderInfo);
      // An empty result is sent with arg1 3 and reported as a plugin failure; otherwise arg1 1
      // lets the handler parse the payment status.
      if(StringUtils.isEmpty(result)) {
         Message failMsg = this.manager.handler.obtainMessage();
         failMsg.what = 2;
         failMsg.arg1 = 3;
         failMsg.obj = result;
         this.manager.handler.sendMessage(failMsg);
      } else {
         Message resultMsg = this.manager.handler.obtainMessage();
         resultMsg.what = 2;
         resultMsg.arg1 = 1;
         resultMsg.obj = result;
         this.manager.handler.sendMessage(resultMsg);
      }
   }
}
