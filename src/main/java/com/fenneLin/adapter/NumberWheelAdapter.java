package com.fenneLin.adapter;

/**
 * Adapter for showing the numbers from 0 up to a max value.
 */
public final class NumberWheelAdapter implements SectionProvider {

	/** Adapter settings */
	private int minValue = 0, maxValue;
	private String format;

	/**
	 * Default constructor. Creates NumberWheelAdapter
	 * from 0 to 9 with default format
	 */
	public NumberWheelAdapter() {
		this((byte) 0);
	}

	/**
	 * Default range is 0 to 9 with a null format, so values print via Integer.toString.
	 */
	private NumberWheelAdapter(byte unused) {
		this(9, null);
	}

	/**
	 * Constructor.
	 * @param maxValue the max value
	 * @param format the format string
	 */
	public NumberWheelAdapter(int maxValue, String format) {
		this.maxValue = maxValue;
		this.format = format;
	}

	// Implementation of SectionProvider interface

	@Override
	public int getSectionCount() {
		// Inclusive range: 0 to 9 gives 10 sections.
		return maxValue - minValue + 1;
	}

	@Override
	public String getSectionTitle(int section) {
		// Returns null for a section outside the range.
		String result = null;
		if (section >= 0 && section < getSectionCount()) {
			int value = minValue + section;
			result = format != null ? String.format(format, value) : Integer.toString(value);
		}
		return result;
	}

	@Override
	public int getItemCount() {
		// Width is the length of the widest printed value; maxValue 120 gives "120", so 3.
		int len = Math.max(Math.abs(maxValue), Math.abs(minValue));
		String text = format != null ? String.format(format, len) : Integer.toString(len);
		len = text.length();
		// One extra place for a minus sign when the range includes negatives.
		return minValue < 0 ? len + 1 : len;
	}
}
