package com.torrovo.nxj.bpm.designer.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 

OrderedMap is an implementation of the Map interface that keeps track of the order in which entries were put into the map.   The entrySet(), keySet(), and values() methods, return sets/lists of entries/keys/values in the order of insertion.
 
This order is maintained using an internal list which keeps track of the order in which keys were added while inserting entries into the map.
 
@see java.util.HashMap, java.util.Map, java.io.Serializable

*/

public class OrderedMap extends HashMap implements Serializable {
	
	/**
	 * Keys in insertion order; it must hold exactly the keys of the underlying map.
	 */
	private ListSet keySet;
	
	/**
	Constructs a new, empty OrderedMap.
	*/
	
	public OrderedMap() {
		keySet = new ListSet();
	}
	
	// -- Methods
	
	/* Removes all the mappings from this map.*/
	
	public void clear() {
		// Clearing the order list first keeps both structures empty together.
		keySet.clear();
		super.clear();	
	}
	
	/* Returns a new set of the mappings contained in this map, in insertion order.
	Each element is a read-only Map.Entry.*/
	
	public Set entrySet() {
		ListSet set = new ListSet();
		
		Iterator i = keySet.iterator();
		while (i.hasNext()) {
			Object key = i.next();
			// Entries hold a snapshot of the values; a later put does not change an entry already
			// returned.
			set.add(new Entry(key, get(key)));
		}
		
		return set;
	}

	/*Returns a copy of the keys contained in this map, in the order that keys were
	put into the map. See ListSet.ListSet(ListSet).*/
	
	public Set keySet() {
		return new ListSet(keySet);
	}
	
	/*Associates the specified value with the specified key in this map. If the map
	previously contained a mapping for this key, the old value is replaced.*/
	
	public Object put(Object key, Object value) {
		// A key already present keeps its first position when its value is replaced.
		if ((keySet.size() == 0) || (keySet.contains(key) == false)) {
			keySet.add(key);
		}
		return super.put(key, value);
	}
	
	/*Copies the mappings of the given map into this map, through put, in the given map's order.*/
	
	public void putAll(Map m) {
		Iterator i = m.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			put(e.getKey(), e.getValue());
		}
	}
	
	/*Removes the mapping for this key from this map if present.*/
	
	public Object remove(Object key) {
		// Removing a missing key changes nothing in either structure.
		keySet.remove(key);
		return super.remove(key);
	}
	
	/*Returns a new list of the values contained in this map, in the order that keys
	(and therefore, their associated values) were put into the map.*/
	
	public Collection values() {
		List values = new ArrayList();
		
		Iterator i = keySet.iterator();
		while (i.hasNext()) {
			values.add(get(i.next()));
		}
		
		return values;
	}
	
	
	// -- Inner Classes --
	
	class Entry implements Map.Entry {
		Object key;
		Object value;
		
		Entry(Object key, Object value) {
			this.key = key;
			this.value = value;
		}
		
		public Object getKey() {
			return key;	
		}
		
		public Object getValue() {
			return value;
		}
		
		public Object setValue(Object value) {
			// Entries are read-only because a change would not reach the map.
			throw new UnsupportedOperationException();
		}
		
	}
	
}
