/*
 * Holds one serializable boolean flag, false until set, written by setGarbageValue and read by
 * isGarbage.
 */
package com.valrerix.engine.Engines.Engine.VOS;

import java.io.Serializable;

public class Garbageable implements Serializable{

    private boolean garbage = false;

    public void setGarbageValue(boolean val){
        garbage = val;
    }

    public boolean isGarbage(){
        return garbage;
    }


}
