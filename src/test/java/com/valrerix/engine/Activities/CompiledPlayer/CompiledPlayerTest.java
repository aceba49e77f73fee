package com.valrerix.engine.Activities.CompiledPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.widget.VideoView;

import com.valrerix.engine.Activities.MainActivity;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CompiledPlayerTest {

    private static Activity follow(Class<? extends Activity> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void compiledAssetsOpenTheCompiledPlayer() throws Exception {
        // The app's assets with a compiled/ folder, as a built game ships them.
        File apk = File.createTempFile("compiled", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/compiled/Files/Worlds/Main.world"));
            out.write("{}".getBytes("UTF-8"));
            out.closeEntry();
        }
        AssetManager.class.getMethod("addAssetPath", String.class)
                .invoke(RuntimeEnvironment.getApplication().getAssets(), apk.getPath());

        Robolectric.buildActivity(MainActivity.class).setup();
        CompilledIntro intro = (CompilledIntro) follow(CompilledIntro.class);
        shadowOf((VideoView) intro.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
        follow(CompilledPermisions.class);
        Activity player = follow(CompiledPlayer.class);

        assertEquals(ProjectController.COMPILED, ProjectController.getLoadedProjectName());
        assertFalse(player.isFinishing());
    }
}
