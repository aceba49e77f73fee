/*
 * Single no-argument callback, onFinish, that implementers run when notified.
 */
package com.valrerix.engine.Engines.Graphics.VOS;

public interface StoreListener {

    public void onFinish();

}
