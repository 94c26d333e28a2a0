/*
 * Runs one shared payment flow from order creation to credited balance. BookStoreRequester replies
 * arrive in OnNewDataArrived: 100020 starts the Alipay thread or a WeChat PayReq, and 100021
 * carries the trade check, which is polled again through PaymentResultHandler until it passes or
 * retries run out. Outcomes reach the PaymentCallback stored by attach, which must run first
 * because its activity is used for dialogs and the Alipay task.
 */
package com.fenneLin.misc;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.fenneLin.account.BalanceUpdater;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.comment.DataListener;
import com.fenneLin.dialog.DialogUtils;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.DeviceInfo;
import com.fenneLin.util.WeChatShare;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.List;

public class PaymentManager implements DialogInterface.OnClickListener, DataListener {
	private static boolean enabled = true;
	static PaymentManager instance = null;
	boolean cancelled = false;
	Activity activity;
	PaymentCallback callback;
	Dialog dialog;
	/**
	 * Created with the instance, so it uses the Looper of the thread that first calls getInstance;
	 * the Alipay thread and the retry polling both post to it.
	 */
	Handler handler = new PaymentResultHandler(this);
	String orderId;
	String payOrderInfo;
	int payType = 1;
	String payToken;
	private long requestTime;
	private boolean isPaying = false;
	private int paySource = -1;
	private int retryCount = 0;
	boolean canShow = true;

	private PaymentManager() {
	}

	public static PaymentManager getInstance() {
		if (instance == null) {
			synchronized (PaymentManager.class) {
				if (instance == null) {
					instance = new PaymentManager();
				}
			}
		}
		return instance;
	}


	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
			cancelled = false;
		}
	}

	@Override
	public boolean OnNewDataArrived(int iMsgId, int iResult, Object oData, Object... params) {
		// On failure channel, order id and token all stay null, and the callback is still called.
		if (iMsgId == 100018) {
			String channel = null;
			String orderId = null;
			String payToken = null;
			if (iResult == 0) {
				channel = (String) oData;
				orderId = (String) params[0];
				payToken = (String) params[1];
			}
			if (this.callback != null) {
				this.callback.onPayRequest(channel, orderId, payToken);
			}
		} else if (iMsgId == 100020) {
			// Set by onClick on the loading dialog's button; the order result is then ignored.
			if (cancelled) {
				return true;
			}
			dismissDialog();
			if (iResult != 0) {
				if (callback != null) {
					callback.onPayError("订单生成失败");
				}
				return true;
			}
			orderId = (String) oData;
			int channelType = (Integer) params[0];
			// Channel 0 passes order info for the Alipay thread, and channel 4 passes JSON fields
			// for a WeChat PayReq; any other channel starts nothing.
			if (channelType == 0) {
				payOrderInfo = (String) params[1];
				new AlipayThread(this).start();
			} else if (channelType == 4) {
				JsonObject2 js = (JsonObject2) params[1];
				try {
					PayReq request = new PayReq();
					request.appId = js.getString("appid");
					request.partnerId = js.getString("partnerid");
					request.prepayId = js.getString("prepayid");
					request.nonceStr = js.getString("noncestr");
					request.timeStamp = js.getString("timestamp");
					request.packageValue = js.getString("package");
					request.sign = js.getString("sign");
					// The WeChat outcome arrives later through onOrderResult; only a refused send
					// is reported here.
					boolean sentSuccess = WeChatShare.sendPayRequest(request);
					if (!sentSuccess) {
						if (callback != null) {
							callback.onPayError("微信充值失败");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (callback != null) {
						callback.onPayError("微信充值失败");
					}
				}
			}
		} else if (iMsgId == 100021) {
			// A failed check is reported as onPaySuccess with price -1.0 and a null list, the same
			// signal used when retries run out.
			if (iResult != 0) {
				retryCount = 0;
				dismissDialog();
				if (callback != null) {
					callback.onPaySuccess(-1.0, null);
				}
				return true;
			}
			boolean isSuccess = (Boolean) oData;
			if (isSuccess) {
				retryCount = 0;
				dismissDialog();
				DebugLog.logWithCaller(">>>>>>>>>>>>>充值成功");
				BalanceUpdater.update(requestTime);
				if (callback != null) {
					callback.onPaySuccess((Double) params[1], (List<BookMeta.MBookStoreStyle>) params[2]);
				}
			} else {
				// Reset once the check ends, so each payment gets its own budget of 10 retries.
				retryCount++;
				// Example: the first failed check sets the count to 1 and schedules a poll; the
				// tenth sets it to 10, so the flow gives up after nine polls.
				if (retryCount < 10) {
					// poll the order state again after a delay
					if ((Integer) params[0] == 0) {
						// params[0] is the check channel: 0 polls via what 2 arg1 2 and 1 via what
						// 0 after 500 ms, while 2 polls via what 1 and 4 via what 3 after 1000 ms.
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.arg1 = 2;
						msg.obj = isSuccess;
						handler.sendMessageDelayed(msg, 500);
					} else if ((Integer) params[0] == 1) {
						handler.sendEmptyMessageDelayed(0, 500);
					} else if ((Integer) params[0] == 2) {
						handler.sendEmptyMessageDelayed(1, 1000);
					} else if ((Integer) params[0] == 4) {
						handler.sendEmptyMessageDelayed(3, 1000);
					}
					return true;
				}
				retryCount = 0;
				dismissDialog();
				if (callback != null) {
					callback.onPaySuccess(-1.0, null);
				}
			}
		}
		return true;
	}

	/**
	 * Takes a WeChat response code: success starts the channel 4 trade check and shows the
	 * crediting dialog, and user cancel goes to onPayCancel.
	 */
	public final void onOrderResult(int code) {
		if (code == BaseResp.ErrCode.ERR_OK) {
			BookStoreRequester.getInstance().requestTradeCheck(4, orderId, null, 0, this);
            showDialog("正在入账...");
		} else if (code == BaseResp.ErrCode.ERR_USER_CANCEL) {
			if (callback != null) {
				callback.onPayCancel();
			}
		} else {
			if (callback != null) {
				callback.onPayError("微信充值失败");
			}
		}
	}

	public final void attach(Activity activity, PaymentCallback cb) {
		this.activity = activity;
		callback = cb;
		paySource = DeviceInfo.getSimCarrier();
		canShow = true;
		cancelled = false;
	}

	protected final void showDialog(String... info) {
		// Only one dialog at a time: the call is dropped while one is open or canShow is false,
		// and with no text a blank loading view is used.
		if (dialog == null && canShow) {
            if (info.length <= 0) {
                dialog = DialogUtils.showBlankLoading(activity, this);
            } else {
                dialog = DialogUtils.showLoading(activity, info[0], this);
            }
			cancelled = false;
		}
	}

	public final void clearCallback() {
		callback = null;
	}

	public final void unregisterListener() {
		BookStoreRequester.getInstance().removeListener(this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		cancelled = true;
	}
}
