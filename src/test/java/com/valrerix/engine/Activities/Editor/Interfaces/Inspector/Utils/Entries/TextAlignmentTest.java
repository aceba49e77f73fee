/*
 * One test that makes an empty object, adds UI Text through Add component, presses the Text
 * alignment entry's centre button and reads the alignment back from the component. The native
 * batcher and RGBA4 texture classes are instrumented and shadowed so the editor page can run
 * without native libraries.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Entries;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.EditorPage;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIText;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A UI Text added from Add component is centred by its Text alignment entry's centre button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class TextAlignmentTest {

    @After
    public void tearDown() {
        // OGLES.host is static, so it is cleared for the next test's page.
        OGLES.host = null;
    }

    @Test
    public void centerButtonCentersTheText() {
        EditorPage page = new EditorPage();
        page.newObject("Empty");
        page.addComponent("UI Text");
        View inspector = page.activity.findViewById(R.id.rigth_panel);
        // The search is limited to the right panel, where the inspector's entries are.
        inspector.findViewById(R.id.center).performClick();
        assertEquals(UIText.Alignment.Center, Core.editor.inspectorConfig.selectedGameObject.findComponent(UIText.class).getAlignment());
    }
}
