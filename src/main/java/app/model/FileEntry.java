/*
 * Serializable holder of one file's id, name, URL, thumbnail, size and date as strings, all
 * read-only after construction. The constructor's parent and type arguments are accepted but not
 * stored.
 */
package app.model;

import java.io.Serializable;

public class FileEntry implements Serializable
{
    private String id,name, url,thumbnail,size,date;

    public FileEntry( String parent, String id, String name,String type,String url,
                    String thumbnail,String size,String date)
    {
        this.id = id;
        this.name = name;
        this.url = url;
        this.thumbnail = thumbnail;
        this.size = size;
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public String getSize() {
        return size;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

}
