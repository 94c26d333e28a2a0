/*
 * onCreate unpacks the bundled wifiupload.zip asset into a folder under the SD card root. It then
 * starts an UploadCacheFile on that folder with the shared static ServerHandler, and afterwards
 * points the handler at this screen. Progress reaches the screen through updateClientProgress,
 * which keeps one row per transfer key and drops it when the transfer completes. The WiFi receiver
 * is registered in onResume and removed in onPause, and refreshWifiState redraws the status panel
 * of the screen it is given. onDestroy stops the server and clears its upload cache.
 */
package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.http.DownloadItem;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.ZipUtils;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.RoundRectLayout;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

/**
 * WiFi transfer screen: shows the WiFi state and upload progress and runs the upload server.
 */

public class HttpServer extends BaseActivity implements OnClickListener {
	AutoNightTextView urlText;
	AutoNightTextView wifiNameText;
	AutoNightImageView statusIcon;
	AutoNightTextView hintText;
	AlignedTextView transferTitle;
	private LinearLayout clientListLayout;
	/**
	 * Maps each transfer key to its row in clientListLayout; a key stays here only while its
	 * transfer is unfinished.
	 */
	private HashMap<String, View> clientViews = new HashMap<String, View>();
	private UploadCacheFile uploadServer;
	private ImageView closeButton;
	/**
	 * Static, so it is shared by every instance; setServer at the end of onCreate makes it refer
	 * to the newest screen.
	 */
	private static ServerHandler serverHelper = new ServerHandler();

	/**
	 * Listens for WiFi state and connectivity changes between onResume and onPause.
	 */
	BroadcastReceiver wifiReceiver = new ServerStopReceiver(this);
	/**
	 * Read from the launching intent's "default_intent_key" extra, Integer.MAX_VALUE when absent,
	 * and handed to the upload server.
	 */
	private int intentDefault;

	// 根据当前WIFI连接状态刷新界面
	static void refreshWifiState(HttpServer server) {
		WifiInfo connectionInfo = ((WifiManager) server.getSystemService("wifi")).getConnectionInfo();
		String ssid = connectionInfo != null ? connectionInfo.getSSID() : null;
		boolean connected;
		// Counts as connected only when WiFi is enabled and the WiFi network reports connected;
		// otherwise it is false without asking ConnectivityManager.
		if (((WifiManager) MyApplication.getInstance().getSystemService("wifi")).getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			connected = ((ConnectivityManager) MyApplication.getInstance().getSystemService("connectivity"))
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
		} else {
			connected = false;
		}
		// When disconnected, the literal "未连接" (not connected), quotes included, replaces the
		// SSID.
		server.wifiNameText.setText(!connected ? "\"未连接\"" : ssid);
		Drawable drawable = connected
				? SkinManager.getTintedDrawable(R.drawable.wifi_state, SkinManager.getInstance().colors[4].iValue)
				: SkinManager.getTintedDrawable(R.drawable.wifi_state,
						AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 50));
		server.statusIcon.setImageDrawable(drawable);
		if (connected) {
			server.wifiNameText.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
			server.hintText.setText("确保电脑和手机连接的是同一WIFI");
			// The address int holds the first octet in its lowest byte, so bytes are read low to
			// high: 0x6401A8C0 gives 0xC0, 0xA8, 0x01, 0x64, that is 192.168.1.100.
			int ipAddress = ((WifiManager) server.getSystemService("wifi")).getConnectionInfo().getIpAddress();
			String ip = String.format("%d.%d.%d.%d", ipAddress & 0xff, ipAddress >> 8 & 0xff,
					ipAddress >> 16 & 0xff, ipAddress >> 24 & 0xff);
			// The shown URL always names port 7748.
			server.urlText.setText("浏览器打开  http://" + ip + ":7748");
			server.urlText.setColors(-1, -1593835521);
			((RoundRectLayout) server.urlText.getParent()).setColors(
					SkinManager.getInstance().colors[4].iValue, SkinManager.getInstance().nightColors[4].iValue);
			server.transferTitle.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
			server.transferTitle.setLinkColor(SkinManager.getInstance().colors[4].iValue);
			server.transferTitle.setRichText("传输列表(传输过程中请勿离开本页面)");
			// Marks characters 0 to 4, the words 传输列表, after the link colour has been set just
			// above.
			server.transferTitle.findOrAddSpan(0, 4);
			((View) server.transferTitle.getParent()).setVisibility(View.VISIBLE);
		} else {
			server.wifiNameText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
			server.hintText.setVisibility(View.GONE);
			server.urlText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
			server.urlText.setText("请确认您的设备的连接状态");
			((RoundRectLayout) server.urlText.getParent()).setColors(SkinManager.getShadowColor(),
					SkinManager.getShadowColor());
			((View) server.transferTitle.getParent()).setVisibility(View.GONE);
		}
	}

	@Override
	public final void applyTheme() {
		// Needs hintText and transferTitle assigned, so onCreate calls it only after its
		// findViewById lookups.
		View titlebar = findViewById(R.id.rootrl);
		titlebar.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.actitletransbg, new int[]{}));
		int textColor = SkinManager.getInstance().colors[0].iValue;
		((AlignedTextView)titlebar.findViewById(R.id.title)).setTextColor(textColor);
		View decor = getWindow().getDecorView();
		decor.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.maskbg, new int[]{}));
		hintText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		((View)transferTitle.getParent()).setBackgroundColor(SkinManager.getShadowColor());
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			finish();
		}
	}
	/**
	 * Keeps one row per task.key: a complete task removes its row and map entry, otherwise a row
	 * is built on first sight and reused after that. Since it changes views, it must run on the UI
	 * thread.
	 */
	protected final void updateClientProgress(DownloadItem task) {
		View clientView = null;
		String key = task.key;
		clientView = clientViews.get(key);
		if(task.complete){
			clientViews.remove(key);
			if(clientView!=null){
				clientListLayout.removeView(clientView);
			}
			return;
		}
		AutoNightTextView fileName = null;
		AutoNightTextView percent = null;
		// A new row holds the file name weighted to fill the width and a 60dp right-aligned
		// percent, with a 10dp top margin. The else branch relies on the name being child 0 and
		// the percent child 1.
		if (clientView == null) {
			LinearLayout line = new LinearLayout(this);
			line.setGravity(Gravity.CENTER_VERTICAL);
			
			fileName = new AutoNightTextView(this);
			fileName.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
			fileName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			fileName.setSingleLine();
			fileName.setEllipsize(TruncateAt.END);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			line.addView(fileName, lp);
			percent = new AutoNightTextView(this);
			percent.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
			percent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			percent.setGravity(Gravity.RIGHT);
			line.addView(percent,new LinearLayout.LayoutParams(AppUtils.dpToPx(60), LayoutParams.WRAP_CONTENT));
			lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.topMargin = AppUtils.dpToPx(10);
			clientListLayout.addView(line, lp);
			clientViews.put(key, line);
		} else {
			fileName = (AutoNightTextView) ((ViewGroup) clientView).getChildAt(0);
			percent = (AutoNightTextView) ((ViewGroup) clientView).getChildAt(1);
		}
		fileName.setText(task.name);
		// The multiply is done in long so large offsets cannot overflow int before the division;
		// offset 512 of length 2048 gives 25%. The length must be nonzero.
		percent.setText(String.format("%d%%", (int)(task.offset*(long)100/task.length)));

	}
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.transferview);
		intentDefault = getIntent().getIntExtra("default_intent_key", Integer.MAX_VALUE);
		AlignedTextView title = (AlignedTextView) findViewById(R.id.title);
		title.disableTags();
		title.setLayoutMode(2);
		title.setRichText("WIFI传书");
		urlText = (AutoNightTextView) findViewById(R.id.urlText);
		wifiNameText = (AutoNightTextView) findViewById(R.id.wifiNameText);
		statusIcon = (AutoNightImageView) findViewById(R.id.statusIcon);
		hintText = (AutoNightTextView) findViewById(R.id.hintText);
		transferTitle = (AlignedTextView) findViewById(R.id.transferTitle);
		clientListLayout = (LinearLayout) findViewById(R.id.clientListLayout);

		closeButton = (ImageView) findViewById(R.id.btn_close);
		closeButton.setOnClickListener(this);
		closeButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.titlebar_checker, new int[]{0}));
		closeButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.newclosebutton, new int[]{}));
		((ImageView) findViewById(R.id.btn_setting)).setVisibility(View.INVISIBLE);
		applyTheme();
		// All paths below sit under <sdcard root>/.iBook_tmp123/wifi, the same folder the upload
		// server is given.
		String hostname = new StringBuilder(String.valueOf(AppPaths.sdcardRoot))
		.append("/.iBook_tmp123/wifi")
		.toString();
		
			{
				// 复制页面包到缓存文件夹
				InputStream zipOpen = null;
				try {
					String uploadPath = new StringBuilder(hostname).append("/upload").toString();
					// Creates the upload subfolder and any missing parents before the page files
					// are written.
					new File(uploadPath).mkdirs();
					zipOpen = getAssets().open("wifiupload.zip");
					// The asset is first copied out to disk and then unzipped into the same
					// folder.
					FileUtils.copyStreamToPath(zipOpen, new StringBuilder(hostname).append("/wifiupload.zip").toString());
					zipOpen.close();
					ZipUtils.unzip(new StringBuilder(hostname).append("/wifiupload.zip").toString(), hostname);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Covers the case where copying throws before the explicit close in the try
					// block.
					if (zipOpen != null) {
						try {
							zipOpen.close();
						} catch (Exception e) {
						}
					}
				}
			}
			try {
				String hostName = new StringBuilder(String.valueOf(AppPaths.sdcardRoot)).append("/.iBook_tmp123/wifi").toString();
				
				// If this constructor throws, uploadServer stays null, which onDestroy checks for.
				uploadServer = new UploadCacheFile(new File(hostName), serverHelper, intentDefault);
			} catch (Exception e) {
				e.printStackTrace();
			}
		// Runs even when server creation failed, so the static helper points at this screen
		// afterwards either way.
		serverHelper.setServer(this);

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(uploadServer!=null){
			uploadServer.stop();
			uploadServer.clearUploadCache();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		// Keys other than a first back press return false without being passed to the superclass.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.logWithCaller("Unregistering the HttpServer actions");
		// Must stay paired with the registration in onResume, since unregistering a receiver that
		// is not registered throws IllegalArgumentException.
		unregisterReceiver(wifiReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.logWithCaller("Registered for wifi updates");
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(wifiReceiver, filter);
	}

}
