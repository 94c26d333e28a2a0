package com.fenneLin.activityComm;

import android.widget.RadioGroup;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.dialog.ButtonClickListener;

/**
 * After the popup closes, rebuilds the catalog with the chosen layout.
 */
final class LayoutCheckListener implements ButtonClickListener {
    final BookContentsManager manager;
    private final RadioGroup rg;
    
    LayoutCheckListener(BookContentsManager manager, RadioGroup rg) {
        this.manager = manager;
        this.rg = rg;
    }
    
    @Override
    public void onSelected(int which) {
        manager.closePopup();
        
        // Layout type 0 is used when neither the show nor the clip button is checked.
        int layoutType = 0;
        int rgb = rg.getCheckedRadioButtonId();
        
        if (rgb == R.id.radio_pdf_show) {
            layoutType = 1;
        } else if (rgb == R.id.radio_pdf_clip) {
            layoutType = 2;
        }
        
        TextReader textReader = (TextReader) ActivityStack.getInstance()
            .findActivity(TextReader.class);
        // Skipped when no reader activity is open.
        if (textReader != null) {
            textReader.generateCatalog(layoutType, manager.getParent());
        }
    }
}
