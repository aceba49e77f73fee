/*
 * Opens an unreadable world file through the files panel and polls frames until the example
 * world's Ground object exists. It then selects Ground, adds a model collider through the editor
 * harness, and checks that the collider has loaded vertex data. The collider is found by scanning
 * Ground's collider components for the one whose shape is Model.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valrerix.engine.Activities.Editor.Panels.Files.FilesUtils;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.EditorPlay;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.ShadowNativeLibraries;
import com.valrerix.engine.Utils.ProjectFile.PFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

/** A model collider added from the component menu to the example world's ground (an engine model) loads that model. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class ModelColliderTest {

    @Test
    public void modelColliderLoadsTheGroundsModel() throws Exception {
        EditorPlay editor = new EditorPlay();
        // A world the files panel can't read opens as the example world.
        File broken = new File(ProjectController.getLoadedProjectLocation(), "Files/Worlds/Broken.world");
        // The file sits in the loaded project's Worlds folder, and its text is not valid world
        // data.
        try (FileWriter out = new FileWriter(broken)) {
            out.write("not a world");
        }
        FilesUtils.onOpen(new PFile(broken.getPath()), editor.activity);
        GameObject ground = null;
        // Polls up to 100 frames, 20 ms apart, until Ground appears, since the world may load over
        // several frames. assertNotNull fails if it never appears.
        for (int i = 0; i < 100 && ground == null; i++) {
            Thread.sleep(20);
            editor.frames(1);
            ground = editor.object("Ground");
        }
        assertNotNull(ground);

        // Selecting Ground through the event listeners, then one frame, makes it the object
        // addComponent works on.
        Core.eventListeners.selectGameObject(ground);
        editor.frames(1);
        editor.addComponent("Model Collider");
        editor.frames(3);
        Collider model = null;
        // The loop keeps the last collider whose shape is Model. If none matches, model stays null
        // and the assertion below throws NullPointerException.
        for (Component c : ground.findComponents(Component.Type.Collider))
            if (((Collider) c).shape == Collider.Type.Model) model = (Collider) c;
        // The message is the model file, so a failure shows which model was tried.
        assertTrue(model.modelFile, model.getVertex() != null);
    }
}
