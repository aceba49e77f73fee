/*
 * Gives one get, set and size interface over either an ArrayList or a plain List, storing a tag at
 * construction and dispatching each call on it.
 */
package com.valrerix.engine.Core.Components.JCompiler;

import java.util.ArrayList;
import java.util.List;

public class GhostList {
    private ArrayList arrayList;
    private List list;
    private Type type;

    /**
     * Picked by overload resolution when the argument's static type is ArrayList; the list field
     * stays null.
     */
    public GhostList(ArrayList arrayList) {
        this.arrayList = arrayList;
        this.type = Type.ArrayList;
    }

    /**
     * Picked for any other List static type; arrayList stays null.
     */
    public GhostList(List list) {
        this.list = list;
        this.type = Type.List;
    }

    public void set(int index, Object value) {
        if (type == Type.ArrayList) arrayList.set(index, value);
        else if (type == Type.List) list.set(index, value);
    }

    public Object get(int index) {
        if (type == Type.ArrayList) return arrayList.get(index);
        else if (type == Type.List) return list.get(index);
        // Both constructors set a tag, so this fallback is reached only if type is changed; bad
        // indexes throw from the wrapped list.
        return null;
    }

    public int size() {
        if (type == Type.ArrayList) return arrayList.size();
        else if (type == Type.List) return list.size();
        return 0;
    }

    //=========================
    // CLASSES - ENUMS
    //=========================

    public enum Type {
        ArrayList,
        List
    }
}
