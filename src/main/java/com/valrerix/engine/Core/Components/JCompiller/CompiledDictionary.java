/*
 * Serializable, Gson-exposed list of ClassDic entries, created empty by the constructor so callers
 * can add to it without a null check.
 */
package com.valrerix.engine.Core.Components.JCompiller;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class CompiledDictionary implements Serializable {

    @Expose
    public ArrayList<ClassDic> javaScripts;

    public CompiledDictionary(){
        javaScripts = new ArrayList<>();
    }

}
