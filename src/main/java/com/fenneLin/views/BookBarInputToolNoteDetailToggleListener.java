/*
 * On the toggle view, submits the note through noteListener if the panel is already expanded.
 * Otherwise it expands the panel, locks the detail, shows the panel and posts an unlock for 200 ms
 * later.
 */
package com.fenneLin.views;

import android.view.View;

final class BookBarInputToolNoteDetailToggleListener implements View.OnClickListener
{
	final BookBarInputToolNoteDetail detail;
	
	BookBarInputToolNoteDetailToggleListener(BookBarInputToolNoteDetail detail)
	{
		this.detail = detail;
	}

	@Override
	public final void onClick(View v)
	{
		if(v == detail.toggleView)
		{
			if(detail.expanded)
			{
				if(detail.noteListener != null)
					detail.noteListener.onSubmit(detail.data, detail.text);
			}
			else
			{
				// This branch runs only when the panel is collapsed, so the flip always sets
				// expanded to true.
				detail.expanded = !detail.expanded;
				detail.locked = true;
				BookBarInputToolNoteDetail.showPanel(detail, detail.expanded);
				detail.toggleView.postDelayed(new BookBarInputToolNoteDetailFlagResetRunnable(this), 200);
			}
		}
	}
	
}
