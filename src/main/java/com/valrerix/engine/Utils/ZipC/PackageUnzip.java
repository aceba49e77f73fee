/*
 * Plain holder of a pack ID, a list of file names and a project name, all public and stored as
 * given.
 */
package com.valrerix.engine.Utils.ZipC;

import java.util.ArrayList;

public class PackageUnzip {
    public String packID;
    public ArrayList<String> files;
    public String projectName;

    public PackageUnzip(String packID, ArrayList<String> files, String projectName) {
        this.packID = packID;
        this.files = files;
        this.projectName = projectName;
    }
}
