package com.fenneLin.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

import com.fenneLin.activityComm.Wizard;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.util.AppPaths;

/**
 * The app's own server calls made at start: the start screen's logo (request 5, which Splash
 * sends with this as its callback) and the check for a newer version of the app.
 */
public final class ServerApiUtil implements HttpCallback {

	/**
	 * onComplete dispatches on these ids; 5 must match the id Splash sends.
	 */
	static final int REQUEST_LOGO = 5;
	static final int REQUEST_LOGO_IMAGE = 6;
	static final int REQUEST_UPDATE = 7;

	private static ServerApiUtil instance;
	private final Context context;

	private ServerApiUtil(Context context) {
		this.context = context;
	}

	public static synchronized ServerApiUtil getInstance(Context context) {
		if (instance == null)
			instance = new ServerApiUtil(context.getApplicationContext());
		return instance;
	}

	public static synchronized void release() {
		// The next getInstance builds a new instance.
		instance = null;
	}

	static String logoPath() {
		return AppPaths.rootDir + "/.iBook_tmp123/Resource/Logo/logo.jpg";
	}

	/**
	 * Asks the server for the newest version and counts the check for today (Splash checks at most
	 * OnlineParams.KMaxUpdateCountPDay times a day); a newer version opens the Wizard with it.
	 */
	public void checkUpdate(boolean auto) {
		Time now = new Time();
		now.setToNow();
		// The count restarts whenever the stored day of month differs from today's. The same day
		// number in another month counts as the same day. For example, stored 14 with count 2,
		// checked again on the 14th, gives 3.
		int count = Config.GetInt("lastupdateday", -1) == now.monthDay ? Config.GetInt("updatecount_pday", 0) : 0;
		Config.PutInt("lastupdateday", now.monthDay);
		Config.PutInt("updatecount_pday", count + 1);
		HttpManager.getInstance().queueTask(new HttpRequest(REQUEST_UPDATE,
				"http://api.bookapp.example/client_books/version?version_code=" + MyApplication.appVersionCode
						+ "&channel=" + MyApplication.channelCode,
				HttpMethod.METHOD_GET, this, Boolean.valueOf(auto)), false);
	}

	@Override
	public void onComplete(int id, int code, Object result, Object extra) {
		// Any status but 200 is dropped without a trace.
		if (code != 200)
			return;
		try {
			if (id == REQUEST_LOGO && result instanceof String) {
				LogoInfo info = MyApplication.gson.fromJson((String) result, LogoInfo.class);
				// A null parse, or a version equal to the one in memory, changes nothing, so the
				// image is not fetched again.
				if (info == null || (MyApplication.logoInfo != null && MyApplication.logoInfo.version == info.version))
					return;
				Config.PutString("logoinfo", (String) result);
				MyApplication.logoInfo = info;
				// The old picture is deleted so new info never shows it. With no imageUrl, no logo
				// file remains.
				new File(logoPath()).delete();
				if (info.imageUrl != null && info.imageUrl.length() > 0) {
					new File(logoPath()).getParentFile().mkdirs();
					HttpRequest image = new HttpRequest(REQUEST_LOGO_IMAGE, info.imageUrl, HttpMethod.METHOD_GET, this);
					// The image is downloaded beside logo.jpg as .tmp and renamed when complete,
					// so a partial download is never read as the logo.
					image.setSavePath(logoPath() + ".tmp");
					HttpManager.getInstance().submitDownload(image);
				}
			} else if (id == REQUEST_LOGO_IMAGE) {
				new File(logoPath() + ".tmp").renameTo(new File(logoPath()));
			} else if (id == REQUEST_UPDATE && result instanceof String) {
				JsonObject2 json = new JsonObject2((String) result);
				// A missing or non-numeric versionCode reads as 0, which never counts as newer.
				if (json.optInt("versionCode", 0) <= MyApplication.appVersionCode)
					return;
				UpdateInfo info = new UpdateInfo();
				info.versionName = json.optString("versionName");
				info.releaseDate = json.optString("releaseDate");
				info.updateType = json.optInt("updateType", 0);
				info.downloadUrl = json.optString("downloadUrl");
				JsonArray logs = json.optJSONArray("changeLogs");
				// A missing changeLogs array leaves the list empty.
				for (int i = 0; logs != null && i < logs.length(); i++)
					info.changeLogs.add(logs.optString(i));
				Intent intent = new Intent(context, Wizard.class);
				// This is needed because context is the application context, not an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("isautoupdate", Boolean.TRUE.equals(extra));
				intent.putExtra("fromremote", info);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			// Bad JSON or a failed activity start is only logged.
			e.printStackTrace();
		}
	}

	@Override
	public void onUpdate(int id, int received, int total, Object extra) {
	}

	/** A newer version of the app, as the Wizard shows it. */
	public static final class UpdateInfo implements Parcelable {
		public String versionName;
		public String releaseDate;
		public int updateType;
		public String downloadUrl;
		public List<String> changeLogs = new ArrayList<String>();

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			// The write order here must match the read order in createFromParcel exactly.
			out.writeString(versionName);
			out.writeString(releaseDate);
			out.writeInt(updateType);
			out.writeString(downloadUrl);
			out.writeStringList(changeLogs);
		}

		public static final Parcelable.Creator<UpdateInfo> CREATOR = new Parcelable.Creator<UpdateInfo>() {
			@Override
			public UpdateInfo createFromParcel(Parcel in) {
				UpdateInfo info = new UpdateInfo();
				info.versionName = in.readString();
				info.releaseDate = in.readString();
				info.updateType = in.readInt();
				info.downloadUrl = in.readString();
				in.readStringList(info.changeLogs);
				return info;
			}

			@Override
			public UpdateInfo[] newArray(int size) {
				return new UpdateInfo[size];
			}
		};
	}
}
