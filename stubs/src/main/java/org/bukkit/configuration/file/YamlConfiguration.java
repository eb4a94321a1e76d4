// Stand-in for Bukkit's YamlConfiguration (no registry serves Bukkit): a YAML file parsed with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /** A missing or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                config.root = new Yaml().load(reader);
            } catch (Exception e) {
                Bukkit.print("Cannot load " + file + ": " + e);
            }
        }
        return config;
    }
}
