/*
 * Checks rotation four ways. A script adds 30 to the Euler y angle of its object's rotation each
 * frame. Angles typed into the transform inspector must survive together. A quaternion and its
 * matrix form must turn a vector alike, with the matrix also adding translation. Vector3.lerp must
 * change the vector it is called on.
 */
package com.valrerix.engine.Engines.Engine.Quaternion;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.EditorPage;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.MagicScript.MagicScript;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.AttachedScripts;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;

import com.valrerix.engine.Engines.Engine.World.World;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class QuaternionTest {

    @Test
    public void scriptTurnsItsObjectThroughTheQuaternionEulerMembers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Core.onStart(activity);
        ProjectController.loadProject("QuaternionTest", activity);
        // Each repeat reads the rotation, adds 30 degrees to its y angle and writes it back.
        MagicScript script = new MagicScript("cls Turn {\n Quaternion r;\n fun repeat() {\n  r = myObject.transform.rotation;\n"
                + "  r.y = r.y + 30;\n  myObject.transform.rotation = r;\n }\n}\n");
        script.folder = "Scripts";
        script.file = "Turn.ms";
        script.compile(activity, null);
        GameObject object = new GameObject("object");
        object.setObjectScripts(new ObjectScripts(new ArrayList<>(Arrays.asList(new AttachedScripts("Scripts", "Turn.ms", true, new ArrayList<>())))));
        World world = new World();
        world.getObjects().add(object);
        GameController.startGame(activity);
        try {
            // Two frames turn the object 0 → 30 → 60 degrees about y.
            for (int frame = 0; frame < 2; frame++) Engine.updateWorld(world, frame);
        } finally {
            GameController.stopGame(activity);
        }
        // Turning (1, 0, 0) by 60 degrees about y gives x = cos 60 = 0.5 and |z| = sin 60 ≈ 0.866;
        // the absolute value leaves the sign of z unchecked.
        Vector3 turned = object.getTransform().getRotation().rotateVector(new Vector3(1, 0, 0), new Vector3());
        assertEquals(0.5f, turned.x, 1e-3f);
        assertEquals(0.866f, Math.abs(turned.z), 1e-3f);
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
            instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                    "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
    public void rotationTypedInTheInspectorKeepsAllThreeAngles() {
        // try/finally resets the static OGLES.host even when an assertion fails.
        try {
            EditorPage page = new EditorPage();
            page.newObject("Cube");
            GameObject cube = Core.editor.inspectorConfig.selectedGameObject;
            page.transformTab();
            // The label is read from the string resource, so it matches the text the inspector
            // shows.
            String rotation = page.activity.getString(R.string.activity_editor_inspector_rotation);
            // Each axis is typed in its own edit, so each edit must keep the angles typed before
            // it.
            page.type(rotation, "X", "30");
            page.type(rotation, "Y", "50");
            page.type(rotation, "Z", "70");
            // The rotation must stay a unit quaternion, within 1e-3.
            assertEquals(1.0, cube.transform.getRotation().getNorm(), 1e-3);
            Vector3 euler = cube.transform.getRotation().getEuler();
            // All three angles come back within 0.1 degrees of what was typed.
            assertEquals(30f, euler.x, 0.1f);
            assertEquals(50f, euler.y, 0.1f);
            assertEquals(70f, euler.z, 0.1f);
        } finally {
            OGLES.host = null;
        }
    }

    @Test
    public void rotationMatrixAndQuaternionTurnAVectorTheSameWay() {
        // 90 degrees about +Y: x goes to -z.
        Quaternion q = Quaternion.createFromAxisAngle(0, 1, 0, Math.toRadians(90));
        Vector3 byQuaternion = q.rotateVector(new Vector3(1, 0, 0), new Vector3());
        assertEquals(0f, byQuaternion.x, 1e-5f);
        assertEquals(-1f, byQuaternion.z, 1e-5f);

        float[] m = new float[16];
        Mathf.convertQuaternionToMatrix4f(q, m, false);
        // In column-major order index 12 is the x translation, so points moved by the matrix gain
        // 5 in x.
        m[12] = 5;
        Matrix4 matrix = new Matrix4();
        matrix.setCollumMajor(m);
        // The point (1, 0, 0) turns to (0, 0, -1), then the translation adds 5: (5, 0, -1).
        Vector3 byMatrix = matrix.multQuick(new Vector3(1, 0, 0), new Vector3());
        assertEquals(5f, byMatrix.x, 1e-5f);
        assertEquals(-1f, byMatrix.z, 1e-5f);
        // A normal takes only the rotation, so x stays 0 despite the translation of 5.
        Vector3 direction = matrix.multNormalQuick(new Vector3(1, 0, 0), new Vector3());
        assertEquals(0f, direction.x, 1e-5f);
    }

    @Test
    public void lerpMovesTheVectorItselfTowardTheTarget() {
        // Transform's network easing calls position.lerp(target, t) and keeps no result.
        Vector3 position = new Vector3(0, 0, 0);
        // 0 + 0.25 × (10 - 0) = 2.5, written into position itself.
        position.lerp(new Vector3(10, 0, 0), 0.25f);
        assertEquals(2.5f, position.x, 1e-5f);
        // t = 5 is clamped: 2.5 + 5 × 7.5 would be 40, but the vector stops at the target, 10.
        position.lerp(new Vector3(10, 0, 0), 5f);
        assertEquals(10f, position.x, 1e-5f);
    }
}
