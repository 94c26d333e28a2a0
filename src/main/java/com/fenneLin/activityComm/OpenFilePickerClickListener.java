/*
 * Calls FilePicker.startVoiceInput for fileman with request code 101, which differs from the 100
 * used for the path mark screen.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.View.OnClickListener;

import com.fenneLin.speech.FilePicker;

final class OpenFilePickerClickListener implements OnClickListener {
    final Fileman fileman;
    OpenFilePickerClickListener(Fileman _fileman) {fileman=_fileman;}
    @Override public final void onClick(View v) { FilePicker.startVoiceInput(fileman, 101); }
}
