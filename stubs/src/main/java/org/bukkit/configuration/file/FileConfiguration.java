// Stand-in for Bukkit's FileConfiguration (no registry serves Bukkit): values read by a dotted path, as "a.b" for b under a.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FileConfiguration {

    protected Object root;

    public Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value;
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<String>();
        Object values = get(path);
        if (values instanceof List) {
            for (Object value : (List<?>) values) {
                // Here every element becomes text, nulls and maps too; Bukkit keeps only strings
                // and primitive wrappers.
                list.add(String.valueOf(value));
            }
        }
        return list;
    }
}
