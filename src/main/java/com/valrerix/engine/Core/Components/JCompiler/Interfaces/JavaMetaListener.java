/*
 * Adds argument-free compile-error and compile-finish callbacks to the JCompiller meta listener.
 */
package com.valrerix.engine.Core.Components.JCompiler.Interfaces;

public interface JavaMetaListener extends com.valrerix.engine.Core.Components.JCompiller.JavaMetaListener {

    void onCompileErrors();

    void onCompileFinish();

}
