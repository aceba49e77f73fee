/*
 * Single no-argument task; JavaJar.execute runs one and logs whatever it throws.
 */
package com.valrerix.engine.Core.Components.JCompiller;

public interface Interface {
    void run();
}
