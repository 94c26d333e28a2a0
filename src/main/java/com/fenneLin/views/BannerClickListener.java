package com.fenneLin.views;

/**
 * Opens the target of the banner picked in the gallery.
 */
final class BannerClickListener implements OnAdapterItemListener {
	final BannerViewGallery_New gallery;

	BannerClickListener(BannerViewGallery_New gallery) {
		this.gallery = gallery;
	}

	@Override
	public final void onItemPicked(MyAdapterView<?> parent, int position) {
		// Passes the picked position on unchanged; onBannerClick decides what it opens.
		BannerViewGallery_New.onBannerClick(gallery, position);
	}
}
