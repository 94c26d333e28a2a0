/*
 * Declares an empty final class with no fields or methods.
 */
package com.fenneLin.pagination;

public final class Placeholder {
}
