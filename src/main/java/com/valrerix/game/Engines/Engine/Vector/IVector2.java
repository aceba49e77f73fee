/*
 * Holds a pair of integer coordinates marked with SerializedField, set through one of three
 * constructors.
 */
package com.valrerix.game.Engines.Engine.Vector;

import java.io.Serializable;

import serialization.SerializedField;

public class IVector2 implements Serializable {
    @SerializedField
    public int x = 0, y = 0;

    /**
     * Sets both coordinates to the same value, so new IVector2(4) gives (4, 4).
     */
    public IVector2(int xy){
        x = y = xy;
    }

    public IVector2(){
    }

    public IVector2(int x, int y){
        this.x = x;
        this.y = y;
    }
}
