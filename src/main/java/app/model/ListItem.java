/*
 * Serializable, read-only record of four strings. The constructor stores its link argument as type
 * and its path argument as value, and getType and getValue return those fields.
 */
package app.model;

import java.io.Serializable;

public class ListItem implements Serializable
{
    private String id,name,type,value;

    public ListItem( String id, String name, String link, String path)
    {
        this.id = id;
        this.name = name;
        this.type = link;
        this.value = path;
    }

    public String getId()
    {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

}
