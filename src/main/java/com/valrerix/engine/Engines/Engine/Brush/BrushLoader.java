package com.valrerix.engine.Engines.Engine.Brush;

import java.util.ArrayList;
import java.util.List;

/**
 * The brushes the engine keeps loaded. Once a frame each brush counts another frame without use
 * and frees its texture and alpha matrix when they have gone unused for long.
 */
public class BrushLoader {
    public final List<Brush> brushes = new ArrayList<>();

    public void update() {
        synchronized (brushes) {
            for (int i = 0; i < brushes.size(); i++) {
                brushes.get(i).update();
            }
        }
    }
}
