/*
 * Base for command-driven managers: handleCommand returns null unless overridden, and setListener
 * routes WeakHandler messages to one listener.
 */
package com.fenneLin.download;

public abstract class BaseWorker implements Dispatchable {
    protected WeakHandler handler = new WeakHandler();

    protected BaseWorker() {
    }

    public Object handleCommand(Object... args) {
        return null;
    }

    public final void setListener(MessageListener listener) {
        handler.setListener(listener);
    }
}
