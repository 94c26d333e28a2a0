/*
 * Passes each gallery index change to the gallery's indicator, so the highlighted dot follows the
 * banner shown.
 */
package com.fenneLin.views;

final class BannerPageListener implements OnIndexChangeListener {
	final BannerViewGallery_New gallery;

	BannerPageListener(BannerViewGallery_New bannerviewgallery_new) {
		gallery = bannerviewgallery_new;
	}

	@Override
	public final void onIndexChanged(int i) {
		gallery.indicator.setCurrentIndex(i);
	}
}
