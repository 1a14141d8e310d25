package com.lornero.videostatus.util;

/**
 * A view or like change of one video in a passed-in list ("view", "like" or other for both): format
 * is the view count, extension the like count and author the already-liked flag, as in VideoInfo.
 */
public class ActionEvent {
    private final String id, type;
    private final int position;
    private final String format, extension, author;

    public ActionEvent(String id, String type, int position, String format, String extension, String author) {
        this.id = id;
        this.type = type;
        this.position = position;
        this.format = format;
        this.extension = extension;
        this.author = author;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public String getFormat() {
        return format;
    }

    public String getExtension() {
        return extension;
    }

    public String getAuthor() {
        return author;
    }
}
