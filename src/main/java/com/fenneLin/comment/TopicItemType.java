/*
 * Gson type token for reading an MTopicItem; owner only stores the creating manager.
 */
package com.fenneLin.comment;

import com.google.gson.reflect.TypeToken;
import com.fenneLin.config.DataMeta.MTopicItem;

final class TopicItemType extends TypeToken<MTopicItem> {
	final CommentRequestManager owner;
	TopicItemType(CommentRequestManager commentRequestManager) {
		owner = commentRequestManager;
	}
}
