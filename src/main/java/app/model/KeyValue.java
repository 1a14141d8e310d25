/*
 * Serializable, read-only pair of two strings, set once in the constructor.
 */
package app.model;

import java.io.Serializable;

public class KeyValue implements Serializable
{
    private String key,value;

    public KeyValue(String key, String value)
    {
        this.key = key;
        this.value = value;
    }
    public String getValue()
    {
        return value;
    }

    public String getKey()
    {
        return key;
    }


}
