/*
 * When run, opens the ReaderGuidance screen through the reader, passing the key given at
 * construction as the "default_intent_key" extra.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

final class ReaderGuidanceLauncher implements Runnable {
    private final int guidance_key;
    final TextReader reader;
    
    ReaderGuidanceLauncher(TextReader txtReader, int key) {
    	reader = txtReader;
        
    	guidance_key = key;
    }

	@Override
	public final void run() {
		Intent i = new Intent(reader, ReaderGuidance.class);
		i.putExtra("default_intent_key", guidance_key);
		reader.launchActivity(i);
	}
}
