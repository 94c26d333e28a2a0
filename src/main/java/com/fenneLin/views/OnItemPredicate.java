/*
 * Predicate that decides, for each position, whether an item is accepted.
 */
package com.fenneLin.views;

public interface OnItemPredicate {
	public boolean acceptPosition(int position); 
}
