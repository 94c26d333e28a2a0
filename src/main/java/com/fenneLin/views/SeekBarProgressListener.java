/*
 * Forwards seek bar moves to the owner's listener, adding the owner's base progress: base 5 and
 * bar 10 give lastProgress 15. Releasing the thumb sends onValueCommitted.
 */
package com.fenneLin.views;

import android.widget.SeekBar;

final class SeekBarProgressListener
    implements android.widget.SeekBar.OnSeekBarChangeListener
{
    final CustomSetupContentSeekBar owner;

    SeekBarProgressListener(CustomSetupContentSeekBar view)
    {
        owner = view;
    }

    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        owner.lastProgress = owner.progress + progress;
        owner.listener.onValueChanged(owner.lastProgress);
    }

    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public final void onStopTrackingTouch(SeekBar seekbar)
    {
        owner.listener.onValueCommitted();
    }
}
