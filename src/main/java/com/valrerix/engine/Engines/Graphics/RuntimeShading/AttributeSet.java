/*
 * Wraps one integer location; the constructor always overwrites the -1 default.
 */
package com.valrerix.engine.Engines.Graphics.RuntimeShading;

public class AttributeSet {
    public int loc = -1;

    public AttributeSet(int loc) {
        this.loc = loc;
    }
}
