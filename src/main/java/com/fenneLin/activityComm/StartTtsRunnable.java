/*
 * Starts text-to-speech setup: it creates a SpeechUtility with the given parameters if none
 * exists. When the speech service is installed, it initialises the page renderer and opens the TTS
 * engine settings; otherwise it shows the download dialog.
 */
package com.fenneLin.activityComm;

import com.fenneLin.speech.FilePicker;
import com.iflytek.cloud.SpeechUtility;

final class StartTtsRunnable implements Runnable {
    final TextReader reader;

    StartTtsRunnable(TextReader reader) {
        this.reader = reader;
    }

    @Override
    public final void run() {
        if (SpeechUtility.getUtility() == null) {
            SpeechUtility.createUtility(this.reader, "appid=YOUR_IFLYTEK_APP_ID,engine_mode=plus");
        }
        if (SpeechUtility.getUtility().checkServiceInstalled()) {
            TextReader.initPageRenderer(this.reader);
            SpeechUtility.getUtility().openEngineSettings("tts");
            return;
        }
        FilePicker.showDownloadDialog(reader);
    }
}
