// Stand-in for the Bukkit API: settings kept in a file; dotted paths are nested sections
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FileConfiguration
{
	protected Map<Object, Object> root = new LinkedHashMap<Object, Object>();

	public abstract void loadFromString(String contents);

	public abstract String saveToString();

	public void load(File file) throws IOException { loadFromString(Files.readString(file.toPath())); }

	public void save(File file) throws IOException
	{
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), saveToString());
	}

	/**
	 * A nested section is returned as the raw Map, where Bukkit returns a ConfigurationSection.
	 */
	public Object get(String path)
	{
		Object value = root;
		for (String key : path.split("\\."))
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		return value;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value)
	{
		Map<Object, Object> section = root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++)
		{
			if (!(section.get(keys[i]) instanceof Map))
				section.put(keys[i], new LinkedHashMap<Object, Object>());
			section = (Map<Object, Object>) section.get(keys[i]);
		}
		section.put(keys[keys.length - 1], value);
	}

	public int getInt(String path) { return get(path) instanceof Number ? ((Number) get(path)).intValue() : 0; }

	// any value as text
	public String getString(String path) { return get(path) == null ? null : get(path).toString(); }

	// a new list; empty when missing
	public List<String> getStringList(String path)
	{
		List<String> list = new ArrayList<String>();
		if (get(path) instanceof List)
			for (Object o : (List<?>) get(path))
				list.add(String.valueOf(o));
		return list;
	}
}
