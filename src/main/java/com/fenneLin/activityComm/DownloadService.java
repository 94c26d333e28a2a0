package com.fenneLin.activityComm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.fenneLin.config.Config;
import com.fenneLin.entity.PointsTask;

/**
 * Downloads files the store and the web pages offer (apps, fonts) in the background, one thread
 * a file, with a notification showing each one's progress. Extras: "title", "downurl", "path"
 * (the folder), "continuedown" (resume a partial file), "istask", "questid", "action" and
 * "reporttype" (a points task's download).
 */
public class DownloadService extends Service {
	private static final String CHANNEL = "downloads";
	/**
	 * Each download takes the next id, so every file keeps its own notification. The counter is
	 * static and shared by every instance in the process.
	 */
	private static int nextNotifyId = 1000;

	NotificationManager notificationManager;
	PendingIntent contentIntent;
	PendingIntent defaultTitle;
	final Handler handler = new DownloadHandler(this);
	String userAgent;
	int pendingCount;

	/** Where a file of that title goes in that folder: the title, with ".apk" unless it names its own type. */
	public static String getDownloadedFilePath(String dir, String title) {
		// Characters not allowed in file names become underscores; "a/b:c" gives "a_b_c.apk".
		String name = title.replaceAll("[\\\\/:*?\"<>|]", "_");
		// A name with no dot, or only a leading one, gets ".apk": "font.ttf" stays as it is, ".x"
		// becomes ".x.apk".
		if (name.lastIndexOf('.') <= 0) {
			name += ".apk";
		}
		// Exactly one slash goes between folder and name, whether or not the folder ends with one.
		return dir.endsWith("/") ? dir + name : dir + "/" + name;
	}

	/** A points task whose download counts once it is done: it is recorded complete. */
	static void reportTaskResult(DownloadService service, String action, Long questId) {
		PointsTask task = new PointsTask();
		task.iParamsMap.put("questId", questId);
		task.iParamsMap.put("action", action);
		task.iParamsMap.put("complete", 1);
		Config.CacheTaskRecord(task);
	}

	/** Adds a finished download's size to the total downloaded so far. */
	static void updateTotalSize(DownloadService service, long size) {
		Config.PutLong("download_total_size", Config.GetLong("download_total_size", 0L) + size);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Low importance keeps the frequent progress updates silent.
		notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
		contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
		defaultTitle = contentIntent;
		userAgent = System.getProperty("http.agent", "Android");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or one without "downurl", starts nothing. The service stops only while no
		// download is pending.
		if (intent != null && intent.getStringExtra("downurl") != null) {
			DownloadTask task = new DownloadTask(this);
			task.url = intent.getStringExtra("downurl");
			task.title = intent.getStringExtra("title");
			task.filePath = getDownloadedFilePath(intent.getStringExtra("path"), task.title);
			task.finished = intent.getBooleanExtra("continuedown", false);
			task.type = intent.getStringExtra("reporttype");
			if (intent.getBooleanExtra("istask", false)) {
				task.pointsTask = new PointsTask();
				// A task without "questid" is recorded with 0.
				task.pointsTask.iParamsMap.put("questId", intent.getLongExtra("questid", 0L));
				task.pointsTask.iParamsMap.put("action", intent.getStringExtra("action"));
			}
			task.notifyId = nextNotifyId++;
			task.notification = new Notification.Builder(this, CHANNEL).setSmallIcon(android.R.drawable.stat_sys_download)
					.setContentTitle(task.title).setContentText("正在下载").setContentIntent(contentIntent).build();
			notificationManager.notify(task.notifyId, task.notification);
			// The task is recorded and counted before its thread starts, so an empty start
			// meanwhile does not stop the service.
			Config.AddDownloadTask(task.filePath);
			pendingCount++;
			new Thread(new DownloadTask2(this, task)).start();
		} else if (pendingCount <= 0) {
			stopSelf(startId);
		}
		// The service is not restarted after being killed.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
