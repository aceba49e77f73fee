package com.valrerix.engine.Engines.Graphics.RTCC;

/**
 * A named integer of a shader; the source is compiled with "#define name value".
 */
public class RTCCInt {
    public final String name;
    public int value;

    public RTCCInt(String name, int value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public RTCCInt clone() {
        return new RTCCInt(name, value);
    }
}
