package com.valrerix.engine.Core.Components.Settings.Editor;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;

/**
 * How the editor draws one kind of gizmo: the mesh, whether it comes from the assets, the shader,
 * an optional texture, the colour and wire-frame drawing.
 */
public class Gizmo {
    public String MESH;
    public boolean MESH_FROM_ASSETS;
    public String SHADER;
    public String TEXTURE;
    public ColorINT color;
    public boolean wireFrame;

    public Gizmo(String mesh, boolean meshFromAssets, String shader, String texture, ColorINT color, boolean wireFrame) {
        this.MESH = mesh;
        this.MESH_FROM_ASSETS = meshFromAssets;
        this.SHADER = shader;
        this.TEXTURE = texture;
        this.color = color;
        this.wireFrame = wireFrame;
    }
}
