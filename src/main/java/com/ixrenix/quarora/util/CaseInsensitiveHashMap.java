/*
 * Maps keys to dictionary entries, lower-casing the key in put and in get(String) so lookups
 * ignore case; a null key throws when toLowerCase is called on it.
 */
package com.ixrenix.quarora.util;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.HashMap;

public class CaseInsensitiveHashMap extends HashMap<String, Entity.DictionaryObj> {

	@Override
	public Entity.DictionaryObj put(String key, Entity.DictionaryObj value) {
		return super.put(key.toLowerCase(), value);
	}
	
	public Entity.DictionaryObj get(String key) {
		return super.get(key.toLowerCase());
	}
	
}
