/*
 * Interface with no members, so implementing it adds no methods.
 */
package com.fenneLin.model;

public interface Marker {
}
