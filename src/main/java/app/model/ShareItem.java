/*
 * Serializable, read-only title and URL. The constructor also takes cover, updates and content but
 * stores none of them.
 */
package app.model;

import java.io.Serializable;

public class ShareItem implements Serializable
{
    private String title,url;
    public ShareItem(String title, String url, String cover, String updates, String content)
    {
        this.title = title;
        this.url = url;
    }

    public String getUrl()
    {
        return url;
    }

    public String getTitle() {
        return title;
    }

}
