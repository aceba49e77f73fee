/*
 * Gives one get, set and size interface over a list held either as an ArrayList or as a List. The
 * constructor used sets the matching field and records it in type, and each method dispatches on
 * that value.
 */
package com.valrerix.engine.Core.Components.JCompiller;

import java.util.ArrayList;
import java.util.List;

public class GhostList {

    private ArrayList arrayList;
    private List list;
    private Type type;

    public enum Type{
        ArrayList,
        List
    }

    /**
     * Overload resolution picks this constructor for any argument whose static type is ArrayList,
     * including a bare null literal.
     */
    public GhostList(ArrayList arrayList){
        this.arrayList = arrayList;
        this.type = Type.ArrayList;
    }

    public GhostList(List list){
        this.list = list;
        this.type = Type.List;
    }

    public void set(int index, Object obj){
        if(type == Type.ArrayList){
            arrayList.set(index,obj);
        }else if(type == Type.List){
            list.set(index,obj);
        }
    }

    public Object get(int index){
        if(type == Type.ArrayList){
            return arrayList.get(index);
        }else if(type == Type.List){
            return list.get(index);
        }
        // Reached only if type matches neither case, and both constructors set it.
        return null;
    }

    public int size(){
        if(type == Type.ArrayList){
            return arrayList.size();
        }else if(type == Type.List){
            return list.size();
        }
        return 0;
    }

}
