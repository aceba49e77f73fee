/*
 * Uses the EditorPage harness to create a cube, add a box collider from the component menu and
 * type into its inspector. It then reads the collider's world matrix and its braneVan field.
 * tearDown clears the static OGLES.host after each test.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.EditorPage;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A box collider added from Add component is moved by the offset typed into its inspector, and its Nav mesh switch
 * gives it a nav mesh and takes it away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class ColliderInspectorTest {

    @After
    public void tearDown() {
        OGLES.host = null;
    }

    @Test
    public void colliderTakesItsOffsetAndNavMeshFromTheInspector() {
        EditorPage page = new EditorPage();
        page.newObject("Cube");
        // The new cube is the inspector's selected object, so the collider added next lands on it.
        GameObject cube = Core.editor.inspectorConfig.selectedGameObject;
        page.addComponent("Box Collider");
        Collider collider = cube.findComponent(Collider.class);
        // Typing 2 into the Y field of Offset must raise the collider. Element 13 of the
        // column-major world matrix is the y translation, expected to be the cube's global y plus
        // 2.
        page.type("Offset", "Y", "2");
        assertEquals(cube.transform.getGlobalPosition().y + 2f, collider.worldMatrix[13], 1e-4f);

        // Clicking the switch and drawing two frames must set braneVan.
        page.click("Nav mesh");
        page.frames(2);
        assertNotNull(collider.braneVan);
        // The components tab is reopened before the second click, which must clear braneVan again.
        page.componentsTab();
        page.click("Nav mesh");
        page.frames(2);
        assertNull(collider.braneVan);
    }
}
