package com.valrerix.engine.Engines.Engine.TextRender.Lib;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.TextRender.Font;

/**
 * One text placed in the world, queued on FontRenderer3D for a frame.
 */
public class Text3DRender {
    public Component component;
    public Font font;
    public String text;
    public float scale = 1;
    public ColorINT colorINT;
    public float globalSizeX, globalSizeY;
    public final float[] modelMatrix = new float[16];
}
