package com.lornero.videostatus.util;

/** A view or like change of the video at a position of a user's video list ("view", "like", "all"). */
public class VideoCountEvent {
    private final int position;
    private final String type, totalView, totalLike, alreadyLike;

    public VideoCountEvent(int position, String type, String totalView, String totalLike, String alreadyLike) {
        this.position = position;
        this.type = type;
        this.totalView = totalView;
        this.totalLike = totalLike;
        this.alreadyLike = alreadyLike;
    }

    public int getPosition() {
        return position;
    }

    public String getType() {
        return type;
    }

    public String getTotalView() {
        return totalView;
    }

    public String getTotalLike() {
        return totalLike;
    }

    public String getAlreadyLike() {
        return alreadyLike;
    }
}
