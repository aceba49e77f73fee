/*
 * Serializable holder of one class name, whose field is marked with @Expose so Gson includes it
 * when exposure filtering is enabled.
 */
package com.valrerix.engine.Core.Components.JCompiller;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ClassDic implements Serializable {
    @Expose
    public String className;

    public ClassDic(String className){
        this.className = className;
    }
}
