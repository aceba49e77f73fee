package com.valrerix.engine.Core.Components.ProjectController.Utils;

public interface VersionController2Editor {
    void exitZeroEditor();
}
