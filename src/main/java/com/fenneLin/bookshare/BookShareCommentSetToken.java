/*
 * Gson type token that captures BookShareMeta.MBookShareCommentSet and keeps the BookShareAPI it
 * was made for.
 */
package com.fenneLin.bookshare;

import com.google.gson.reflect.TypeToken;

class BookShareCommentSetToken extends TypeToken<BookShareMeta.MBookShareCommentSet> {
    final BookShareAPI api;

    BookShareCommentSetToken(BookShareAPI bookShareAPI) {
        this.api = bookShareAPI;
    }
}
