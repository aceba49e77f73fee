package com.valrerix.engine.Engines.Utils.ScheduledList;

import java.util.ArrayList;
import java.util.List;

/**
 * A list whose adds and removes, from any thread, are only queued; updateSchedules applies them
 * (adds first). Reads see the list as of the last updateSchedules, so it can be walked while
 * entries are queued for removal.
 */
public class ScheduledList<T> {

    private final List<T> list = new ArrayList<>();
    private final List<T> toAdd = new ArrayList<>();
    private final List<T> toRemove = new ArrayList<>();

    public void add(T value) {
        synchronized (toAdd) {
            toAdd.add(value);
        }
    }

    public void remove(T value) {
        synchronized (toRemove) {
            toRemove.add(value);
        }
    }

    public void updateSchedules() {
        synchronized (toAdd) {
            list.addAll(toAdd);
            toAdd.clear();
        }
        synchronized (toRemove) {
            list.removeAll(toRemove);
            toRemove.clear();
        }
    }

    public T get(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }
}
