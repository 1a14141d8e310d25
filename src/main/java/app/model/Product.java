/*
 * Serializable, read-only product record with text fields and two lists of ListItem. The
 * constructor stores only eleven of its sixteen arguments, some under other names: sourceUrl
 * becomes url, path becomes image, info becomes summary and count becomes reviews. The parent,
 * source, sourceName, parentTitle and type arguments are dropped.
 */
package app.model;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable
{
    private String id,name, url,image,title,price,rating,reviews,summary;
    /**
     * Both lists are kept as the references passed in, and getItems and getExtras return them
     * unchanged, including null if null was passed.
     */
    private List<ListItem> items,extras;

    public Product( String parent, String id,String source,String sourceName, String name, String sourceUrl,String path,String title,String info,
                    String parentTitle,String type,String rating, String count,String price, List<ListItem> list, List<ListItem> extras)
    {
        this.id = id;
        this.name = name;
        this.url = sourceUrl;
        this.image = path;
        this.title = title;
        this.summary = info;
        this.rating = rating;
        this.reviews = count;
        this.price = price;
        this.items = list;
        this.extras = extras;
    }

    public String getPrice()
    {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getRating() {
        return rating;
    }

    public String getReviews() {
        return reviews;
    }

    public List<ListItem> getItems() {
        return items;
    }

    public List<ListItem> getExtras()
    {
        return extras;
    }

    public String getUrl()
    {
        return url;
    }

    public String getSummary() {
        return summary;
    }

    public String getId()
    {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

}
