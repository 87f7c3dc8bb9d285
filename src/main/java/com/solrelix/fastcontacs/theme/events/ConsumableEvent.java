/*
 * Wraps a value so it is handed out once: the first getContentIfNotHandled call returns it and
 * marks it consumed, and every later call returns null.
 */
package com.solrelix.fastcontacs.theme.events;

public final class ConsumableEvent {

    private final Object content;
    private boolean consumed;

    public ConsumableEvent(Object content) {
        this.content = content;
    }

    public final Object getContentIfNotHandled() {
        if (consumed) {
            return null;
        } else {
            consumed = true;
            return content;
        }
    }
}
