/*
 * Listens to settings seekbars whose tag is an Object[] holding a setting code at index 1. While
 * the user drags, it shows a converted value in the row's value TextView. On release it converts
 * the progress again and passes the code and the result to ReaderSettingsPanel2.applySetting with
 * no seekbar. The per-code offsets let each bar start at zero while the setting starts higher or
 * lower.
 */
package com.fenneLin.activityComm;

import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.free.xsw.reader.R;

final class ReaderSeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
    ReaderSeekBarListener2(ReaderSettingsPanel2 readersettingspanel) {
        super();
        this.owner = readersettingspanel;
    }

    public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        Object[] objs = (Object[])seekbar.getTag();
        // The label is looked up two parents above the seekbar, so the bar must sit in a container
        // inside the row that holds R.id.reader_settings_panel_item2_value.
        TextView textView = (TextView)((ViewGroup)seekbar.getParent().getParent()).findViewById(R.id.reader_settings_panel_item2_value);
        int j = ((Integer)objs[1]).intValue();
        // Display offsets: codes 0 and 108 add 8 (progress 4 shows 12), 1 adds 4, 5 adds 50 and
        // appends a percent sign, and 3 subtracts 6 (progress 0 shows -6). Code 109 prefixes a
        // plus sign, and 2, 102 and 103 show the raw progress. Other codes leave the label as it
        // was.
        if (j == 0) {
            textView.setText(String.valueOf(i + 8));
        } else if (j == 108) {
            textView.setText(String.valueOf(i + 8));
        } else if (j == 109) {
            textView.setText((new StringBuilder("+")).append(String.valueOf(i)).toString());
        } else if (j == 1) {
            textView.setText(String.valueOf(i + 4));
        } else if (j == 101) {
            // Code 101 shows (progress + 10) / 10 as a float, so progress 5 displays 1.5 followed
            // by a fixed suffix.
            Object obj5 = Float.valueOf((float)(i + 10) / 10F);
            textView.setText((new StringBuilder(String.valueOf(String.valueOf(obj5)))).append("\u00d7\u884c\u8ddd").toString());
        } else if (j == 5) {
            Object obj4 = String.valueOf(i + 50);
            textView.setText((new StringBuilder(String.valueOf(obj4))).append("%").toString());
        } else if (j == 2) {
            textView.setText(String.valueOf(i + 0));
        } else if (j == 102) {
            textView.setText(String.valueOf(i + 0));
        } else if (j == 103) {
            textView.setText(String.valueOf(i + 0));
        } else if (j == 3) {
            textView.setText(String.valueOf(i - 6));
        }
    }

    /**
     * Nothing happens when a touch starts. Dragging only updates the label, and a setting is
     * applied only on release.
     */
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    public void onStopTrackingTouch(SeekBar seekbar) {
        int i = seekbar.getProgress();
        int j = ((Integer)((Object[])seekbar.getTag())[1]).intValue();
        int k;
        // Applied values follow the displayed ones, with two differences. Code 101 sends progress
        // + 10 unscaled, so progress 5 sends 15 while 1.5 is shown. Codes with no case here, such
        // as 102 and 103, send the raw progress.
        if (j == 0)
            k = i + 8;
        else if (j == 108)
            k = i + 8;
        else if (j == 109)
            k = i + 0;
        else if (j == 1)
            k = i + 4;
        else if (j == 101)
            k = i + 10;
        else if (j == 5)
            k = i + 50;
        else if (j == 2)
            k = i + 0;
        else if (j == 3)
            k = i - 6;
        else
            k = i;
        // The setting code goes in as the second argument and the converted value as the third;
        // the seekbar argument is null.
        ReaderSettingsPanel2.applySetting(owner, j, k, null);
    }

    final ReaderSettingsPanel2 owner;
}
