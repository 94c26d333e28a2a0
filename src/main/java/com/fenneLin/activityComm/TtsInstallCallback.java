/*
 * Handles a choice from a speech-setup prompt. Choice 0 opens the system speech settings and shows
 * a short toast if they cannot be found. Choice -1 starts DownloadService to fetch the engine's
 * component package into the apks folder under the app root. Any other value does nothing.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.widget.Toast;

import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.util.AppPaths;

import java.io.File;

final class TtsInstallCallback implements ButtonClickListener {
	final ReaderPopup popup;

	TtsInstallCallback(ReaderPopup readerPopup) {
		this.popup = readerPopup;
	}

	@Override
	public final void onSelected(int i) {
		if (i == 0) {
			if (!TextReader.launchTtsSettings(this.popup.reader)) {
				Toast.makeText(this.popup.reader, "~找不到系统语音设置~", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (i == -1) {
			String filen = DownloadService.getDownloadedFilePath(new StringBuilder(
					String.valueOf(AppPaths.rootDir))
					.append("/.iBook_tmp123/apks/").toString(), "讯飞语记");
			boolean exists = new File(filen).exists();
			Intent intent = new Intent(this.popup.reader, DownloadService.class);
			// The download URL is taken from the iFlytek SpeechUtility.
			String downurlString = com.iflytek.cloud.SpeechUtility.getUtility().getComponentUrl();
			intent.putExtra("title", "讯飞语记");
			intent.putExtra("downurl", downurlString);
			// continuedown is true only when no file for that title already exists at the resolved
			// path.
			intent.putExtra("continuedown", !exists);
			intent.putExtra("path",
					String.valueOf(AppPaths.rootDir) + "/.iBook_tmp123/apks/");
			this.popup.reader.startService(intent);
		}
	}
}
