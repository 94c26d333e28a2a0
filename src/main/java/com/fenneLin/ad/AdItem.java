/*
 * One ad id from a reply, with that batch's settings and query.
 */
package com.fenneLin.ad;

public final class AdItem {
	public long adId;
	public int frequency;
	public int freType;
	public long publishId;
	public AdQuery query;
}
