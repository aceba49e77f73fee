/*
 * Reads the editor's saved layout settings, falls back to default LayoutSettings when they are
 * missing or unparsable, and opens the editor subclass that matches the locked orientation. It
 * then closes itself with no transition animation.
 */
package com.valrerix.engine.Activities.Main.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonSyntaxException;
import com.valrerix.engine.Activities.Editor.LayoutSettings.LayoutSettings;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

public class ActivitySplashScreen extends AppCompatActivity {
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_splash_screen);

        this.context = this;
        openEditor();
    }


    public void openEditor() {
        Intent i = null;

        LayoutSettings settings = null;

        try {

            // Malformed JSON is only logged. A null result also leaves settings null, and the
            // default below is used instead.
            settings = Core.classExporter.getBuilder().fromJson(Core.classExporter.loadSettingJson("layout", "editor.config", context), LayoutSettings.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (settings == null) {

            settings = new LayoutSettings();
        }

        if (settings.getLockOrientation() == LayoutSettings.LockOrientation.Unlock) {

            i = new Intent(this, EditorActivityUnlock.class);

        } else if (settings.getLockOrientation() == LayoutSettings.LockOrientation.Portrait) {

            i = new Intent(this, EditorActivityPortrait.class);

        } else if (settings.getLockOrientation() == LayoutSettings.LockOrientation.Landscape) {

            i = new Intent(this, EditorActivityLandScape.class);
        }

        // The splash finishes before the editor starts, so back from the editor does not return
        // here. The zero animations make the switch instant.
        finish();

        startActivity(i);
        overridePendingTransition(0, 0);
    }
}
