package com.fenneLin.http;

public interface HttpCallback {
	public void onComplete(int reqType, int retCode, Object retObj, Object extra);
	
	public void onUpdate(int reqType, int dlReaded, int dlTotal, Object extra);
}
