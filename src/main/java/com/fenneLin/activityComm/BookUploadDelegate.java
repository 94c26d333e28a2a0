/*
 * Listens for file-sync results and finishes uploading one book to cloud storage once the remote
 * lookup for its path answers. The fragment first stores the book with setPendingBook. A file-info
 * reply whose path matches that book's remote path, ignoring case, then either opens an overwrite
 * prompt handled by OverwriteConfirmListener or starts the upload directly. After a matching reply
 * the pending book is cleared and a DelegateRemovalTask is posted to the fragment's handler; every
 * other callback here does nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper.BookSynTask;
import com.fenneLin.baidupcs.FileSynHelper.FileSynDelegate;
import com.fenneLin.baidupcs.PCSFile;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.entity.Book;

import java.util.List;

final class BookUploadDelegate implements FileSynDelegate
{
    final BookshelfFragment owner;
    /**
     * Book waiting for its remote file-info reply; while it is null, every reply is ignored.
     */
    private Book pendingBook;

    BookUploadDelegate(BookshelfFragment owner)
    {
        this.owner = owner;
    }

    public final void setPendingBook(Book book)
    {
        pendingBook = book;
    }

    @Override
    public final void onCancel()
    {
    }

    @Override
    public final void onDeleteFinish()
    {
    }

    @Override
    public final void onGetFileInfoFinish(String path, List<PCSFile> files)
    {
        // Replies for other paths, or replies that arrive with no pending book, belong to other
        // requests and are skipped.
        if (pendingBook == null || !pendingBook.getRemoteFullPath().equalsIgnoreCase(path))
            return;
        owner.dismissDialog();
        final Book book = pendingBook;
        // Any non-null list, even an empty one, is taken to mean the file already exists remotely.
        final boolean hasExisting = files != null;
        if (hasExisting)
        {
            // the book already exists remotely, ask before overwriting it
            final ReaderDialog dialog = ReaderDialog.showDefault(owner.hostActivity, true);
            dialog.setTitle("您要上传的书籍已存在，坚持上传则会覆盖原书籍").setButtonTexts("覆盖上传", "取消", new String[0]).dismiss()
                    .setCanceledOnTouchOutside(true)
                    .setListener(new OverwriteConfirmListener(this, dialog, book));
        }
        else
        {
            FileSynHelper.getInstance().uploadBooks(true, book);
        }
        // Cleared so that a later reply for the same path is not handled a second time.
        pendingBook = null;
        // The removal is deferred by 100 ms through the fragment's handler instead of running
        // inside this callback.
        owner.handler.postDelayed(new DelegateRemovalTask(this), 100L);
    }

    @Override
    public final void onGetUserStorageInfo(long l1, long l2)
    {
    }

    @Override
    public final void onGetYunBooksFinish(boolean flag)
    {
    }

    @Override
    public final void onMakeDirFinish(boolean flag, Object obj)
    {
    }

    @Override
    public final void onSearchFilesFinish(boolean flag, List<BookSynTask> list)
    {
    }

    @Override
    public final void onSynFail(BookSynTask task)
    {
    }

    @Override
    public final void onSynFilish(BookSynTask task)
    {
    }

    @Override
    public final void onUpdateProgress(BookSynTask task)
    {
    }
}
