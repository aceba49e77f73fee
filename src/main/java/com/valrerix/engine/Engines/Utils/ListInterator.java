package com.valrerix.engine.Engines.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks a list in order, calling onObject for each element and onNull for each null slot. It
 * walks a copy, so the callbacks may change the list.
 */
public class ListInterator {

    public void interate(List<?> list, Interator interator) {
        if (list == null) return;
        List<?> copy = snapshot(list);
        for (int i = 0; i < copy.size(); i++) {
            Object o = copy.get(i);
            if (o == null) interator.onNull(i);
            else interator.onObject(o, i);
        }
    }

    /**
     * The first non-null value a callback returns, or null.
     */
    public Object interate(List<?> list, ReturnableInterator interator) {
        if (list == null) return null;
        List<?> copy = snapshot(list);
        for (int i = 0; i < copy.size(); i++) {
            Object o = copy.get(i);
            Object r = o == null ? interator.onNull(i) : interator.onObject(o, i);
            if (r != null) return r;
        }
        return null;
    }

    private static List<?> snapshot(List<?> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }
}
