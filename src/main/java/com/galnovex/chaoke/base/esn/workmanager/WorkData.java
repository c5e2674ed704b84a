package com.galnovex.chaoke.base.esn.workmanager;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务之间传递的数据
 */
public class WorkData {

	private final Map<String, Object> values = new HashMap<>();

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}

	public void putLong(String key, long value) {
		values.put(key, value);
	}

	public long getLong(String key) {
		Object value = values.get(key);
		return value instanceof Long ? (Long) value : 0L;
	}
}
