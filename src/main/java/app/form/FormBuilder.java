/*
 * Collects key/value pairs in the order they are added and copies them into a new PayloadObject
 * when build is called. Each add method appends one entry and returns the same builder, so calls
 * can be chained. Nothing is checked while adding. build passes every entry to put in list order
 * and rethrows any Protection wrapped in a RuntimeException.
 */
package app.form;

import app.model.payload.PayloadNode;
import app.model.payload.PayloadObject;
import app.security.runtime.Protection;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FormBuilder
{

    /**
     * Values of different types share this list as Object. Duplicate keys are kept as separate
     * entries.
     */
    public final List<Map.Entry<String, Object>> entries = new ArrayList<>();

    public static FormBuilder create()
    {
        return new FormBuilder();
    }

    public final FormBuilder addAllLongs(Iterable<Map.Entry<String, Long>> iterable)
    {
        for (Map.Entry<String, Long> entry : iterable)
        {
            // Each Long is widened to Object so it can sit in the same list as strings, integers
            // and nodes.
            entries.add(new AbstractMap.SimpleEntry<String, Object>(entry.getKey(), entry.getValue()));
        }
        return this;
    }

    public final FormBuilder addAllStrings(Iterable<Map.Entry<String, String>> iterable)
    {
        for (Map.Entry<String, String> entry : iterable)
        {
            entries.add(new AbstractMap.SimpleEntry<String, Object>(entry.getKey(), entry.getValue()));
        }
        return this;
    }

    public final FormBuilder addInteger(String s, Integer integer)
    {
        entries.add(new AbstractMap.SimpleEntry<String, Object>(s, integer));
        return this;
    }

    public final FormBuilder addObject(String s, PayloadNode node)
    {
        entries.add(new AbstractMap.SimpleEntry<String, Object>(s, node));
        return this;
    }

    public final FormBuilder addString(String s, String s1)
    {
        entries.add(new AbstractMap.SimpleEntry<String, Object>(s, s1));
        return this;
    }

    public final PayloadObject build()
    {
        PayloadObject obj = new PayloadObject();
        try
        {
            // Entries are put in add order, so a key added twice reaches put twice, first with the
            // earlier value.
            for (Map.Entry<String, Object> entry : entries)
            {
                obj.put(entry.getKey(), entry.getValue());
            }
        }
        catch (Protection protection)
        {
            // The Protection becomes the cause of the RuntimeException.
            throw new RuntimeException(protection);
        }
        return obj;
    }
}
