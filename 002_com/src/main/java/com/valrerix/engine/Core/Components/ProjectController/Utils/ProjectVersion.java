package com.valrerix.engine.Core.Components.ProjectController.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Contents of a project's _EDITOR/pv.config: the app version that last saved the project, when it
 * was last opened and the store packages installed into it.
 */
public class ProjectVersion {
    public int appVersionCode;
    public String appVersionName = "";
    public String lastOpen = "";
    private List<DownloadedPackage> downloadedPackages = new ArrayList<>();

    public List<DownloadedPackage> getDownloadedPackages() {
        // Older pv.config files have no list, and Gson leaves the field null for them.
        if (downloadedPackages == null) downloadedPackages = new ArrayList<>();
        return downloadedPackages;
    }
}
