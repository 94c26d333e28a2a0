package com.fenneLin.views;

import android.view.View;

/**
 * A tap on the cloud book card's toggle or title opens or closes the card and tells its listener.
 */
final class YunBookClickListener implements View.OnClickListener
{
	final BookBarAttachYunBook card;
	YunBookClickListener(BookBarAttachYunBook card)
	{
		this.card = card;
	}
	@Override
	public final void onClick(View v)
	{
		// The card changes state first, so its listener sees the new state.
		card.toggleExpanded();
		if(card.expandListener != null)
			card.expandListener.onExpand();
	}
}
