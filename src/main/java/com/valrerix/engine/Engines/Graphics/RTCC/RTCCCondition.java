package com.valrerix.engine.Engines.Graphics.RTCC;

/**
 * A named on/off switch of a shader; when on, the source is compiled with "#define name".
 */
public class RTCCCondition {
    public final String name;
    public boolean value;

    public RTCCCondition(String name) {
        this.name = name;
    }

    public RTCCCondition(String name, boolean value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public RTCCCondition clone() {
        return new RTCCCondition(name, value);
    }
}
