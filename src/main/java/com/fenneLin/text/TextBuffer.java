/*
 * Growable char buffer with String-like read access, an append that puts new text in front, and a
 * forward search for newlines.
 */
package com.fenneLin.text;

public final class TextBuffer {
	
	/**
	 * The array is kept, not copied, and sortState becomes the used length; it is not checked
	 * against the array's length.
	 */
	public TextBuffer(char[] tmpChars, int sortState) {
		this.chars = tmpChars;
		this.size = sortState;
	}

	public final char charAt(int index) {
		if (index < 0 || index >= size)
			throw new StringIndexOutOfBoundsException(index);
		return chars[index];
	}

	public final int length() {
		return size;
	}

	public final String substring(int start, int end) {
		if (start < 0)
			throw new StringIndexOutOfBoundsException(start);
		if (end > size)
			throw new StringIndexOutOfBoundsException(end);
		if (start > end)
			throw new StringIndexOutOfBoundsException(end - start);
		return new String(chars, start, end - start);
	}

	// inserts the string in front of the current content
	public final void append(String paramString) {
		int i = 0;
		if (size < 0)
			throw new StringIndexOutOfBoundsException(i);
		if (paramString != null) {
			int j = paramString.length();
			int k = size + j;
			// Growth doubles plus two, e.g. length 10 becomes 22. It is raised to the needed size
			// when that is larger, and falls back to Integer.MAX_VALUE on int overflow.
			if (k > chars.length){
				int size1 = (chars.length + 1)*2;
				if(size1<0){
					size1 = Integer.MAX_VALUE;
				}else{
					if(k > size1){
						size1 = k;
					}
				}
				char[] prc = chars;
				chars = new char[size1];
				System.arraycopy(prc, 0, chars, 0, size);
			}
			char[] srcArray = chars;
			char[] dstArray = chars;
			// Shifts the old content right by j within one array, which arraycopy handles despite
			// the overlap, and the new text then fills 0 to j-1. E.g. "cd" plus "ab" gives "abcd".
			System.arraycopy(srcArray, 0, dstArray, j, size + 0);
			paramString.getChars(0, paramString.length(), chars, 0);
			size = k;
		}
	}

	public final int indexOfNewline(int fromIndex) {
		int newlineIndex = -1;
		char[] chars = this.chars;
		// A negative start is clamped to 0; a start at or past the end returns -1.
		if (fromIndex < 0) {
			fromIndex = 0;
		} else if (fromIndex >= size) {
			newlineIndex = -1;
			return newlineIndex;
		}
		while (true) {
			if (fromIndex >= size) {
				newlineIndex = -1;
				break;
			}
			if (chars[fromIndex] == '\n') {
				newlineIndex = fromIndex;
				break;
			}
			fromIndex++;
		}
		return newlineIndex;
	}

	public final String substringFrom(int start) {
		return substring(start, size);
	}

	@Override
	public final String toString() {
		return new String(chars, 0, size);
	}

	int size;
	char[] chars;
}
