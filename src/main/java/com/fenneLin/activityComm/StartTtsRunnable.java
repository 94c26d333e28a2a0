package com.fenneLin.activityComm;

import com.fenneLin.speech.FilePicker;
import com.iflytek.cloud.j;

/**
 * Starts the speech engine on first use, then either starts reading aloud or opens the file
 * picker.
 */
final class StartTtsRunnable implements Runnable {
    final TextReader reader;

    StartTtsRunnable(TextReader reader) {
        this.reader = reader;
    }

    @Override
    public final void run() {
        if (j.a() == null) {
            j.a(this.reader, "appid=YOUR_IFLYTEK_APP_ID,engine_mode=plus");
        }
        // If the check fails, the file picker opens instead of starting speech.
        if (j.a().c()) {
            TextReader.access$6700(this.reader);
            j.a().b("tts");
            return;
        }
        FilePicker.open(reader);
    }
}
