package one.widebox.superar.utils;

import one.widebox.superar.dtos.BaseEvent;

/**
 * Gives a new event for each post.
 */
public class EventFactory {

    public static BaseEvent getInstance() {
        return new BaseEvent();
    }
}
