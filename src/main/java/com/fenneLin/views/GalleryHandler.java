/*
 * Auto-scroll handler for MyGallery that acts on message 0 while items exist. When not paused it
 * shows the next item, or at the last item rewinds and refreshes; only the rewind and paused paths
 * reschedule here.
 */
package com.fenneLin.views;

import android.os.Handler;
import android.os.Message;

final class GalleryHandler
    extends Handler
{
    final MyGallery gallery;

    GalleryHandler(MyGallery gallery1)
    {
    	gallery = gallery1;
    }	
	@Override
	public void handleMessage(Message msg)
	{
		if(msg.what == 0 && gallery.getCount() > 0)
		{
			if(!gallery.isAutoScrollPaused())
			{
			    int dest = gallery.getCount();
			    if((gallery.getSelectedPosition() + 1) % dest != 0)
			    {
			    	gallery.showNext();
			    	return;
			    }
			    gallery.rewind();
			    gallery.refresh();
			}
			gallery.scheduleAutoScroll();
		}
	}	
}
