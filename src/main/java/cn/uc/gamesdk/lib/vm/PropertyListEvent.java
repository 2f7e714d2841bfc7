/*
 * A list event whose items are Property objects, so PropertyList watchers receive typed element
 * lists.
 */
package cn.uc.gamesdk.lib.vm;

import cn.uc.gamesdk.lib.pattern.collection.ListEvent;

import java.util.List;

public class PropertyListEvent<T> extends ListEvent<Property<T>> {
    public PropertyListEvent(int eventType, int startPos, int eventCnt, List<Property<T>> item) {
        super(eventType, startPos, eventCnt, item);
    }
}
