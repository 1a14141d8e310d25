package com.lornero.videostatus.util;

/** Posted when the user follows or unfollows a video's author from the video page. */
public class FollowEvent {
    private final String userId, videoId;
    private final boolean following;

    public FollowEvent(String userId, boolean following, String videoId) {
        this.userId = userId;
        this.following = following;
        this.videoId = videoId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFollowing() {
        return following;
    }

    public String getVideoId() {
        return videoId;
    }
}
