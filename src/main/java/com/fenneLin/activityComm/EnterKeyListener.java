/*
 * Lets the Enter key submit the file search input dialog with the same steps as
 * InputConfirmClickListener.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.free.xsw.reader.R;

final class EnterKeyListener implements OnKeyListener {
    final Fileman fileman;
    private final EditText input;
    private final RadioGroup rg;

    EnterKeyListener(Fileman _fileman, EditText _input, RadioGroup _rg) {fileman=_fileman; input=_input; rg=_rg;}
    @Override public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Every Enter event is consumed, press and release alike, but only the press runs the
        // search; other keys return false so the input still handles them.
        if(keyCode!=KeyEvent.KEYCODE_ENTER)return false;
        if(event.getAction()==KeyEvent.ACTION_DOWN) {
            String text=input.getText().toString();
            // Empty text does nothing and leaves the dialog open. Otherwise the keyboard is
            // hidden, searchFilter is replaced with the text, and the search starts in the mode
            // chosen by whether the first radio button is checked.
            if(text!=null&&text.length()>0) {
                InputMethodManager imm=(InputMethodManager)fileman.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm!=null)imm.hideSoftInputFromWindow(input.getWindowToken(),0);
                fileman.searchFilter.setLength(0);fileman.searchFilter.append(text);
                fileman.startFileSearch(text,rg.getCheckedRadioButtonId()==R.id.search_mode_radio0);
                fileman.inputDialog.dismiss();
            }
        }
        return true;
    }// onKey()
}
