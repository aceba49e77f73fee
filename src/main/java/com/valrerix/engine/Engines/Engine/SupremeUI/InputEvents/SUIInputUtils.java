/*
 * Hit-tests the engine's current touches against a rectangle in game-view coordinates and returns
 * the first touch inside it, or null when none is.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.InputEvents;

import JAVARuntime.GUIUtils;

import com.valrerix.engine.Activities.Editor.Editor3DFragment;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Input.Input;
import com.valrerix.engine.Engines.Input.VOS.Touch;

import java.util.List;

public class SUIInputUtils {
    /**
     * Scans Input.touchs in list order, so when several touches qualify the earliest one wins;
     * null touches and touches the filter rejects are skipped.
     */
    public static Touch determineTouch(int x, int y, int w, int h, GUIUtils.TouchFilter filter, Vector2 transformationModifications) {
        final List<Touch> oldTouchs = Input.touchs;

        for (int i = 0; i < oldTouchs.size(); i++) {
            Touch touch = oldTouchs.get(i);

            if (touch == null) continue;
            if (!GUIUtils.applyFilter(touch, filter)) continue;
            // Touches over a floating editor panel are ignored, but only while the editor's static
            // handle is set.
            if (Editor3DFragment.staticCalls != null && Editor3DFragment.staticCalls.getPanelsController().isTouchInsideAnyFloatingPanel(touch)) continue;

            Vector2 position = touch.getGameViewPosition(transformationModifications);

            // Bounds are inclusive on both ends: with x = 10 and w = 20, positions 10 through 30
            // hit.
            if (position.x >= x && position.x <= x + w) {
                if (position.y >= y && position.y <= y + h) {
                    return touch;
                }
            }
        }

        return null;
    }
}
