/*
 * Gson type token for reading an MTopicSet; owner only stores the creating manager.
 */
package com.fenneLin.comment;

import com.google.gson.reflect.TypeToken;
import com.fenneLin.config.DataMeta.MTopicSet;

final class TopicSetType extends TypeToken<MTopicSet> {
	final CommentRequestManager owner;
	TopicSetType(CommentRequestManager commentRequestManager) {
		owner = commentRequestManager;
	}
}
