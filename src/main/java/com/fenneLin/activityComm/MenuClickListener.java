/*
 * Any click on the view this is attached to adds the current book to the shelf through the reader.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class MenuClickListener implements android.view.View.OnClickListener {
    final TextReader reader;
    
    MenuClickListener(TextReader txtReader) {
    	reader = txtReader;
        
    }

    public final void onClick(View v) {
    	reader.addBookToShelf();
    }
}
