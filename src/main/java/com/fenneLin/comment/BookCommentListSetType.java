/*
 * Gson type token for reading an MBookListCommentSet; owner only stores the manager that created
 * it.
 */
package com.fenneLin.comment;

import com.google.gson.reflect.TypeToken;
import com.fenneLin.config.DataMeta.MBookListCommentSet;

final class BookCommentListSetType extends TypeToken<MBookListCommentSet> {
	final CommentRequestManager owner;
	BookCommentListSetType(CommentRequestManager commentRequestManager) {
		owner = commentRequestManager;
	}
}
