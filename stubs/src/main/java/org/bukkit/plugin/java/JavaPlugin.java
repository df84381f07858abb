// Stand-in for the Paper server API, which no registry here serves: the base of a plug-in's main
// class. Its data folder is plugins/<name in plugin.yml>/ under the server's plugins folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private FileConfiguration config;

    public Server getServer() {
        return Bukkit.getServer();
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] arguments) {
        return false;
    }

    /** Reads config.yml in the data folder; the jar's own config.yml supplies the keys it lacks. */
    public FileConfiguration getConfig() {
        if (config != null)
            return config;
        Map<String, Object> values = load(resource("config.yml"));
        File file = configFile();
        try {
            if (file.exists())
                values.putAll(load(Files.newInputStream(file.toPath())));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return config = new FileConfiguration(values);
    }

    /** Writes the jar's config.yml into the data folder when none is there. */
    public void saveDefaultConfig() {
        File file = configFile();
        if (file.exists())
            return;
        file.getParentFile().mkdirs();
        try (InputStream in = resource("config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private File configFile() {
        String name = (String) load(resource("plugin.yml")).get("name");
        return new File(new File(getServer().getPluginsFolder(), name), "config.yml");
    }

    private InputStream resource(String name) {
        return getClass().getClassLoader().getResourceAsStream(name);
    }

    private static Map<String, Object> load(InputStream in) {
        try (in) {
            return new Yaml().load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
