/*
 * Acts on the upload confirmation dialog. It dismisses the dialog, uploads the chosen set of books
 * and finishes the upload screen for every answer.
 */
package com.fenneLin.activityComm;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.entity.Book;

final class UploadConfirmCallback implements ButtonClickListener {
	private final ReaderDialog dialog;
	UploadConfirmCallback(final YunUploadBooks host,final ReaderDialog dialog) {
		owner = host;
		this.dialog = dialog;
	}
	final YunUploadBooks owner;
	@Override
	public final void onSelected(final int result) {
    	dialog.getDialog().dismiss();
    	// Result 0 merges duplicateBooks into newBooks, changing the owner's list, and uploads
    	// them all. Result -1 uploads newBooks alone, and any other result uploads nothing.
    	if(result==0) {
    		owner.newBooks.addAll(owner.duplicateBooks);
    		final Book uploads[] = new Book[owner.newBooks.size()];
    		owner.newBooks.toArray(uploads);
    		FileSynHelper.getInstance().uploadBooks(true,uploads);
    	}
    	else if(result==-1){
    		final Book uploads[] = new Book[owner.newBooks.size()];
    		owner.newBooks.toArray(uploads);
    		FileSynHelper.getInstance().uploadBooks(true,uploads);
    	}
    	owner.finish();
	}

}
