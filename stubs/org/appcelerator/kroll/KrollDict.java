// Stand-in for the Titanium SDK (not served): the map that carries a JavaScript object's properties.
package org.appcelerator.kroll;

import java.util.HashMap;
import java.util.Map;

public class KrollDict extends HashMap<String, Object>
{
	public KrollDict()
	{
	}

	public KrollDict(Map<? extends String, ?> map)
	{
		super(map);
	}

	public KrollDict getKrollDict(String key)
	{
		Object value = get(key);
		if (value instanceof KrollDict) {
			return (KrollDict) value;
		}
		return value instanceof Map ? new KrollDict((Map<String, ?>) value) : null;
	}

	public boolean optBoolean(String key, boolean defaultValue)
	{
		Object value = get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		return value instanceof String ? Boolean.parseBoolean((String) value) : defaultValue;
	}
}
