/*
 * Implemented by code that must act when the device is shutting down.
 */
package com.fenneLin.misc;

public interface ShutdownCallback {
	void onShutdown();
}
