/*
 * Send callback of the publish input tool that focuses the content field, inserts a pair of title
 * brackets at the caret and shows the keyboard again.
 */
package com.fenneLin.activityComm;

// 插入书名号并把光标放到书名号中间
final class BookTitleInsertListener implements com.fenneLin.views.BookBarInputToolSendCallback {
    final BookBarBookSharePublish publish;
    
    BookTitleInsertListener(BookBarBookSharePublish publish) {
        this.publish = publish;
    }
    
    @Override
    public void onSend() {
        publish.contentEdit.requestFocus();
        int cursorPosition = publish.contentEdit.getSelectionStart();
        publish.insertTextAt(cursorPosition, "《》");
        // The caret is read again after the insert and moved one character left; with the caret
        // after the inserted pair, it lands between 《 and 》.
        publish.contentEdit.setSelection(publish.contentEdit.getSelectionStart() - 1);
        publish.showKeyboardDelayed();
    }
}
