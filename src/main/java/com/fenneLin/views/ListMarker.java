/*
 * Declares no methods; implementing it only tags a type.
 */
package com.fenneLin.views;

public interface ListMarker
{
}
