package com.valrerix.engine.Engines.Utils.ListUtils;

/**
 * Says which elements ListRemover.removeFiltered takes out.
 */
public interface RemoveFilter<T> {
    boolean remove(T obj);
}
