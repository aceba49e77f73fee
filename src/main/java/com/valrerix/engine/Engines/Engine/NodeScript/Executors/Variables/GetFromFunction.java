/*
 * Names a callable function and holds one compound-variable argument slot per entry. functionName
 * and caller are transient, so only entries is kept across serialization. getCaller looks the
 * caller up by name in CDDic on first use and caches it until deleteCaller clears it. changeNulls
 * turns argument slots that are empty or start with a NULL variable into null.
 */
package com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.CompostVariable.CompostVariable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Dictionary.CDDic;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class GetFromFunction implements Serializable {

    public transient String functionName;

    @Expose
    public List<CompostVariable> entries;

    private transient Caller caller;

    public GetFromFunction(String function) {
        functionName = function;
        caller = null;
        entries = new LinkedList<>();
    }

    /**
     * entries gets caller.entryQuantity null slots, so 3 gives [null, null, null]; a null caller
     * leaves every field null.
     */
    public GetFromFunction(Caller caller) {
        if (caller != null) {
            functionName = caller.name;
            this.caller = caller;

            entries = new LinkedList<>();
            for (int i = 0; i < caller.entryQuantity; i++) {
                entries.add(null);
            }
        }
    }

    public Caller getCaller() {
        // Once found, the caller is returned again without another lookup until deleteCaller sets
        // it back to null.
        if (caller == null) {
            caller = CDDic.getCaller(functionName);
        }
        return caller;
    }

    public void deleteCaller() {
        caller = null;
    }

    public void changeNulls(){
        if (entries != null) {
            int i = 0;
            for (CompostVariable v : entries) {
                if (v != null) {
                    if (v.variables == null || v.variables.size() <= 0) {
                        // set only replaces an element, so calling it inside the for-each is
                        // allowed; i tracks v's index.
                        entries.set(i, null);
                    } else {
                        if (v.variables.get(0).type == Variable.Type.NULL) {
                            entries.set(i, null);
                        } else {
                            v.changeNulls();
                        }
                    }
                }
                i++;
            }
        }
    }

}
