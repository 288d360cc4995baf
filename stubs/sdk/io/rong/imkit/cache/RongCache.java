// Stand-in for the RongCloud IMKit 2.x RongCache: a small synchronized key/value cache with snapshot().
package io.rong.imkit.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public class RongCache<K, V> {

	private final Map<K, V> map = new LinkedHashMap<K, V>();

	public synchronized V get(K key) {
		return map.get(key);
	}

	public synchronized V put(K key, V value) {
		return map.put(key, value);
	}

	public synchronized Map<K, V> snapshot() {
		return new LinkedHashMap<K, V>(map);
	}
}
