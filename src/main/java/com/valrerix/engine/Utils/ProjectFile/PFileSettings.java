package com.valrerix.engine.Utils.ProjectFile;

/**
 * How a PFile shows in a tree: its depth and whether its children are unfolded.
 */
public class PFileSettings {
    public int depth;
    public boolean open;
    public boolean shadow;

    public PFileSettings(int depth, boolean open) {
        this.depth = depth;
        this.open = open;
    }

    public PFileSettings copy() {
        PFileSettings settings = new PFileSettings(depth, open);
        settings.shadow = shadow;
        return settings;
    }
}
