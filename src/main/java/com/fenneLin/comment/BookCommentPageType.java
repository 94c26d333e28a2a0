/*
 * Gson type token for reading an MBookCommentSet; owner only stores the creating manager.
 */
package com.fenneLin.comment;

import com.google.gson.reflect.TypeToken;
import com.fenneLin.config.DataMeta.MBookCommentSet;

final class BookCommentPageType extends TypeToken<MBookCommentSet> {
	final CommentRequestManager owner;
	BookCommentPageType(CommentRequestManager commentRequestManager) {
		owner = commentRequestManager;
	}
}
