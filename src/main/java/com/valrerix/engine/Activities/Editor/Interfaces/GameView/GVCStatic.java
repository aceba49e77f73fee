/*
 * Holds one shared GameViewConfig in a public static field annotated with Gson's Expose.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.GameView;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GVCStatic implements Serializable {
    @Expose
    public static GameViewConfig gameViewConfig;
}
