/*
 * Holds the details of one remark to share. When an entry in the share popup is tapped, it closes
 * the popup and passes those details to the fragment's shareRemark.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.dialog.AnimatedDialog;

final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    private final String author;
    private final long bookId;
    private final String bookName;
    private final String chapterName;
    private final AnimatedDialog dialog;
    private final String path;
    private final String remark;
    private final int offset;

    final BookRemarkFragment outer;

    PopupItemClickListener(BookRemarkFragment outer, AnimatedDialog animatedDialog, long bookId, int offset, String path, String bookName, String author, String remark, String chapterName) {
        this.outer = outer;
        this.dialog = animatedDialog;
        this.bookId = bookId;
        this.offset = offset;
        this.path = path;
        this.bookName = bookName;
        this.author = author;
        this.remark = remark;
        this.chapterName = chapterName;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The popup is dismissed before shareRemark runs. The tapped adapter position is passed as
        // the last argument, and the row id is not used.
        this.dialog.dismiss();
        this.outer.shareRemark(this.bookId, this.offset, this.path, this.bookName, this.author, this.remark, this.chapterName, position);
    }
}
