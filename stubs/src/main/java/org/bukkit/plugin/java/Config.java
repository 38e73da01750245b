// Stand-in for the Bukkit API's plugin config: the saved file, then the bundled config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class Config
{
	private final File file;
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults;

	public Config(File file, InputStream bundled) throws IOException
	{
		this.file = file;
		defaults = new Yaml().load(bundled);
		if(file.exists())
			values.putAll(new Yaml().<Map<String, Object>>load(Files.readString(file.toPath())));
	}

	// A key missing from both gives 0, 0.0 or false
	private Object get(String key, Object missing)
	{
		return values.getOrDefault(key, defaults.getOrDefault(key, missing));
	}

	public int getInt(String key)
	{
		return ((Number) get(key, 0)).intValue();
	}

	public double getDouble(String key)
	{
		return ((Number) get(key, 0.0)).doubleValue();
	}

	public boolean getBoolean(String key)
	{
		return (Boolean) get(key, false);
	}

	public void set(String key, Object value)
	{
		values.put(key, value);
	}

	// Writes the values read and set, not the bundled ones
	public void save()
	{
		file.getParentFile().mkdirs();
		try
		{
			Files.writeString(file.toPath(), new Yaml().dump(values));
		}
		catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
