/*
 * Switches a BookOriginPanel to the tapped download source and closes the panel's dialog.
 */
package com.fenneLin.views;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.bookstore.DownloadRecord;

final class BookOriginItemClickListener implements AdapterView.OnItemClickListener
{

    final BookOriginPanel panel;

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View v, int position, long l)
    {
        DownloadRecord record = panel.sources.get(position);
        // Tapping the source that is already checked does nothing and leaves the dialog open. The
        // callback runs before checkedSourceId is updated, so during the callback the panel still
        // holds the previous id.
        if (record.sequence != panel.checkedSourceId)
        {
            panel.callback.onIndexSelected(record.sequence);
            panel.checkedSourceId = record.sequence;
            if (panel.dialog != null)
                panel.dialog.dismiss();
        }
    }

    BookOriginItemClickListener(BookOriginPanel bookoriginpanel)
    {
        panel = bookoriginpanel;
    }
}
