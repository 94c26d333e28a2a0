/*
 * Holds one emoji's bracketed text name and its resource name.
 */
package com.fenneLin.util;

public final class EmojiItem {
	public String name;
	public String resource;
	public EmojiItem(String name, String res){
		this.name=name;
		this.resource=res;
	}
}
