/*
 * Gson type token for reading an MBookCommentItem; owner only stores the creating manager.
 */
package com.fenneLin.comment;

import com.google.gson.reflect.TypeToken;
import com.fenneLin.config.DataMeta.MBookCommentItem;

final class BookCommentItemType extends TypeToken<MBookCommentItem> {
	final CommentRequestManager owner;
	BookCommentItemType(CommentRequestManager commentRequestManager) {
		owner = commentRequestManager;
	}
}
