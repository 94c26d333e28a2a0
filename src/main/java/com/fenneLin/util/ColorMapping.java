package com.fenneLin.util;

import java.util.HashMap;

/**
 * The drawables that the current skin colors, by resource id, each with its color: SkinManager
 * loads these from the skin folder instead of the built-in resources.
 */
final class ColorMapping {
	final SkinManager owner;
	/**
	 * Maps resource id to color; putting an id again replaces its earlier color.
	 */
	final HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();

	ColorMapping(SkinManager owner) {
		this.owner = owner;
	}

	void put(int id, int color) {
		map.put(id, color);
	}
}
