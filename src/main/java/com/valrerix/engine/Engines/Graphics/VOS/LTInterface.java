/*
 * Declares a path-based String load, plus an overload that also takes a fallback path.
 */
package com.valrerix.engine.Engines.Graphics.VOS;

public interface LTInterface {
    String load(String path);

    String load(String path, String fallbackPath);
}
