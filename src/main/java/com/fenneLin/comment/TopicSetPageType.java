/*
 * Gson type token for reading a paged MTopicSet; owner stores the creating manager.
 */
package com.fenneLin.comment;

import com.google.gson.reflect.TypeToken;
import com.fenneLin.config.DataMeta.MTopicSet;

final class TopicSetPageType extends TypeToken<MTopicSet> {
	final CommentRequestManager owner;
	TopicSetPageType(CommentRequestManager pm) {
		owner = pm;
	}
}
