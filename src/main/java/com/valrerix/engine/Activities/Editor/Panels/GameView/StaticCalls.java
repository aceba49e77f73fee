/*
 * Hook through which other code reads the game view's rect and visibility.
 */
package com.valrerix.engine.Activities.Editor.Panels.GameView;

import com.valrerix.engine.Activities.Editor.Interface.Objects.PercentageRect;

public interface StaticCalls {
   public PercentageRect getRect();
   public boolean isVisible();
}
