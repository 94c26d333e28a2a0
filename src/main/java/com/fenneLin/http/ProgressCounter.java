/*
 * Mutable pair of public counters for transferred and total amounts, both starting at zero.
 */
package com.fenneLin.http;

public final class ProgressCounter {
	public long transferred = 0;
	public long total = 0;
}
