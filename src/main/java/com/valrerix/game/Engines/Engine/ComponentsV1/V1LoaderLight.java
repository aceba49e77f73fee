/*
 * Legacy light record holding colour, intensity, angles, size and shadow resolution. toLight maps
 * the light type and fills the remaining Light constructor slots with fixed values.
 */
package com.valrerix.game.Engines.Engine.ComponentsV1;

import android.graphics.Color;

import com.valrerix.game.Engines.Engine.Color.ColorINT;
import com.valrerix.game.Engines.Engine.ComponentsV2.Light.Light;

import java.io.Serializable;

import serialization.SerializedField;

@Deprecated
public class V1LoaderLight implements Serializable {

    /**
     * Defaults to opaque white, with all four ARGB channels at 255.
     */
    @SerializedField
    public ColorINT color = new ColorINT(Color.argb(255, 255, 255, 255));
    @SerializedField
    public float intensity = 1f;
    @SerializedField
    public float angle = 30;
    @SerializedField
    public LightType type = LightType.Point;

    /**
     * diameter starts at 10, while distance and max_angle start at 0.
     */
    @SerializedField
    public float diameter = 10, distance, max_angle;
    @SerializedField
    public int shadowResolution;

    public enum LightType {
        Sun,
        Directional,
        Spot,
        Point;

        public static LightType[] getAll() {
            // Returns a new array in declaration order.
            return new LightType[]{LightType.Sun, LightType.Directional, LightType.Spot, LightType.Point};
        }

    }

    /**
     * Starts at Sun and switches only for Spot or Point, so Sun, Directional and a null type all
     * give Sun.
     */
    public Light toLight() {
        Light.LightType lightType = Light.LightType.Sun;
        if (type == LightType.Spot) {
            lightType = Light.LightType.Spot;
        }
        if (type == LightType.Point) {
            lightType = Light.LightType.Point;
        }

        // The stored fields fill their positions in the constructor call, and literal values fill
        // the rest, so the argument order must match Light's constructor.
        return new Light(lightType, intensity, color, diameter, distance,
                1, shadowResolution, true, angle,
                max_angle, 0.006f, 0.05f, false, 0, 0.5f);
    }


    @Deprecated
    public V1LoaderLight() {
    }

}
