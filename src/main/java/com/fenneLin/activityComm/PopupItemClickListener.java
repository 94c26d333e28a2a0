package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.dialog.AnimatedDialog;

/**
 * Handles a tap on one entry of the popup list opened for a remark. All remark data is captured at
 * construction, so the tap acts on the values as they were when the popup opened.
 */
final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    private final String val$author;
    private final long val$bookId;
    private final String val$bookName;
    private final String val$chapterName;
    private final AnimatedDialog val$dia;
    private final String val$path;
    private final String val$remark;
    private final int val$offset;

    final BookRemarkFragment outer;

    PopupItemClickListener(BookRemarkFragment outer, AnimatedDialog animatedDialog, long bookId, int offset, String path, String bookName, String author, String remark, String chapterName) {
        this.outer = outer;
        this.val$dia = animatedDialog;
        this.val$bookId = bookId;
        this.val$offset = offset;
        this.val$path = path;
        this.val$bookName = bookName;
        this.val$author = author;
        this.val$remark = remark;
        this.val$chapterName = chapterName;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The dialog is dismissed before the action runs, so it never stays open while the outer
        // fragment handles the chosen entry.
        this.val$dia.dismiss();
        // The tapped position is passed through unchanged; the outer fragment decides which action
        // each index means.
        this.outer.shareRemark(this.val$bookId, this.val$offset, this.val$path, this.val$bookName, this.val$author, this.val$remark, this.val$chapterName, position);
    }
}
