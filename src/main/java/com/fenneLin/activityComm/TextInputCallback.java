package com.fenneLin.activityComm;

import android.widget.EditText;

import com.fenneLin.dialog.ButtonClickListener;

final class TextInputCallback implements com.fenneLin.dialog.ButtonClickListener {
	private final EditText input;
    final TextReader reader;

    TextInputCallback(TextReader txtReader, EditText _input) {
    	reader = txtReader;
        
    	input = _input;
    }

	@Override
	public final void onSelected(int which) {
		// Only button index 0 submits; other buttons drop the text.
		if (which == 0) {
			String value = input.getText().toString();
			// Empty input is ignored, so no request goes out for an empty name.
			if (value != null && value.length() > 0) {
				TextReader.startPageScanRequest(reader, value);
			}
		}
	}
}
