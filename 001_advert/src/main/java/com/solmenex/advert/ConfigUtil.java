/*
 * Resolves file names against a plugin's data folder to copy bundled YAML defaults there and to
 * load or save them as Bukkit configurations. The constructor must run before any static method,
 * since each one reads the plugin it stores.
 */
package com.solmenex.advert;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class ConfigUtil {
	/**
	 * Null until a ConfigUtil is constructed.
	 */
	private static Plugin plugin;

	public ConfigUtil(Plugin pl) {
		plugin = pl;
	}

	public static void createAllFiles(String[] files) {
		for (int i = 0; i < files.length; ++i) {
			File f = new File(plugin.getDataFolder(), files[i]);
			// Only missing files are copied, so files already on disk keep their edits.
			if (!f.exists()) {
				plugin.saveResource(files[i], true);
			}
		}
	}

	public static FileConfiguration getConfig(String file) {
		File f = new File(plugin.getDataFolder(), file);
		return YamlConfiguration.loadConfiguration(f);
	}

	public static File getFileConfig(String file) {
		return new File(plugin.getDataFolder(), file);
	}

	public static FileConfiguration getConfig(File file) {
		return YamlConfiguration.loadConfiguration(file);
	}

	public static void saveFile(String file) {
		File f = new File(plugin.getDataFolder(), file);
		FileConfiguration conf = YamlConfiguration.loadConfiguration(f);
		saveFile(f, conf);
	}

	public static void saveFile(File f, FileConfiguration conf) {
		// Writes only when the file is absent; existing files stay unchanged.
		if (!f.exists()) {
			try {
				conf.save(f);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public static void loadFile(File f, FileConfiguration conf) {

		try {
			conf.load(f);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void loadFiles(String[] files) {
		for (int i = 0; i < files.length; ++i) {
			try {
				// A failing file prints its stack trace and the loop continues with the next one.
				YamlConfiguration conf = new YamlConfiguration();
				conf.load(new File(plugin.getDataFolder(), files[i]));
			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	}

	public static void loadFile(File f) {
		try {
			YamlConfiguration conf = YamlConfiguration.loadConfiguration(f);
			conf.load(f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
