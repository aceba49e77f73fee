/*
 * Wraps one integer, texturesQuantity, which the constructor sets.
 */
package com.valrerix.engine.Engines.Graphics.VOS;

public class MaterialAttach {
    public int texturesQuantity;

    public MaterialAttach(int texturesQuantity) {
        this.texturesQuantity = texturesQuantity;
    }
}
