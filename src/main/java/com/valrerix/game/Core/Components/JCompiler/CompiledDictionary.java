/*
 * A serializable holder whose list of ClassDic entries starts empty, so it is never null after
 * construction.
 */
package com.valrerix.game.Core.Components.JCompiler;

import java.io.Serializable;
import java.util.ArrayList;

import serialization.SerializedField;

public class CompiledDictionary implements Serializable {
    @SerializedField
    public ArrayList<ClassDic> javaScripts;

    public CompiledDictionary(){
        this.javaScripts = new ArrayList<ClassDic>();
    }

}
