/*
 * Reports section count, each section's title, and total item count.
 */
package com.fenneLin.adapter;

public interface SectionProvider {

	public abstract int getSectionCount ();
	public abstract String getSectionTitle (int section);
	public abstract int getItemCount ();
}
