/*
 * Keeps the app in the foreground with an ongoing notification and posts reply-message
 * notifications, driven by the action of each start intent. handleIntent dispatches FOREGROUND,
 * BACKGROUND, MSGNOTIFY and MSGDELETE. Entering and leaving the foreground go through Method
 * objects that onCreate looks up by reflection: startForeground and stopForeground when present,
 * otherwise setForeground plus a notification posted by hand. foregroundActive and the static
 * messageNotifyId are shared by these actions, and while a reply notification is showing,
 * FOREGROUND does not post the ongoing one. Failures of the reflective calls are logged or
 * ignored.
 */
package com.fenneLin.activityComm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.ActivityStack;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;

public class ForegroundService extends Service {
	/**
	 * Id of the reply notification now posted, or 0 when none; static so resetMessageNotifyId can
	 * clear it without a service instance.
	 */
	static int messageNotifyId=0;
	/**
	 * Parameter lists used to look up the platform methods by reflection.
	 */
	private static final Class<?>[] setForegroundParamTypes = { boolean.class };
	private static final Class<?>[] startForegroundParamTypes = { int.class,
			Notification.class };
	private static final Class<?>[] stopForegroundParamTypes = { boolean.class };
	private Method setForegroundMethod;
	private Method startForegroundMethod;
	private Method stopForegroundMethod;
	/**
	 * Argument arrays that are reused, refilled before each reflective call.
	 */
	private Object[] setForegroundArgs = new Object[1];
	private Object[] startForegroundArgs = new Object[2];
	private Object[] stopForegroundArgs = new Object[1];
	private NotificationManager notificationManager;
	/**
	 * True while the ongoing foreground notification should be showing.
	 */
	private boolean foregroundActive = false;
	static void resetMessageNotifyId()
	{
		messageNotifyId=0;
	}
	private void updateForeground(Notification notification) {
		try {
			// With startForeground, the platform posts the notification; otherwise
			// setForeground(true) is called and the notification, if given, is posted by hand
			// under the same id that clearForeground later cancels.
			if (startForegroundMethod != null) {
				startForegroundArgs[0] = 2147483641;
				startForegroundArgs[1] = notification;
				invokeReflective(startForegroundMethod, startForegroundArgs);
			} else {
				setForegroundArgs[0] = Boolean.TRUE;
				invokeReflective(setForegroundMethod, setForegroundArgs);
				if (notification != null)
					notificationManager
							.notify(
									2147483641,
									notification);
			}
		} catch (Exception e) {
		}
	}
	private void handleIntent(Intent intent) {
		if ("com.fenneLin.FOREGROUND".equals(intent.getAction()))
		{
			// Acts only while at least one activity is on the stack.
			if(ActivityStack.getStackSize() > 0)
			{
				// A pending reply notification takes precedence: no ongoing notification is built
				// and the state is marked inactive.
				if(messageNotifyId>0)
				{
					updateForeground(null);
					foregroundActive=false;
					return;
				}
				CharSequence text = getText(R.string.app_name)+"-"+"资深书虫阅读必备";
				Notification notification = new Notification(
						R.drawable.ts36, "", System.currentTimeMillis());
				// Tapping the ongoing notification starts the Splash activity the way a launcher
				// would.
				Intent notificationIntent = new Intent(
						"android.intent.action.MAIN");
				notificationIntent.addCategory("android.intent.category.LAUNCHER");
				notificationIntent.setComponent(new ComponentName(
						getPackageName(), "com.fenneLin.activityComm.Splash"));
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
						notificationIntent, 0);
				notification.setLatestEventInfo(this, text, "点击返回阅读",
						contentIntent);
				updateForeground(notification);
				foregroundActive=true;
			}
		}
		else if("com.fenneLin.BACKGROUND".equals(intent.getAction())){
			clearForeground();
			foregroundActive=false;
		}else if("com.fenneLin.MSGNOTIFY".equals(intent.getAction()))
		{
			// Any ongoing foreground state is dropped before the reply notification is posted.
			if(foregroundActive)
			{
				clearForeground();
				foregroundActive=false;
				updateForeground(null);
			}
			// Cancels an earlier reply notification with the same tag and id, so at most one is
			// shown.
			notificationManager.cancel("person_reader_shuba_msg", 2147483640);
			messageNotifyId=2147483640;
			Notification n=null;
			// On Honeycomb and later, the builder adds a delete intent broadcasting notify_action,
			// which the receiver registered in onCreate on those versions picks up, and clears
			// FLAG_NO_CLEAR so the user can swipe it away; older versions set both auto-cancel and
			// no-clear, so the notification goes away when tapped.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			{
				Notification.Builder b=new Notification.Builder(this);
				b.setContentTitle("阅读星书吧消息提示").setContentText("书吧有新的回复消息").setContentIntent(buildContentIntent()).setTicker("您有新的回复").setWhen(System.currentTimeMillis())
						.setAutoCancel(true).setSmallIcon(R.drawable.notify_qst_icon).setDeleteIntent(PendingIntent.getBroadcast(this, 0, new Intent("notify_action"), 0));
				n=b.getNotification();
				n.flags=n.flags&~Notification.FLAG_NO_CLEAR;
			}
			else
			{
				n=new Notification(R.drawable.notify_qst_icon, "您有新的回复", System.currentTimeMillis());
				n.setLatestEventInfo(this, "阅读星书吧消息提示", "书吧有新的回复消息", buildContentIntent());
				n.flags=n.flags|Notification.FLAG_AUTO_CANCEL;
				n.flags=n.flags|Notification.FLAG_NO_CLEAR;
			}
			notificationManager.notify("person_reader_shuba_msg", messageNotifyId, n);
		}else if("com.fenneLin.MSGDELETE".equalsIgnoreCase(intent.getAction()))
		{
			// Matched ignoring case, unlike the other actions; removes the reply notification and
			// resets the id, so the next FOREGROUND request posts the ongoing notification again.
			notificationManager.cancel("person_reader_shuba_msg", messageNotifyId);
			messageNotifyId=0;
		}
	}
	private void invokeReflective(Method method, Object[] args) {
		try {
			// Invocation failures are logged rather than thrown.
			method.invoke(this, args);
		} catch (InvocationTargetException e) {
			Log.w("ApiDemos", "Unable to invoke method", e);
		} catch (IllegalAccessException e) {
			Log.w("ApiDemos", "Unable to invoke method", e);
		}
	}
	private void clearForeground() {
		try {
			// stopForeground(true) also removes the notification; the fallback cancels it by id
			// and then calls setForeground(false).
			if (stopForegroundMethod != null) {
				stopForegroundArgs[0] = Boolean.TRUE;
				invokeReflective(stopForegroundMethod, stopForegroundArgs);
			} else {
				notificationManager
						.cancel(2147483641);
				setForegroundArgs[0] = Boolean.FALSE;
				invokeReflective(setForegroundMethod, setForegroundArgs);
			}
		} catch (Exception e) {
		}
	}
	private BroadcastReceiver notifyActionReceiver;
	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			notifyActionReceiver=new NotifyActionReceiver(this);
			IntentFilter i=new IntentFilter();
			i.addAction("notify_action");
			registerReceiver(notifyActionReceiver, i);
		}
		// getMethod finds the public Service methods on this class. If either lookup fails, both
		// are left null and setForeground is used instead, and a platform with neither fails with
		// IllegalStateException.
		try {
			startForegroundMethod = getClass().getMethod("startForeground",
					startForegroundParamTypes);
			stopForegroundMethod = getClass().getMethod("stopForeground",
					stopForegroundParamTypes);
		} catch (NoSuchMethodException e) {
			// Running on an older platform.
			stopForegroundMethod = null;
			startForegroundMethod = null;
			try {
				setForegroundMethod = getClass().getMethod("setForeground",
						setForegroundParamTypes);
			} catch (NoSuchMethodException ee) {
				throw new IllegalStateException(
						"OS doesn't have Service.startForeground OR Service.setForeground!");
			}
		}
	}
	@Override
	public void onDestroy() {
		clearForeground();
		foregroundActive=false;
		// The receiver is only registered on Honeycomb and later, so it is only unregistered when
		// set.
		if(notifyActionReceiver!=null)
			unregisterReceiver(notifyActionReceiver);
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Serves platforms that call onStart directly; newer ones call onStartCommand, which does
		// not call super, so each start is handled once.
		handleIntent(intent);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleIntent(intent);
		// If the process is killed, the service is not restarted until another start intent
		// arrives.
		return START_NOT_STICKY;
	}
	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; the service is driven only by start intents.
		return null;
	}
	Random random=new Random(System.currentTimeMillis());
	private PendingIntent buildContentIntent()
	{
		Intent intent=new Intent();
		intent.setClass(this, Activity_StarShareTopicPersonalNotifies.class);
		// Tapping a reply notification opens Activity_StarShareTopicPersonalNotifies.
		return PendingIntent.getActivity(this, 0, intent, 0);
	}
}
