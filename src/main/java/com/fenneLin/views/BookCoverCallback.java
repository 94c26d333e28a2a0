/*
 * Abstract set of cover and search hooks whose methods all do nothing by default, so a subclass
 * overrides only the events it handles.
 */
package com.fenneLin.views;

import com.fenneLin.entity.BookShelfItem;

public abstract class BookCoverCallback {
	
	//封面改变后刷新
	public void onCoverCleared() {
		
	}
	
	//下载在线小说封面
	public void onOnlineCoverRequested(long id, String iBookId, String coverPath, int source, int format) {
		
	}
	
	//下载小说封面
	public void onCoverDownloadRequested(BookShelfItem item) {
		
	}
	
	//搜索关键词
	public void onSearchKeyword(String bookname) {
		
	}

	public void onLocalCoverRequested(BookShelfItem item) {
	
	}

}
