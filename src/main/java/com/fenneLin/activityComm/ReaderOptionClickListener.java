/*
 * Handles taps on settings-panel cells. On tab 3 the view's Integer tag chooses either a
 * new-paragraph indent (tags 10 and up) or an underline code, moves the selected state from the
 * old sibling cell to the tapped one and animates the tapped text. On other tabs the tag is an
 * Object[] pair that is forwarded, with the row's seekbar, to ReaderSettingsPanel2.applySetting.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.free.xsw.reader.R;

final class ReaderOptionClickListener implements View.OnClickListener {
    ReaderOptionClickListener(ReaderSettingsPanel2 readersettingspanel2) {
        super();
        this.owner = readersettingspanel2;
    }

    @Override
    public void onClick(View view) {
        if (owner.currentTab == 3) {
            ViewGroup viewgroup = (ViewGroup)view.getParent();
            int i = (Integer)view.getTag();
            // Indent cells are tagged as 10 plus the indent. Tag 13 means indent 3, and the
            // currently selected cell is found at tag 10 plus Config.ReaderSec.iNewPrgInded.
            if (i >= 10) {
                int ij = i - 10;
                // Tapping the indent already in use does nothing: there is no animation and no
                // reader call.
                if (ij != Config.ReaderSec.iNewPrgInded) {
                    ((LinearLayout)viewgroup.findViewWithTag(Integer.valueOf(10 + Config.ReaderSec.iNewPrgInded))).getChildAt(0).setSelected(false);
                    TextView textview = (TextView)((LinearLayout)viewgroup.findViewWithTag(Integer.valueOf(i))).getChildAt(0);
                    textview.setSelected(true);
                    textview.startAnimation(AnimationUtils.loadAnimation(owner.context, R.anim.scale_from_2x_to_1x));
                    owner.reader.setNewParagraphIndent(ij);
                }
            } else if (i != Config.ReaderSec.iFontunderline) {
                // Underline codes 1, 3 and 5 have no cell on this tab, so nothing is deselected.
                LinearLayout current = (LinearLayout)viewgroup.findViewWithTag(Integer.valueOf(Config.ReaderSec.iFontunderline));
                if (current != null)
                    current.getChildAt(0).setSelected(false);
                TextView textview = (TextView)((LinearLayout)viewgroup.findViewWithTag(Integer.valueOf(i))).getChildAt(0);
                textview.setSelected(true);
                textview.startAnimation(AnimationUtils.loadAnimation(owner.context, R.anim.scale_from_2x_to_1x));
                TextReader.applyUnderline(owner.reader, i);
            }
        } else {
            // On other tabs a view without a tag array is ignored.
            Object[] objs = (Object[])view.getTag();
            if (objs != null) {
                int type = (Integer)objs[0];
                int value = (Integer)objs[1];
                SeekBar seekbar = (SeekBar)((ViewGroup)view.getParent()).findViewById(R.id.reader_settings_panel_item2_seekbar);
                // Element 1 of the tag goes in as the second argument, the same position the
                // seekbar listener uses for its tag's element 1.
                ReaderSettingsPanel2.applySetting(owner, value, type, seekbar);
            }
        }
    }

    final ReaderSettingsPanel2 owner;
}
