package com.lornero.videostatus.util;

/**
 * A view or like change of the video at a position of the home list. type is "view", "like" or
 * "all"; likeState is the already-liked flag ("true"/"false").
 */
public class VideoEvent {
    private final int position;
    private final String type, viewCount, likeCount, likeState;

    public VideoEvent(int position, String type, String viewCount, String likeCount, String likeState) {
        this.position = position;
        this.type = type;
        this.viewCount = viewCount;
        this.likeCount = likeCount;
        this.likeState = likeState;
    }

    public int getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getLikeState() {
        return likeState;
    }
}
