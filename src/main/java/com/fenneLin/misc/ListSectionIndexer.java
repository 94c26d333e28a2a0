package com.fenneLin.misc;

import android.widget.SectionIndexer;

/**
 * Section index of a list whose rows come in runs: section i has the given name and counts[i] rows,
 * one run after the other.
 */
public final class ListSectionIndexer implements SectionIndexer {
	private String[] sections;
	private int[] positions;
	private int count;

	public ListSectionIndexer(String[] sections, int[] counts) {
		setSections(sections, counts);
	}

	public final void setSections(String[] sections, int[] counts) {
		this.sections = sections;
		// positions[i] is the first row of section i and count the total; counts {3, 0, 2} give
		// positions {0, 3, 3} and count 5.
		positions = new int[counts.length];
		int position = 0;
		for (int i = 0; i < counts.length; i++) {
			positions[i] = position;
			position += counts[i];
		}
		count = position;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= positions.length) {
			return -1;
		}
		return positions[section];
	}

	/**
	 * The section whose run holds the position, found by binary search.
	 */
	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= count) {
			return -1;
		}
		int low = 0;
		int high = positions.length - 1;
		while (low < high) {
			// Rounding up makes low = mid always move; rounding down would loop forever once high
			// is low + 1.
			int mid = (low + high + 1) / 2;
			// The last section starting at or before the position wins, so row 3 goes to section
			// 2, past the empty section 1.
			if (positions[mid] <= position) {
				low = mid;
			} else {
				high = mid - 1;
			}
		}
		return low;
	}
}
