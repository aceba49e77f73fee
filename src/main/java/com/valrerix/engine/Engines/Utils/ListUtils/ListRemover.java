/*
 * removeNulls hands removeFiltered a null test, so both run the same single iterator pass under
 * the list's monitor.
 */
package com.valrerix.engine.Engines.Utils.ListUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Removes elements from a list in place, holding the list's lock.
 */
public class ListRemover {

    public static <T> void removeNulls(List<T> list) {
        removeFiltered(list, new RemoveFilter<T>() {
            @Override
            public boolean remove(T obj) {
                return obj == null;
            }
        });
    }

    public static <T> void removeFiltered(List<T> list, RemoveFilter<T> filter) {
        synchronized (list) {
            Iterator<T> it = list.iterator();
            while (it.hasNext()) {
                // Removal goes through the iterator so the walk stays valid; the list must support
                // Iterator.remove.
                if (filter.remove(it.next())) it.remove();
            }
        }
    }
}
