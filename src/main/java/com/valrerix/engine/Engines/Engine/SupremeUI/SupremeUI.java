/*
 * Holds the four SUI subsystems, each created with the object and never replaced. onSurfaceCreated
 * forwards to the theme, and preUpdate runs layout calculation, matrix calculation and input
 * pre-update in that order, each inside its own profiler section when profiling is active. The
 * getters return these same instances, so callers share their state.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI;

import com.valrerix.engine.Activities.Editor.Panels.Profiler.Profile;
import com.valrerix.engine.Activities.Editor.Panels.Profiler.ProfilerV2;
import com.valrerix.engine.Engines.Engine.SupremeUI.InputEvents.SUIInputEvent;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.SUILayoutController;
import com.valrerix.engine.Engines.Engine.SupremeUI.Matrix.SUIMatrixCalculator;
import com.valrerix.engine.Engines.Engine.SupremeUI.Theme.SUITheme;

public class SupremeUI {

    private final SUILayoutController layoutController = new SUILayoutController();
    private final SUIMatrixCalculator matrixCalculator = new SUIMatrixCalculator();
    private final SUIInputEvent inputEvent = new SUIInputEvent();
    private final SUITheme theme = new SUITheme();

    /**
     * Only the theme is told about surface creation; the other three subsystems are not.
     */
    public void onSurfaceCreated(){
        theme.onSurfaceCreated();
    }

    public void preUpdate(){

        // When profiling is off the profile stays null and pop receives null.
        Profile profile = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Calculate layouts") : null;
        layoutController.calculateLayouts();
        ProfilerV2.pop(profile);

        profile = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Matrix update") : null;
        matrixCalculator.calculate();
        ProfilerV2.pop(profile);

        profile = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Input update") : null;
        inputEvent.preUpdate();
        ProfilerV2.pop(profile);

    }

    public SUITheme getTheme() {
        return theme;
    }

    public SUILayoutController getLayoutController() {
        return layoutController;
    }

    public SUIMatrixCalculator getMatrixCalculator() {
        return matrixCalculator;
    }

    public SUIInputEvent getInputEvent() {
        return inputEvent;
    }
}
