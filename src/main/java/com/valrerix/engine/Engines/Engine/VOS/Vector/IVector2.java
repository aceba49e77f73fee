/*
 * Mutable pair of integer coordinates that Java can serialize; both fields are marked for Gson's
 * Expose filter.
 */
package com.valrerix.engine.Engines.Engine.VOS.Vector;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class IVector2 implements Serializable {
    @Expose
    public int x, y;

    public IVector2() {
        x = 0;
        y = 0;
    }

    /**
     * Sets both components to one value, so IVector2(3) is (3, 3).
     */
    public IVector2(int i) {
        x = i;
        y = i;
    }

    public IVector2(int x, int y) {
        this.x = x;
        this.y = y;
    }

}
