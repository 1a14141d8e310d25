/*
 * Serializable, mutable record of a video held as strings, plus a list of nested VideoInfo and a
 * list of NativeAdInfo. It is filled either by one of three constructors or field by field through
 * setters after the empty constructor. The named accessors at the end read and write the same
 * generic fields under other names, so both views of one object always agree.
 */
package app.model;

import java.io.Serializable;
import java.util.List;

public class VideoInfo implements Serializable
{
    /**
     * Each field is a plain string with no parsing, so counts, flags and dates stay in whatever
     * text form they were given. Source, codec and language have no setter and are set only by the
     * longest constructor. Parent, subtitle, hash, comment, note and label are set only through
     * setters.
     */
    private String id,name, url,thumbnail,category,duration,size,date,quality,description,
            tags,title,author,format,extension,path,source,parent,subtitle,hash,language,codec,comment,note,label;
    /**
     * Children and sections are set only by the longest constructor and stay null after the other
     * two.
     */
    private List<VideoInfo> children;
    private List<NativeAdInfo> sections;
    /**
     * For building an object field by field through the setters; every field starts out null.
     */
    public VideoInfo()
    {

    }

    /**
     * Sets eight fields, with path coming before duration in the argument order; every other field
     * stays null.
     */
    public VideoInfo( String id, String name, String url, String thumbnail, String size,String date,String path,  String duration)
    {
        this.id = id;
        this.name = name;
        this.url = url;
        this.thumbnail = thumbnail;
        this.duration = duration;
        this.size = size;
        this.date = date;
        this.path = path;
    }

    /**
     * The first argument, key, is accepted but not stored. This form adds format, extension and
     * author to the eight basic fields.
     */
    public VideoInfo( String key ,String id,String name, String url,String thumbnail,
                    String duration, String size, String date,String format, String extension,String path, String author)
    {
        this.id = id;
        this.name = name;
        this.url = url;
        this.thumbnail = thumbnail;
        this.duration = duration;
        this.size = size;
        this.date = date;
        this.format = format;
        this.extension = extension;
        this.path = path;
        this.author = author;
    }

    /**
     * Fills every field except parent, subtitle, hash, comment, note and label. Key is again not
     * stored, and the list argument becomes children.
     */
    public VideoInfo( String key ,String id,String name, String url,String thumbnail,
                      String duration, String size, String date,String format,String extension,String path,String author,String description,
                      String category,String tags,String title,String source,String quality,String codec,String language,List<VideoInfo> list,List<NativeAdInfo> sections)
    {
        this.id = id;
        this.name = name;
        this.url = url;
        this.thumbnail = thumbnail;
        this.duration = duration;
        this.size = size;
        this.date = date;
        this.format = format;
        this.extension = extension;
        this.path = path;
        this.author = author;
        this.description= description;
        this.category = category;
        this.tags = tags;
        this.title = title;
        this.source = source;
        this.quality = quality;
        this.codec= codec;
        this.language = language;
        this.children= list;
        this.sections= sections;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Shares its field with setIsFollowing, so a later call to either one overwrites the other.
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Shares its field with setIsLiked, so the like flag and the author overwrite each other.
     */
    public void setAuthor(String author)
    {
        this.author = author;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setQuality(String quality)
    {
        this.quality = quality;
    }
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * Shares its field with setFollowStatus.
     */
    public void setLabel(String label)
    {
        this.label = label;
    }

    /**
     * Shares its field with setFollowerCount.
     */
    public void setHash(String hash)
    {
        this.hash = hash;
    }

    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    public void setParent(String parent)
    {
        this.parent = parent;
    }

    /**
     * Shares its field with setLikeCount, so setting a like count changes getExtension too.
     */
    public void setExtension(String extension)
    {
        this.extension = extension;
    }

    public void setFormat(String format)
    {
        this.format = format;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setTags(String tags)
    {
        this.tags = tags;
    }

    public void setCategory(String category)
    {
        // Shares its field with setUserName.
        this.category = category;
    }

    public void setDuration( String duration )
    {
        this.duration = duration;
    }

    public void setSize(String size)
    {
        this.size = size;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setThumbnail(String thumbnail)
    {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getComment()
    {
        return comment;
    }

    public String getNote() {
        return note;
    }

    public String getPath()
    {
        return path;
    }

    public String getName() {
        return name;
    }

    public List<NativeAdInfo> getSections() {
        return sections;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getSource() {
        return source;
    }

    public List<VideoInfo> getChildren() {
        return children;
    }

    public String getHash()
    {
        return hash;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public String getParent()
    {
        return parent;
    }

    public String getQuality()
    {
        return quality;
    }

    public String getExtension() {
        return extension;
    }

    public String getFormat()
    {
        return format;
    }

    public String getDescription()
    {
        return description;
    }

    public String getTags()
    {
        return tags;
    }

    public String getCategory()
    {
        return category;
    }

    public String getDuration()
    {
        return duration;
    }

    public String getSize() {
        return size;
    }

    public String getDate()
    {
        return date;
    }

    public String getUrl()
    {
        return url;
    }

    public String getThumbnail()
    {
        return thumbnail;
    }

    public String getCodec()
    {
        return codec;
    }

    // The names the video page reads these fields by, under the producers' mapping: the uploader's
    // name in category, id in description and image in tags; the video's URL in thumbnail, big
    // thumbnail in size, liked flag in author, likes in extension, comments in quality, can_like in
    // note, can_comment in comment; the follow flag in title, raw follow status in label and
    // followers in hash.
    public void setUserName(String userName) { this.category = userName; }
    /**
     * Reads the same field as getCategory, so after setUserName("abc"), getCategory also returns
     * "abc".
     */
    public String getUserName() { return category; }
    public String getUserId() { return description; }
    public String getUserImage() { return tags; }
    public String getVideoId() { return id; }
    /**
     * getVideoUrl returns the same string as getThumbnail, and getThumbnailUrl the same as
     * getSize.
     */
    public String getVideoUrl() { return thumbnail; }
    public String getThumbnailUrl() { return size; }
    /**
     * The flag is kept as text and nothing here turns it into a boolean, so callers compare the
     * string.
     */
    public String getIsLiked() { return author; }
    public void setIsLiked(String isLiked) { this.author = isLiked; }
    public String getLikeCount() { return extension; }
    /**
     * The like count stays a string, so moving it from "12" to "13" means parsing and formatting
     * it outside this class.
     */
    public void setLikeCount(String likeCount) { this.extension = likeCount; }
    public String getCommentCount() { return quality; }
    public String getLikeEnabled() { return note; }
    public String getCommentEnabled() { return comment; }
    /**
     * Two separate fields: getIsFollowing reads title and getFollowStatus reads label, so updating
     * one leaves the other unchanged.
     */
    public String getIsFollowing() { return title; }
    public void setIsFollowing(String isFollowing) { this.title = isFollowing; }
    public String getFollowStatus() { return label; }
    public void setFollowStatus(String followStatus) { this.label = followStatus; }
    public String getFollowerCount() { return hash; }
    public void setFollowerCount(String followerCount) { this.hash = followerCount; }
    /**
     * Returns the same list as getSections. It is null unless the longest constructor was used.
     */
    public List<NativeAdInfo> getComments() { return sections; }
}
