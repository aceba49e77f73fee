/*
 * Holds bake options for Gson serialization: one exposed clear color, which defaults to
 * ColorINT(148, 203, 255).
 */
package com.valrerix.engine.Engines.Engine.World.Settings;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;

import java.io.Serializable;

import com.google.gson.annotations.Expose;

public class BakeSettings implements Serializable {

    @Expose
    public ColorINT clearColor = new ColorINT(148, 203, 255);

}
