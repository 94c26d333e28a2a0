/*
 * Confirm button of the file search dialog, taking the same steps as EnterKeyListener.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.free.xsw.reader.R;

final class InputConfirmClickListener implements OnClickListener {
    final Fileman fileman;
    private final EditText input;
    private final RadioGroup rg;

    InputConfirmClickListener(Fileman _fileman, EditText _input, RadioGroup _rg) {fileman=_fileman; input=_input; rg=_rg;}
    @Override public final void onClick(View v) {
        String text=input.getText().toString();
        // Empty input leaves the dialog open. Otherwise searchFilter is cleared and refilled, the
        // search starts with the first radio button choosing its mode, and the dialog closes.
        if(text==null||text.length()<=0)return;
        fileman.searchFilter.setLength(0);
        fileman.searchFilter.append(text);
        fileman.startFileSearch(text, rg.getCheckedRadioButtonId()==R.id.search_mode_radio0);
        fileman.inputDialog.dismiss();
    }// onClick()
}
