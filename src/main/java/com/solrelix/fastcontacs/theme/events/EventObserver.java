/*
 * Observer that unwraps ConsumableEvent values and passes each one's content to the callback at
 * most once, so delivering the same event again does nothing.
 */
package com.solrelix.fastcontacs.theme.events;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class EventObserver implements Observer {

    private final Function1 callback;

    public EventObserver(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public void onChanged(Object o) {
        // A non-null value of any other type throws ClassCastException here.
        handleEvent((ConsumableEvent) o);
    }

    public void handleEvent(ConsumableEvent event) {
        if (event != null) {
            Object content = event.getContentIfNotHandled();
            // Skips null events and already-consumed ones. Content that is itself null is also
            // never passed on.
            if (content != null) {
                callback.invoke(content);
            }
        }
    }
}
