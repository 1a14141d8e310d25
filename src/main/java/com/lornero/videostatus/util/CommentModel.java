/*
 * Immutable event carrying a newly added comment together with the video's updated comment total.
 */
package com.lornero.videostatus.util;

/** Posted after a comment was added: the new comment and the video's new comment total. */
public class CommentModel {
    /**
     * Every field is a String, the total included, so a reader needing a number must parse
     * getTotalComment itself.
     */
    private final String commentId, userId, userName, userImage, videoId, commentText, commentDate, totalComment;

    public CommentModel(String commentId, String userId, String userName, String userImage, String videoId,
                        String commentText, String commentDate, String totalComment) {
        this.commentId = commentId;
        this.userId = userId;
        this.userName = userName;
        this.userImage = userImage;
        this.videoId = videoId;
        this.commentText = commentText;
        this.commentDate = commentDate;
        this.totalComment = totalComment;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTotalComment() {
        return totalComment;
    }
}
