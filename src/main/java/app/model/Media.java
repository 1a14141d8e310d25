/*
 * Serializable, read-only record of a media item's id, name, URL, size and path. The constructor
 * takes size before path, as in new Media(id, name, url, "2 MB", "/x.mp4").
 */
package app.model;

import java.io.Serializable;

public class Media implements Serializable
{
    private String id,name, url,path,size;

    public Media(String id, String name, String url, String size, String path)
    {
        this.id = id;
        this.name = name;
        this.url = url;
        this.path = path;
        this.size = size;
    }

    public String getId()
    {
        return id;
    }

    public String getUrl()
    {
        return url;
    }

    public String getPath()
    {
        return path;
    }

    public String getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

}
