/*
 * Mutable holder of public item fields; position starts at -1, active at true, and version and
 * index at 0.
 */
package com.fenneLin.model;

public final class ItemInfo {
	public String title;
	public String summary;
	public String author;
	public int count;
	public int level;
	public int version = 0;
	public boolean selected;
	public boolean enabled;
	public boolean visible;
	public double rating;
	public int position = -1;
	public int index = 0;
	public boolean active = true;
}
