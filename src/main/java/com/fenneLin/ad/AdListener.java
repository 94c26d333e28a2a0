/*
 * Called by the ad push manager after a reply adds ads.
 */
package com.fenneLin.ad;

public interface AdListener {
	void onAdsChanged();
}
