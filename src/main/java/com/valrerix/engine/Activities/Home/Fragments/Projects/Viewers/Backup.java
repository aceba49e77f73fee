/*
 * Holds a backup's display title and zip file, both set once at construction and only read
 * afterwards.
 */
package com.valrerix.engine.Activities.Home.Fragments.Projects.Viewers;

import java.io.File;

/**
 * A backup zip in the backups directory.
 */
public class Backup {
    private String tittle;
    private File file;

    public Backup(String tittle, File file) {
        this.tittle = tittle;
        this.file = file;
    }

    public String getTittle() {
        return tittle;
    }

    public File getFile() {
        return file;
    }
}
