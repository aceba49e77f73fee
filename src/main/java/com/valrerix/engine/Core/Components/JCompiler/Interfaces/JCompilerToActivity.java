/*
 * Adds a message-taking update method to the JCompiller activity bridge interface.
 */
package com.valrerix.engine.Core.Components.JCompiler.Interfaces;

public interface JCompilerToActivity extends com.valrerix.engine.Core.Components.JCompiller.JCompilerToActivity {
    void update(String msg);
}
