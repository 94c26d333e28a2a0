/*
 * Dialog button handler that leaves edit mode, turns the checked radio button into a layout type
 * and asks an open TextReader to regenerate the catalog with it.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.widget.RadioGroup;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.dialog.ButtonClickListener;

final class LayoutCheckListener implements ButtonClickListener {
    final BookContentsManager manager;
    private final RadioGroup rg;
    
    LayoutCheckListener(BookContentsManager manager, RadioGroup rg) {
        this.manager = manager;
        this.rg = rg;
    }
    
    @Override
    public void onSelected(int which) {
        manager.leaveEditMode();
        
        // number_rb gives 1, other_rb gives 2, and any other button or none checked keeps 0.
        int layoutType = 0;
        int rgb = rg.getCheckedRadioButtonId();
        
        if (rgb == R.id.number_rb) {
            layoutType = 1;
        } else if (rgb == R.id.other_rb) {
            layoutType = 2;
        }
        
        TextReader textReader = (TextReader) ActivityStack.getInstance()
            .findActivity(TextReader.class);
        // If no TextReader is open, leaving edit mode is the only effect.
        if (textReader != null) {
            textReader.generateCatalog(layoutType, manager.getParent());
        }
    }
}
