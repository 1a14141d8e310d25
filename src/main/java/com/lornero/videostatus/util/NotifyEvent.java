package com.lornero.videostatus.util;

/** Posted after a video's favourite state changed, so the lists that show it redraw its row. */
public class NotifyEvent {
    private final String id, layout;

    public NotifyEvent(String id, String layout) {
        this.id = id;
        this.layout = layout;
    }

    public String getId() {
        return id;
    }

    public String getVideoId() {
        return id;
    }

    public String getLayout() {
        return layout;
    }
}
