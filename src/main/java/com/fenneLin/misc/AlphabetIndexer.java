/*
 * Maps letter sections to positions in a string list that is expected to be sorted by first
 * letter, for fast-scroll indexing. Items are compared only by their first character, uppercased,
 * through a primary-strength collator, so case and accents do not split a section.
 * getPositionForSection binary-searches and caches each answer per letter in positionCache, so
 * clearCache must be called after the list changes or stale positions come back.
 */
package com.fenneLin.misc;

import android.util.SparseIntArray;
import android.widget.SectionIndexer;

import java.text.Collator;
import java.util.List;
import java.util.Locale;

public final class AlphabetIndexer implements SectionIndexer {

	protected List<String> items;
	protected CharSequence sectionChars;
	private int sectionCount;
	private SparseIntArray positionCache;
	private Collator collator;
	private String[] sectionLabels;

	public AlphabetIndexer(List<String> items,
	                       CharSequence alphabet) {
		this.items = items;
		sectionChars = alphabet;
		sectionCount = sectionChars.length();
		sectionLabels = new String[sectionCount];
		for (int i = 0; i < sectionCount; i++) {
			sectionLabels[i] = Character.toString(sectionChars.charAt(i));
		}
		positionCache = new SparseIntArray(sectionCount);
		collator = Collator.getInstance();
		collator.setStrength(Collator.PRIMARY);
	}

	/**
	 * Orders the item's first letter against the section label through the collator, with an empty
	 * item counted as a space.
	 */
	private int compareSection(String item, String target) {
		String first = item.length() == 0 ? " " : item.substring(0, 1);
		first = first.toUpperCase(Locale.getDefault());
		String second = target.toUpperCase(Locale.getDefault());
		return collator.compare(first, second);
	}

	public final void clearCache() {
		if (positionCache != null) {
			positionCache.clear();
		}
	}

	/**
	 * Finds the first index whose first letter is not before the section letter; section 0 always
	 * yields 0, and the search starts no lower than the cached position of the previous letter.
	 * Example: for items Apple, Bear, Cat, alphabet ABC and section 1, lo is 0 and hi is 3; mid 1
	 * matches so hi becomes 1, mid 0 is before B so lo becomes 1, mid 1 ends the loop, and 1 is
	 * cached and returned.
	 */
	@Override
	public final int getPositionForSection(int sectionIndex) {
		SparseIntArray positions = positionCache;
		List<String> strArray = items;
		if (strArray == null || sectionChars == null || sectionIndex <= 0) {
			return 0;
		}
		if (sectionIndex >= sectionCount) {
			sectionIndex = sectionCount - 1;
		}

		int itemCount = strArray.size();
		char letter = sectionChars.charAt(sectionIndex);
		String label = Character.toString(letter);

		int cachedHi = positions.get(letter, Integer.MIN_VALUE);
		int searchLo, searchHi;
		if (Integer.MIN_VALUE != cachedHi) {
			if (cachedHi >= 0) {
				return cachedHi;
			}
			searchHi = -cachedHi;
		} else {
			searchHi = itemCount;
		}

		if (sectionIndex > 0) {
			char prevLetter = sectionChars.charAt(sectionIndex - 1);
			int prevHi = positions.get(prevLetter, Integer.MIN_VALUE);
			if (Integer.MIN_VALUE != prevHi) {
				searchLo = Math.abs(prevHi);
			} else {
				searchLo = 0;
			}
		} else {
			searchLo = 0;
		}

		int mid = (searchLo + searchHi) / 2;
		while (mid < searchHi) {
			String item = strArray.get(mid);
			if (item == null) {
				if (mid == 0) {
					break;
				}
				mid--;
				continue;
			}
			int cmp = compareSection(item, label);
			if (cmp != 0) {
				if (cmp < 0) {
					searchLo = mid + 1;
					if (searchLo >= itemCount) {
						mid = itemCount;
						break;
					}
					mid = (searchLo + searchHi) / 2;
				} else {
					searchHi = mid;
					if (searchLo == mid) {
						break;
					}
					mid = (searchLo + searchHi) / 2;
				}
			} else {
				if (searchLo == mid) {
					break;
				}
				searchHi = mid;
				mid = (searchLo + searchHi) / 2;
			}
		}
		positions.put(letter, mid);
		return mid;
	}

	/**
	 * Scans the sections in order, and a position whose first letter matches none of them falls
	 * into section 0.
	 */
	@Override
	public final int getSectionForPosition(int pos) {
		String item = items.get(pos);
		for (int i = 0; i < sectionCount; i++) {
			String sec = Character.toString(sectionChars.charAt(i));
			if (compareSection(item, sec) == 0) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public final Object[] getSections() {
		return sectionLabels;
	}
}
