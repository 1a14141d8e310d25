package com.lornero.videostatus.util;

/** A view count change of the home slider's item at a position. */
public class SliderNotifyEvent {
    private final int position;
    private final String viewCount;

    public SliderNotifyEvent(int position, String viewCount) {
        this.position = position;
        this.viewCount = viewCount;
    }

    public int getPosition() {
        return position;
    }

    public String getViewCount() {
        return viewCount;
    }
}
