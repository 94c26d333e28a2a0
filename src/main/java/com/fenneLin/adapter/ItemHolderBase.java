package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

//超类，提供item的views
public abstract class ItemHolderBase implements HolderBinder {

	/**
	 * The host's view generation, -1 until its first row is made; a row holder built under an
	 * older value rebuilds its views, so raising it re-skins every row on the next redraw.
	 */
	public int selectedIndex = -1;
	public boolean dirty;
	public Context context;
	public List items;
	public List <? extends ListEntry> sectionItems;
	public static int sharedValue = -1;
	//initialization
	public ItemHolderBase(Context context, List <?> items) {
		this.context = context;
		this.items = items;
		this.dirty = false;
	}
	//子view
	public void onViewCreated (View view) {
		
	}

	public static void setSharedValue (int share) {
		sharedValue = share;
	}
}
