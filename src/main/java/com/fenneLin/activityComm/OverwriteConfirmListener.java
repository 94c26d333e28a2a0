/*
 * Handles the overwrite prompt that BookUploadDelegate shows when the book already exists
 * remotely. Any button dismisses the dialog. Only index 0 uploads the stored book, passing true as
 * the first argument just as the direct upload path does.
 */
package com.fenneLin.activityComm;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.entity.Book;

final class OverwriteConfirmListener implements ButtonClickListener
{
    final BookUploadDelegate owner;
    private final ReaderDialog dialog;
    private final Book book;

    OverwriteConfirmListener(BookUploadDelegate delegate, ReaderDialog readerdialog, Book book1)
    {
        owner = delegate;
        dialog = readerdialog;
        book = book1;
    }

    @Override
    public final void onSelected(int i)
    {
        dialog.getDialog().dismiss();
        // first button confirms the overwrite
        if (i == 0)
            FileSynHelper.getInstance().uploadBooks(true, book);
    }
}
