/*
 * Single no-argument action; the file-panel injections wrap runtime callbacks in it to pass to
 * JavaJar.execute.
 */
package com.valrerix.engine.Core.Components.JCompiler.Interfaces;

public interface Interface {

    void run();
}
