package com.valrerix.engine.Activities.CompiledPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.VideoView;

import com.valrerix.engine.Activities.MainActivity;
import com.valrerix.engine.Core.Components.Console.Log;
import com.valrerix.engine.Core.Components.JCompiler.JavaSourceCompiler;
import com.valrerix.engine.Core.Components.JCompiller.JavaMetaInfo;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ComponentsV2.JavaComponent.JavaComponent;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.engine.Engines.Engine.VOS.Animation.AnimationEntry;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody;
import com.valrerix.engine.Engines.Engine.VOS.Screen;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Graphics.OGL.HostGL;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Input.Input;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;
import com.valrerix.engine.Start;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class CompiledPlayerTest {

    private static final String MATERIALS = "/Files/Worlds//Main.meta/";
    private static final String SCRIPT = "import JAVARuntime.*;\n"
            + "import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;\n"
            + "public class Mover extends Component {\n"
            + "    public static int repeats, backDown;\n"
            + "    public void start() {\n"
            + "        ((AnimationPlayer) myObject.instance.getObjectComponents().findComponent(AnimationPlayer.class)).getAnimationsList().get(0).playInLoop();\n"
            + "    }\n"
            + "    public void repeat() {\n"
            + "        repeats++;\n"
            + "        if (com.valrerix.engine.Engines.Input.Input.getKey(\"android_back\").isDown()) backDown++;\n"
            + "    }\n"
            + "}\n";

    private static Activity follow(Class<? extends Activity> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A project folder as the editor leaves it: a world (its first world, "worldzero") with a
     * floor, a falling ball, an animated rig carrying a Java script and a camera; its material
     * files in the world's meta folder, an animation file, and the script with its compiled
     * classes.
     */
    private static File makeGame(Context context) throws Exception {
        File dir = Files.createTempDirectory("game").toFile();
        write(new File(dir, "_PROJECT/settings.config"), "{\"graphicsSettings\":{\"renderer\":\"Lite\"}}");
        String material = Core.classExporter.getBuilder().toJson(new Material());
        write(new File(dir, MATERIALS + "Floor.material"), material);
        write(new File(dir, MATERIALS + "Ball.material"), material);

        GameObject floor = new GameObject(new Transform("Floor", new Vector3(0, -1, 0), new Quaternion(), new Vector3(10, 1, 10)));
        floor.getObjectComponents().getComponentsList().add(new ModelRenderer("Engine/Primitives/Models/cube.obj", true, MATERIALS + "Floor.material"));
        floor.getObjectComponents().getComponentsList().add(new Collider(Collider.Type.BoxCollider));
        floor.getObjectPhysics().setPhysicsController(new Staticbody());
        GameObject ball = new GameObject(new Transform("Ball", new Vector3(0, 3, 0), new Quaternion()));
        ball.getObjectComponents().getComponentsList().add(new ModelRenderer("Engine/Primitives/Models/sphere.obj", true, MATERIALS + "Ball.material"));
        ball.getObjectComponents().getComponentsList().add(new Collider(Collider.Type.SphereCollider));
        ball.getObjectPhysics().setPhysicsController(new Rigidbody(5));

        GameObject bone = new GameObject("Bone");
        Animation animation = new Animation();
        animation.insertKeyFrame(0).insertFrameEntryByGUID(bone.getGuid().getDUPLICABLE_GUID()).storePosition(new Vector3(0, 0, 0));
        animation.insertKeyFrame(30).insertFrameEntryByGUID(bone.getGuid().getDUPLICABLE_GUID()).storePosition(new Vector3(0, 2, 0));
        write(new File(dir, "Files/Rise.anim"), animation.toJson());
        JavaComponent mover = new JavaComponent();
        mover.className = "Mover";
        GameObject rig = new GameObject("Rig", new AnimationPlayer(Collections.singletonList(new AnimationEntry("Files/Rise.anim"))), mover);
        rig.addChild(bone);

        GameObject camera = new GameObject(new Transform("Camera", new Vector3(0, 1, -6), new Quaternion()));
        camera.getObjectComponents().getComponentsList().add(new Camera());

        World world = new World();
        world.children.add(floor);
        world.children.add(ball);
        world.children.add(rig);
        world.children.add(camera);
        write(new File(dir, "worldzero"), world.serialize(context).toString());

        // The script, compiled where the editor's compiler puts a project's classes.
        File source = new File(dir, "Files/Scripts/Mover.java");
        write(source, SCRIPT);
        JavaMetaInfo meta = new JavaMetaInfo(source.getPath(), "", "Mover");
        assertEquals(1, JavaSourceCompiler.compile(Collections.singletonList(meta), new File(dir, ".meta/JavaClasses"), JavaSourceCompiler.classPath()).size());
        return dir;
    }

    private static void frames(Activity player, int count) {
        for (int i = 0; i < count; i++) Core.onDrawFrame(320, 240, null, null, player);
    }

    /**
     * The exported game, started as the user starts it: its objects are drawn with their
     * materials, it runs from the first frames (the ball falls, the animation plays, the script
     * repeats), no frame fails, and Back is down for one frame.
     */
    @Test
    public void exportedGameRunsFromItsFirstFrames() throws Exception {
        // Added to the app's assets as the start command's -Dstart.compiled does.
        Start.addCompiledAssets(makeGame(RuntimeEnvironment.getApplication()));

        Robolectric.buildActivity(MainActivity.class).setup();
        CompilledIntro intro = (CompilledIntro) follow(CompilledIntro.class);
        shadowOf((VideoView) intro.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
        follow(CompilledPermisions.class);
        Activity player = follow(CompiledPlayer.class);
        assertFalse(player.isFinishing());

        HostGL gl = new HostGL();
        OGLES.host = gl;
        int logs = Core.console.logsCount();
        Core.onSurfaceCreated(null, null, player, 320, 240);
        for (int i = 0; i < 200 && Core.worldController.worldToLoad == null; i++) Thread.sleep(25);
        frames(player, 1);
        World world = Core.worldController.loadedScene;
        GameObject ball = world.findGameObjectWithName("Ball");
        GameObject bone = world.findGameObjectWithName("Bone");
        Class<?> mover = Core.jCompiler.trySearchClass("Mover");
        assertNotNull(mover);

        frames(player, 11);
        // Drawn: the objects' materials came from the game's assets and the scene pass drew them.
        for (String name : new String[]{"Floor", "Ball"}) {
            ModelRenderer renderer = (ModelRenderer) world.findGameObjectWithName(name).getObjectComponents().getComponentsList().get(0);
            assertNotNull(name, renderer.material);
        }
        assertTrue(gl.passes.toString(), gl.passes.get("LiteSceneRenderer.drawShader") > 0);
        // Running: the ball falls, the rig's animation plays, the script repeats every frame. The animation moves by
        // game time, which Time gives from the tenth frame on as the mean of the frames' wall time, so the frames run
        // until a quarter second of it has passed.
        assertTrue(ball.transform.getPosition().y < 2.95f);
        for (int i = 0; i < 100 && bone.transform.getPosition().y <= 0.5f; i++, Thread.sleep(5)) frames(player, 1);
        assertTrue(bone.transform.getPosition().y > 0.5f);
        assertTrue(mover.getField("repeats").getInt(null) >= 10);
        // No frame failed, and the game's UI has the whole screen (no editor panels here).
        for (int i = logs; i < Core.console.logsCount(); i++) {
            Log log = Core.console.logAt(i);
            assertFalse(log.tittle + " " + log.message, "Exception".equals(log.tag));
        }
        assertTrue(Screen.width > 0);
        assertEquals(Screen.width, Screen.EditorBounds.widthPixels);

        // Back is down for the frame after the press, then released.
        player.onBackPressed();
        frames(player, 3);
        assertEquals(1, mover.getField("backDown").getInt(null));
        assertFalse(Input.getKey("android_back").isDown());
    }
}
