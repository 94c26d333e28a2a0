/*
 * When run, does the same as ReaderGuidanceLauncher: it starts ReaderGuidance through the reader,
 * with the constructor key in the "default_intent_key" extra.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

final class ReaderGuidanceLauncherAlt implements Runnable {
    private final int guidance_key;
    final TextReader reader;
    
    ReaderGuidanceLauncherAlt(TextReader txtReader, int key) {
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
