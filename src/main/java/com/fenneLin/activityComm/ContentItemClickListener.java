/*
 * Handles a tap on a chapter in the contents list: a positive uniqueId goes straight to
 * handleUniqueId, otherwise the tapped chapter opens as EPUB or plain preview based on the book's
 * format.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenneLin.bookstore.BookMeta;

final class ContentItemClickListener implements AdapterView.OnItemClickListener  {
	final Detail_BookContents contents;
	ContentItemClickListener(Detail_BookContents contents)
	{
		this.contents = contents;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		if (contents.uniqueId > 0)
			Detail_BookContents.handleUniqueId(contents);
		else
		{
			BookMeta.MBookContent content = contents.contents.get(position);
			// A chapter with no contentPath cannot be previewed; the toast asks the user to add
			// the book to the shelf first.
			if (com.fenneLin.util.StringUtils.isEmpty(content.contentPath))
				Toast.makeText(contents, "本章节不支持预览,请先加入书架", Toast.LENGTH_SHORT).show();
			else if ("epub".equalsIgnoreCase(contents.bookInfo.format))
				Detail_BookContents.openEpubContent(contents, content);
			else
				Detail_BookContents.openContentPreview(contents, content);
		}
	}
}
