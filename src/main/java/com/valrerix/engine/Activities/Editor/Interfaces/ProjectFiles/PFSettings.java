package com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles;

import com.valrerix.engine.Core.Components.ProjectController.PFOptions;

/**
 * How the files panels list a folder. Stored as JSON in the "pf" settings folder
 * (pfsettings.config); a missing or unreadable file gives these defaults.
 */
public class PFSettings {
    public PFOptions.Order order = PFOptions.Order.Alphabetical;
    public boolean inverse = false;
    public boolean showHide = false;
    public boolean showextension = false;
    public boolean foldersOnTop = true;
}
