/*
 * Runnable that advances a MyGallery by one item through showNext.
 */
package com.fenneLin.views;

final class GalleryStepRunnable implements Runnable {
    final MyGallery g;	
	
	GalleryStepRunnable(MyGallery gallery)
	{
		g = gallery;
	}
	@Override
	public void run() {
		g.showNext();
	}
}
