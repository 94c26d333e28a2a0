/*
 * Delayed task that opens ExtraReader for a result with request code 205, passing "2" under
 * "default_intent_key".
 */
package com.fenneLin.activityComm;

import android.content.Intent;

final class OpenExtraReader2Runnable implements Runnable {
    
    OpenExtraReader2Runnable(ThemePanelClickListener themepanelclicklistener) {
        super();
        this.panel = themepanelclicklistener;
    }

    public void run() {
        // The theme panel's reader activity is both the Intent's context and the activity that
        // receives the result.
        Intent intent = new Intent(panel.panel.reader, com.fenneLin.activityComm.ExtraReader.class);
        intent.putExtra("default_intent_key", String.valueOf(2));
        panel.panel.reader.startActivityForResult(intent, 205);
    }

    final ThemePanelClickListener panel;
}
