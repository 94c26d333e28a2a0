/*
 * Fetches ad ids for a book page by page and hands them out in order. requestAds sends one GET at
 * a time, guarded by the requesting flag, with the seq counter as the page number. onComplete
 * turns each positive id in the reply into an AdItem, moves seq forward and tells the listener, or
 * marks the feed exhausted when a reply is empty. getCurrent peeks and getNext consumes, both
 * through a shared index into the growing list.
 */
package com.fenneLin.ad;

import com.fenneLin.config.OnlineParams;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonObject2;

import com.fenneLin.util.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public final class AdPushManager implements HttpCallback{
	private List<AdItem> ads = new ArrayList<AdItem>();
	private boolean exhausted = false;
	private boolean requesting = false;
	private int sequence = 1;
	private int index = 0;
	private AdListener listener;
	
	public AdPushManager(AdListener listener){
		this.listener = listener;
		exhausted = false;
	}
	
	/**
	 * Leaves requesting as it is, so a request already in flight still blocks new ones and its ads
	 * land in the cleared list.
	 */
	public final void reset(){
		ads.clear();
		sequence = 1;
		index = 0;
		listener = null;
		exhausted = false;
	}
	
	public final void requestAds(long bookId,int origin,String bookName,String author,int source){
		if(!OnlineParams.iEnableAdPush || exhausted || requesting){
			return;
		}
		AdQuery query = new AdQuery();
		query.origin = origin;
		query.bookId = bookId;
		query.bookName = bookName;
		query.author = author;
		StringBuilder sb = new StringBuilder();
		sb.append("http://ad.reader.example/api/ad/");
		// Positive ids query by id and origin; otherwise the query uses name, source and an
		// optional author. Example: id 42, origin 3 and seq 1 give
		// ?book_id=42&book_origin=3&seq=1.
		if(bookId > 0){
			sb.append("?book_id=");
			sb.append(bookId);
			sb.append("&book_origin=");
			sb.append(origin);
		}else{
			sb.append("?book_name=");
			sb.append(URLEncoder.encode(bookName));
			sb.append("&source=");
			sb.append(source);
			if(StringUtils.isNotEmpty(author)){
				sb.append("&book_author=");
				sb.append(URLEncoder.encode(author));
			}
		}
		sb.append("&seq=").append(sequence);
		HttpManager.getInstance().submitDownload(new HttpRequest(0, sb.toString(), HttpMethod.METHOD_GET, this,query));
		requesting = true;
	}
	
	public final AdItem getCurrent(){
		if(ads.size() > 0){
			if(index < ads.size()){
				return ads.get(index);
			}
		}
		return null;
	}
	
	public final AdItem getNext(){
		if(ads.size() > 0){
			if(index < ads.size()){
				return ads.get(index++);
			}
		}
		return null;
	}
	
	/**
	 * Only a 200 can add ads or set exhausted. Other codes just clear requesting, so the next
	 * requestAds asks for the same seq again. A non-empty list whose ids are all zero or less
	 * still advances seq and notifies the listener.
	 */
	@Override
	public final void onComplete(int httpId, int code, Object obj,Object held) {
		if(httpId == 0){
			if(code == 200){
				String result = (String)obj;
				if(StringUtils.isEmpty(result)){
					exhausted = true;
				}else {
					try{
						AdQuery query = (AdQuery) held;
						JsonObject2 resData = new JsonObject2(result);
						int freType = resData.getInt("fre_type", 1);
						int frequency =  resData.getInt("frequency", 2);
						long publishId = resData.getLong("publish_id", 0);
						JsonArray idArr = resData.getArray("ad_list");
						if(idArr != null && idArr.size() > 0){
							long adId;
							for(int i = 0; i < idArr.size(); i++){
								adId = idArr.getLong(i);
								if(adId > 0){
									AdItem adItem = new AdItem();
									adItem.adId = adId;
									adItem.frequency = frequency;
									adItem.freType = freType;
									adItem.publishId = publishId;
									adItem.query = query;
									ads.add(adItem);
								}
							}
							++sequence;
							if(listener != null){
								listener.onAdsChanged();
							}
						}else{
							exhausted = true;
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			requesting = false;
		}
	}

	@Override
	public final void onUpdate(int httpId, int begin, int now, Object held) {}

}
