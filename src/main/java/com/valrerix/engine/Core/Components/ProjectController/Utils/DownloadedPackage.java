package com.valrerix.engine.Core.Components.ProjectController.Utils;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A store package installed into a project, with the files of it that the editor uses.
 */
public class DownloadedPackage {
    @Expose
    public String packID;
    @Expose
    public List<String> usefulFiles = new ArrayList<>();

    public DownloadedPackage() {
    }

    public DownloadedPackage(String packID, List<String> usefulFiles) {
        this.packID = packID;
        if (usefulFiles != null) this.usefulFiles = usefulFiles;
    }
}
