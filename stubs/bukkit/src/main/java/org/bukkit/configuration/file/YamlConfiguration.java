package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for the Bukkit API. */
public class YamlConfiguration extends FileConfiguration {
    /** A missing file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try {
                config.load(file);
            } catch (IOException e) {
                // An unreadable file throws here. Bukkit instead logs the error and returns the
                // empty configuration.
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    /** An empty configuration gives an empty text. */
    @Override
    public String saveToString() {
        if (values.isEmpty()) {
            return "";
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(values);
    }

    @Override
    public void loadFromString(String contents) {
        values.clear();
        Object root = new Yaml().load(contents);
        // A root that is not a map is silently dropped here. Bukkit rejects such a root with
        // InvalidConfigurationException.
        if (root instanceof Map) {
            ((Map<?, ?>) root).forEach((key, value) -> values.put(String.valueOf(key), value));
        }
    }
}
