/*
 * Callback interface that receives one string per update call.
 */
package com.valrerix.engine.Core.Components.JCompiller;

public interface JCompilerToActivity {
    void update(String s);
}
