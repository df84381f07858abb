// Stand-in for the Paper server API, which no registry here serves: a plug-in's loaded config.yml.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {
    private final Map<String, Object> values;

    public FileConfiguration(Map<String, Object> values) {
        this.values = values;
    }

    /** The whole number at this key, or 0 where there is none. */
    public int getInt(String path) {
        return values.get(path) instanceof Number number ? number.intValue() : 0;
    }
}
