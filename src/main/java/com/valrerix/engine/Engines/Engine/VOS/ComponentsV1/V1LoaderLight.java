/*
 * Holds a light's saved V1 settings, read through the Gson-exposed fields, and upgrade builds a V2
 * Light from them. The constructor sets most defaults, while max_angle, distance and
 * shadowResolution start at zero.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import android.graphics.Color;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Light.Light;

import java.io.Serializable;

@Deprecated
public class V1LoaderLight implements Serializable {
    @Expose
    public float intensity;
    @Expose
    public float angle;
    @Expose
    public float max_angle;
    @Expose
    public float distance;
    @Expose
    public float diameter;
    @Expose
    public ColorINT color;
    @Expose
    public int shadowResolution;
    @Deprecated
    public enum Type{Sun, Directional, Spot, Point}
    @Expose
    public Type type;

    /**
     * Defaults: opaque white, intensity 1, angle 30, a point light with diameter 10.
     */
    @Deprecated
    public V1LoaderLight() {
        color = new ColorINT(Color.argb(255,255,255,255));
        intensity = 1;
        angle = 30;
        type = Type.Point;
        diameter = 10;
    }

    /**
     * Null type maps to Sun. The V2 settings that V1 lacked get fixed values here.
     */
    public Light upgrade(){
        // Sun needs no test of its own because it is the starting value.
        Light.Type v2Type = Light.Type.Sun;

        if(type == Type.Directional){
            v2Type = Light.Type.Directional;
        }

        if(type == Type.Spot){
            v2Type = Light.Type.Spot;
        }

        if(type == Type.Point){
            v2Type = Light.Type.Point;
        }

        // Intensity, color, diameter, distance, shadowResolution, angle and max_angle carry over
        // unchanged, and the literal arguments fill the settings that V1 never stored.
        return new Light(v2Type, intensity, color, diameter, distance, 1.0f, shadowResolution, true, angle, max_angle,
                0.006f, 0.05f, false, 0,0.5f,0);
    }
}
