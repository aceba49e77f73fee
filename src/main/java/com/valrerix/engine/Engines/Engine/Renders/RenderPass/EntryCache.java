/*
 * Holds the last float, color and Vector2 sent for one material entry; sentAnyFloat marks whether
 * any float was sent.
 */
package com.valrerix.engine.Engines.Engine.Renders.RenderPass;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;

public class EntryCache {
    public transient float lastSentFloat;
    public transient boolean sentAnyFloat;
    public transient int lastSentColor;
    public transient Vector2 lastSentVector2 = null;
}
