package com.lornero.videostatus.util;

import org.greenrobot.eventbus.EventBus;

/** The app's one event bus, under the names its callers use. */
public class EventBusHolder {
    public static EventBus getInstance() {
        return EventBus.getDefault();
    }

    public static EventBus getBus() {
        return getInstance();
    }
}
