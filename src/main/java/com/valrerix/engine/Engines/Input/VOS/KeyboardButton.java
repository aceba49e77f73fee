/*
 * Holds the state of one keyboard button: its names, a case flag, the time held, five state flags
 * and three "Setted" flags. toJAVARuntime builds one JAVARuntime.KeyboardButton wrapper around
 * this object and caches it.
 */
package com.valrerix.engine.Engines.Input.VOS;

public class KeyboardButton {

    public String name;
    public String printableName;
    public boolean upperCase;

    public float pressedTime;

    public boolean down = false,
            pressed = false,
            longDown = false,
            longPressed = false,
            up = false;

    public boolean downSetted = false,
            upSetted = false,
            longSetted = false;

    JAVARuntime.KeyboardButton run;

    public KeyboardButton(){

    }

    /**
     * The wrapper is created on the first call; every later call returns the same cached instance.
     */
    public JAVARuntime.KeyboardButton toJAVARuntime(){
        if(run == null)
            run = new JAVARuntime.KeyboardButton(this);
        return run;
    }

}
