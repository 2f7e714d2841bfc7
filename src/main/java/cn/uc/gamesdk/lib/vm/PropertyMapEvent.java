/*
 * A map change event type specific to PropertyMap, passing type, key, value and map to MapEvent.
 */
package cn.uc.gamesdk.lib.vm;

import cn.uc.gamesdk.lib.pattern.collection.MapEvent;

import java.util.Map;

public class PropertyMapEvent<K, V> extends MapEvent<K, V>{

    public PropertyMapEvent(int type, K key, V value, Map<? extends K, ? extends V> map) {
        super(type, key, value, map);
    }
}
