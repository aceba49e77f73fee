package com.valrerix.engine.Core.Components.ProjectController.Utils;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Contents of a project's _EDITOR/pv.config: the app version that last saved the project, when it
 * was last opened and the store packages installed into it.
 */
public class ProjectVersion {
    @Expose
    public int appVersionCode;
    @Expose
    public String appVersionName = "";
    @Expose
    public String lastOpen = "";
    @Expose
    private List<DownloadedPackage> downloadedPackages = new ArrayList<>();

    public List<DownloadedPackage> getDownloadedPackages() {
        // Older pv.config files have no list, and Gson leaves the field null for them.
        if (downloadedPackages == null) downloadedPackages = new ArrayList<>();
        return downloadedPackages;
    }
}
