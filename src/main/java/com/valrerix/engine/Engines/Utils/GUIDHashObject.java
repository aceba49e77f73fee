/*
 * Each instance gets a fixed hash, made once in the constructor from the hashCode of a random UUID
 * string. equals stays the Object default.
 */
package com.valrerix.engine.Engines.Utils;

import com.valrerix.engine.Utils.StringFunctions.StringUtils;

public class GUIDHashObject {
    private final int hash;

    public GUIDHashObject(){
        String guid = StringUtils.randomUUID();
        int newHash = guid.hashCode();

        hash = newHash;
    }

    @Override
    public int hashCode() {
        return internalHashCode();
    }

    public int internalHashCode(){
        return hash;
    }
}
