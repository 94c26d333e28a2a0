/*
 * Runnable that resets a MyGallery and then refreshes it, in that order.
 */
package com.fenneLin.views;

final class GalleryRelayoutRunnable
    implements Runnable
{
    final MyGallery g;
    GalleryRelayoutRunnable(MyGallery gallery)
    {
    	g = gallery;
    }	
	@Override
	public void run() {
		g.reset();
		g.refresh();
	}	
}
