/*
 * Marker interface with no members, implemented by BaseWorker.
 */
package com.fenneLin.download;

public interface Dispatchable {
}
