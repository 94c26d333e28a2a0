/*
 * Offset listener that passes each new offset, together with the activity, to the activity's
 * static promptBeforePublish.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.OffsetListener;

final class SmallBarIntListener implements OffsetListener {
    final Activity_StarShareTopic_SmallBar activity;

    SmallBarIntListener(Activity_StarShareTopic_SmallBar bar) {
        this.activity = bar;
    }

    @Override
    public final void onOffsetChanged(int offset) {
        Activity_StarShareTopic_SmallBar.promptBeforePublish(this.activity, offset);
    }
}
