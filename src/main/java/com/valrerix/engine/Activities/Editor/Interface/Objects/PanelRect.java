/*
 * Size description. Width and height default to the MATCH_PARENT constant, and matrix defaults to
 * Global rather than Local.
 */
package com.valrerix.engine.Activities.Editor.Interface.Objects;

public class PanelRect {
    public static final float WRAP_CONTENT = -4.8648486E8f;
    public static final float MATCH_PARENT = -4.6848467E8f;
    public float width = MATCH_PARENT;
    public float height = MATCH_PARENT;
    public Matrix matrix = Matrix.Global;

    public enum Matrix{
        Global,
        Local
    }
}
