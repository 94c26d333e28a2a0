/*
 * Handles a click on a style-5 bar item by reading the forum id and concern flag from the
 * fragment's data. It passes them to whichever of three hosting activities owns the context. The
 * data is cast to MbookBarStyle_4Item, so any other data type throws ClassCastException.
 */
package com.fenneLin.views;

import android.content.Context;
import android.view.View;

import com.fenneLin.activityComm.Activity_StarShareTopicAllBar;
import com.fenneLin.activityComm.Activity_StarShareTopicDiscovery;
import com.fenneLin.activityComm.Activity_StarShareTopicMore;
import com.fenneLin.bookshare.BookShareMeta;

final class BookBarStyle5ClickListener implements View.OnClickListener
{
	final BookBarStyle_5_Fragment fragment;
	
	BookBarStyle5ClickListener(BookBarStyle_5_Fragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v)
	{
		// Fragment.getContext returns null while the fragment is detached; no instanceof check
		// then matches and the click is ignored.
		Context context = fragment.getContext();
		
		// The Discovery and AllBar hosts receive focusSmallBar, the More host receives
		// focusBookBar, and any other host ignores the click.
		if(context instanceof Activity_StarShareTopicDiscovery)
		{
			((Activity_StarShareTopicDiscovery)context).focusSmallBar(((BookShareMeta.MbookBarStyle_4Item)fragment.data).iForumId,((BookShareMeta.MbookBarStyle_4Item)fragment.data).iConcerned);
		}
		else if(context instanceof Activity_StarShareTopicMore)
		{
			((Activity_StarShareTopicMore)context).focusBookBar(((BookShareMeta.MbookBarStyle_4Item)fragment.data).iForumId,((BookShareMeta.MbookBarStyle_4Item)fragment.data).iConcerned);
		}
		else if(context instanceof Activity_StarShareTopicAllBar)
		{
			((Activity_StarShareTopicAllBar)context).focusSmallBar(((BookShareMeta.MbookBarStyle_4Item)fragment.data).iForumId,((BookShareMeta.MbookBarStyle_4Item)fragment.data).iConcerned);
		}
		
	}
	
}
