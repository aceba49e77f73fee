/*
 * Landscape editor variant: it sets loadedOrientation before handing off to the shared
 * EditorActivity setup in super.onCreate.
 */
package com.valrerix.engine.Activities.Main.Activities;

import android.os.Bundle;

public class EditorActivityLandScape extends EditorActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        loadedOrientation = LoadedOrientation.LandScape;
        super.onCreate(savedInstanceState);
    }
}
