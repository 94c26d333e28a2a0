/*
 * Drives a resource download record from start to install. It starts, resumes or restarts an HTTP
 * request that writes into a ".tmp" file beside the record's full path. It also records progress,
 * cancels, renames the temp file to the final path and adds the finished resource to the font,
 * theme or app-theme store. Every method changes the shared DownloadRecord fields (request,
 * requestId, downloadedSize, state), and the request-building methods also advance the static id
 * counter. A finished record should go through commitTempFile before installResource, because
 * installation reads fullPath, the name the temp file is renamed to.
 */
package com.fenneLin.download2;

import android.os.Handler;
import android.widget.Toast;

import com.fenneLin.activityComm.ExtraReader;
import com.fenneLin.activityComm.DownloadRecord;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.resstore.ResMeta;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static helpers for resource download tasks.
 */
public final class DownloadTasks {

	/**
	 * Post-incremented by start, resume and restart, so the first request built gets id 0 and each
	 * later one the next integer.
	 */
	public static int nextRequestId = 0;

	// ---- Progress / state update ----

	public static void updateProgress(DownloadRecord resource, int total, int downloaded) {
		// Null records are ignored; otherwise both sizes are stored as given and state becomes 2
		// whatever the byte counts are.
		if (resource != null) {
			resource.downloadedSize = downloaded;
			resource.totalSize = total;
			resource.state = 2;
		}
	}

	// ---- Cancel download ----

	public static void cancelDownload(DownloadRecord resource, boolean deleteFile) {
		if (resource != null) {
			// Only a request that exists and is not yet cancelled gets cancel(), so calling this
			// twice does not cancel twice.
			if (resource.request != null && !resource.request.isCancelled()) {
				resource.request.cancel();
			}
			if (deleteFile) {
				// Only the partial ".tmp" file is removed; a file already committed to fullPath is
				// left in place.
				FileUtils.deleteFile(resource.fullPath + ".tmp");
				ActivityStack.getInstance();
				// The reader screen is told about the state change only if it is currently on the
				// activity stack.
				ExtraReader reader = (ExtraReader) ActivityStack.findActivity(ExtraReader.class);
				if (reader != null) {
					reader.updateResourceState(resource, ResMeta.MResInfo.STATE_NOT_DOWNLOADED);
				}
			}
		}
	}

	// ---- Start / enqueue download ----

	public static boolean startDownload(DownloadRecord resource) {
		boolean result = false;
		if (resource != null) {
			resource.requestId = nextRequestId++;
			resource.request = new HttpRequest(
					resource.requestId, resource.url,
					TransferManager.getInstance().delegate);
			// The range start comes from the record's current downloadedSize, narrowed to int, so
			// bytes already counted are not requested again.
			resource.request.setRangeStart((int) resource.downloadedSize, true);
			resource.request.setSavePath(resource.fullPath + ".tmp");
			resource.state = 1;
			// Task creation decides both the return value and whether the retry is scheduled; new
			// Handler() binds to the calling thread's Looper, so this must run on a thread that
			// has one.
			result = TransferManager.getInstance().createTask(-9, 12, resource.resType, resource);
			if (result) {
				new Handler().postDelayed(new DelayedRetry(resource), 800L);
			}
		}
		return result;
	}

	/**
	 * Builds a transfer task for the resource and checks it against the transfer manager.
	 */
	public static boolean enqueueDownload(DownloadRecord resource) {
		TransferTask task = new TransferTask(-9, 12, resource.resType, resource);
		// Builds a task with the same type codes startDownload uses and returns what containsTask
		// reports for it.
		return TransferManager.getInstance().containsTask(task);
	}

	// ---- Resume download ----

	public static void resumeDownload(DownloadRecord resource) {
		if (resource != null) {
			resource.requestId = nextRequestId++;
			// Progress is re-read from disk, so a 4096-byte ".tmp" file gives a range start of
			// 4096 and the request continues after the saved bytes.
			resource.downloadedSize = FileUtils.getFileSize(resource.fullPath + ".tmp");
			resource.request = new HttpRequest(
					resource.requestId, resource.url,
					TransferManager.getInstance().delegate);
			resource.request.setRangeStart((int) resource.downloadedSize, true);
			resource.request.setSavePath(resource.fullPath + ".tmp");
			resource.state = 1;
			// Unlike startDownload, the request goes straight to HttpManager, with no transfer
			// task and no delayed retry.
			HttpManager.getInstance().submitDownload(resource.request);
		}
	}

	// ---- Restart download ----

	public static void restartDownload(DownloadRecord resource) {
		if (resource != null) {
			resource.requestId = nextRequestId++;
			// Progress is discarded, so the range starts at 0 and the same ".tmp" path is written
			// from the beginning.
			resource.downloadedSize = 0L;
			resource.request = new HttpRequest(
					resource.requestId, resource.url,
					TransferManager.getInstance().delegate);
			resource.request.setRangeStart((int) resource.downloadedSize, true);
			resource.request.setSavePath(resource.fullPath + ".tmp");
			resource.state = 1;
			HttpManager.getInstance().submitDownload(resource.request);
		}
	}

	// ---- Temp file operations ----

	public static void commitTempFile(DownloadRecord resource) {
		if (resource != null) {
			String finalPath = resource.fullPath;
			String tmpPath = resource.fullPath + ".tmp";
			File tmpFile = new File(tmpPath);
			File finalFile = new File(finalPath);
			// Moves the finished temp file onto fullPath, the path installResource later hands to
			// Config.
			tmpFile.renameTo(finalFile);
		}
	}

	public static void markCompleted(DownloadRecord resource) {
		if (resource != null) {
			// Only the state changes; no file is checked here.
			resource.state = 4;
		}
	}

	// ---- Installation ----

	public static void installResource(DownloadRecord resource) {
		boolean alreadyInstalled = false;
		// The reader is looked up before the null check so every branch below can use it.
		ActivityStack.getInstance();
		ExtraReader reader = (ExtraReader) ActivityStack.findActivity(ExtraReader.class);

		if (resource != null) {
			int resType = resource.resType;
			String resName = resource.name;
			List<Map<String, Object>> ttfs = Config.GetReadTtfs();
			List<Map<String, Object>> themes = Config.GetReadThemes();
			List<Map<String, Object>> appThemes = new ArrayList<Map<String, Object>>();
			Config.GetAppThemes(appThemes);

			// Type 2 is matched against read fonts, 3 against read themes and 1 against app
			// themes, by case-insensitive name, so "Song" matches "song"; any other type leaves
			// alreadyInstalled false.
			if (resType == 2 && ttfs != null) {
				Iterator<Map<String, Object>> it = ttfs.iterator();
				while (it.hasNext()) {
					if (resName.equalsIgnoreCase((String) it.next().get("name"))) {
						alreadyInstalled = true;
						break;
					}
				}
			} else if (resType == 3 && themes != null) {
				Iterator<Map<String, Object>> it = themes.iterator();
				while (it.hasNext()) {
					if (resName.equalsIgnoreCase((String) it.next().get("name"))) {
						alreadyInstalled = true;
						break;
					}
				}
			} else if (resType == 1) {
				Iterator<Map<String, Object>> it = appThemes.iterator();
				while (it.hasNext()) {
					if (resName.equalsIgnoreCase((String) it.next().get("name"))) {
						alreadyInstalled = true;
						break;
					}
				}
			}
		}

		if (alreadyInstalled) {
			Toast.makeText(MyApplication.getInstance(), "资源已安装", Toast.LENGTH_LONG).show();
			if (reader != null) {
				reader.updateResourceState(resource, ResMeta.MResInfo.STATE_INSTALLED);
			}
		} else if (reader != null) {
			reader.installResource(resource);
		} else if (resource != null) {
			if (resource.resType == 1) {
				if (Config.AddAppTheme(
						resource.fullPath, resource.recordId, resource.hash) != null) {
					Toast.makeText(MyApplication.getInstance(),
							"成功安装皮肤包,请至\"个性皮肤\"激活启用", Toast.LENGTH_LONG).show();
				}
			} else if (resource.resType == 2) {
				if (Config.AddReadTtfs(resource.name, resource.fullPath)) {
					Toast.makeText(MyApplication.getInstance(),
							"已添加到阅读字体库", Toast.LENGTH_SHORT).show();
				}
			} else if (resource.resType == 3) {
				if (Config.AddCustomTheme(resource.extraValue,
						resource.extraValue2, false, 0, resource.fullPath, resource.name)) {
					Toast.makeText(MyApplication.getInstance(),
							"已添加到阅读主题库", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
