/*
 * Progress callbacks from FromAssets: copied matches against listing size, then completion.
 */
package com.valrerix.engine.Core.Components.ProjectController.Extends.FromAssets;

public interface Listener {

    void onFinish();

    void onProgressChange(int current, int total);
}
