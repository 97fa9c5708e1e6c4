// Stand-in for the Bukkit API: settings in YAML, read and written by SnakeYAML
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration
{
	@Override
	@SuppressWarnings("unchecked")
	public void loadFromString(String contents)
	{
		Object loaded = new Yaml().load(contents);
		// A top level that is not a map gives empty settings here, where Bukkit throws
		// InvalidConfigurationException.
		root = loaded instanceof Map ? (Map<Object, Object>) loaded : new LinkedHashMap<Object, Object>();
	}

	@Override
	public String saveToString()
	{
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(root);
	}
}
