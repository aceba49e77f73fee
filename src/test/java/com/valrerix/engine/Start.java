package com.valrerix.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.World.World;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The start command: runs the app in Robolectric from MainActivity (or from the screen named by
 * -Dstart.screen), follows each activity it starts, prints each screen's view tree and saves a PNG
 * of it under target/start/. With -Dstart.project=DIR the project folder is copied into the
 * editor's projects folder and opened in the editor. Robolectric never calls a GL renderer, so
 * the engine's surface calls are driven here for a few frames. With -Dstart.compiled=DIR the folder
 * is added to the app's assets as compiled/, so MainActivity opens the compiled player.
 *
 * Classes are reached by name: a screen that is not in the build yet is reported, not failed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi",
        shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class Start {

    private static final String PACKAGE = "com.valrerix.engine";
    private static final int MAX_SCREENS = 8;
    // The engine composes the cameras' quads and the GUI from its tenth frame on.
    private static final int FRAMES = 12;

    private final File out = new File(System.getProperty("start.out", "target/start"));
    private final List<String> screens = new ArrayList<>();

    @Test
    public void start() throws Exception {
        out.mkdirs();
        System.out.println("START: backend stand-in at " + com.valrerix.backend.BackendServer.start());
        String screen = System.getProperty("start.screen", "");
        String first = screen.isEmpty() ? PACKAGE + ".Activities.MainActivity" : findActivity(screen);
        Class<?> firstClass = load(first);
        if (firstClass == null) {
            System.out.println("START: " + first + " is not in the build yet; nothing to start.");
            return;
        }

        // The device reports OpenGL ES 3.0, as the GL stand-in (HostGL) serves; the host's default is 0.0.
        android.content.pm.ConfigurationInfo device = new android.content.pm.ConfigurationInfo();
        device.reqGlEsVersion = 0x30000;
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(device);
        String compiled = System.getProperty("start.compiled", "");
        if (!compiled.isEmpty()) addCompiledAssets(new File(compiled));
        // MainActivity starts Core; a screen started in its place gets Core started the same way.
        if (!screen.isEmpty()) {
            Core.onStart(RuntimeEnvironment.getApplication());
        }
        Activity activity = launch(firstClass, null);
        Intent next;
        while ((next = nextStarted()) != null && screens.size() < MAX_SCREENS) {
            if (next.getComponent() == null || !next.getComponent().getClassName().startsWith(PACKAGE + ".")) {
                System.out.println("START: skipped " + next + " (not a screen of the app)");
                continue;
            }
            Class<?> nextClass = load(next.getComponent().getClassName());
            if (nextClass == null) {
                System.out.println("START: " + next.getComponent().getClassName() + " is not in the build yet.");
                break;
            }
            activity = launch(nextClass, next);
        }

        String project = System.getProperty("start.project", "");
        if (!project.isEmpty()) {
            openProject(new File(project), activity);
        }
        // The panel page (Editor3DFragment) is the editor page's other shell; no code of the app shows it.
        if (Boolean.getBoolean("start.panels") && activity instanceof androidx.fragment.app.FragmentActivity) {
            androidx.fragment.app.FragmentManager manager = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
            for (androidx.fragment.app.Fragment shown : manager.getFragments()) transaction.hide(shown);
            transaction.add(R.id.editor_page_container, new com.valrerix.engine.Activities.Editor.Editor3DFragment()).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
            show(activity, activity.getClass().getSimpleName() + "-panels");
        }

        driveFrames(activity);
        assertTrue(screens.size() >= 1);
    }

    private Activity launch(Class<?> activityClass, Intent intent) throws IOException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) activityClass;
        ActivityController<? extends Activity> controller = intent == null
                ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = controller.get();
        show(activity, activityClass.getSimpleName());
        playVideos(activity.getWindow().getDecorView());
        return activity;
    }

    /**
     * Robolectric plays no media: a video that the screen waits on is played to its end.
     */
    private static void playVideos(View view) {
        if (view instanceof android.widget.VideoView) {
            android.media.MediaPlayer.OnCompletionListener end = shadowOf((android.widget.VideoView) view).getOnCompletionListener();
            if (end != null) end.onCompletion(null);
            shadowOf(Looper.getMainLooper()).idle();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) playVideos(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * Adds the folder to the app's assets as compiled/ (a built game's assets), as an extra asset
     * apk. As a build does, the classes the editor compiled the scripts to (.meta/JavaClasses) go
     * in as one archive, .meta/JavaClasses.jar.
     */
    public static void addCompiledAssets(File folder) throws Exception {
        File apk = File.createTempFile("compiled", ".apk");
        Path classes = folder.toPath().resolve(".meta/JavaClasses");
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new FileOutputStream(apk));
             Stream<Path> paths = Files.walk(folder.toPath())) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                if (Files.isDirectory(path) || path.startsWith(classes)) continue;
                zip.putNextEntry(new java.util.zip.ZipEntry("assets/compiled/" + folder.toPath().relativize(path).toString().replace('\\', '/')));
                Files.copy(path, zip);
                zip.closeEntry();
            }
            if (Files.isDirectory(classes)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("assets/compiled/.meta/JavaClasses.jar"));
                java.util.zip.ZipOutputStream jar = new java.util.zip.ZipOutputStream(zip);
                try (Stream<Path> files = Files.walk(classes)) {
                    for (Path path : (Iterable<Path>) files::iterator) {
                        if (Files.isDirectory(path)) continue;
                        jar.putNextEntry(new java.util.zip.ZipEntry(classes.relativize(path).toString().replace('\\', '/')));
                        Files.copy(path, jar);
                        jar.closeEntry();
                    }
                }
                jar.finish();
                zip.closeEntry();
            }
        }
        android.content.res.AssetManager.class.getMethod("addAssetPath", String.class)
                .invoke(RuntimeEnvironment.getApplication().getAssets(), apk.getPath());
    }

    private Intent nextStarted() {
        Application application = RuntimeEnvironment.getApplication();
        return shadowOf(application).getNextStartedActivity();
    }

    /**
     * Copies the folder into the projects folder and swaps the editor to it.
     */
    private void openProject(File folder, Activity activity) throws Exception {
        Class<?> core = load(PACKAGE + ".Core.Core");
        if (core == null) {
            System.out.println("START: Core is not in the build yet; can't open " + folder);
            return;
        }
        Object settings = core.getField("settingsController").get(null);
        Object editor = settings.getClass().getField("editor").get(settings);
        String projects = (String) editor.getClass().getMethod("getProjectsDirectory", Context.class).invoke(editor, activity);
        copy(folder.toPath(), new File(projects, folder.getName()).toPath());

        core.getMethod("swapProject", String.class).invoke(null, folder.getName());
        shadowOf(Looper.getMainLooper()).idle();
        String world = System.getProperty("start.world", "");
        if (!world.isEmpty()) openWorld(world, activity);
        show(activity, activity.getClass().getSimpleName() + "-" + folder.getName());
    }

    /**
     * Opens a world of the project (a path such as /Files/Worlds/Main.world) as the files panel
     * does: a world that can't be read is made as a new scene with the example content.
     */
    private void openWorld(String path, Activity activity) throws InterruptedException {
        String folder = path.substring(0, path.lastIndexOf('/') + 1);
        String name = path.substring(folder.length());
        Core.worldController.loadWorldAsync(folder, name, true, () -> {
            com.valrerix.engine.Utils.Project.FileUtils.makeScene(folder, name.replace(".world", ""), activity);
            World example = new World();
            example.fileName = name;
            example.folder = folder;
            example.createExampleWhenOpen = true;
            return example;
        });
        for (int i = 0; i < 200 && Core.worldController.worldToLoad == null; i++) Thread.sleep(25);
        System.out.println("START: world " + path + (Core.worldController.worldToLoad != null ? " scheduled" : " not loaded"));
    }

    /**
     * surface created, surface changed, then a few frames, with a GL10 whose calls do nothing.
     */
    private void driveFrames(Activity activity) throws Exception {
        Class<?> core = load(PACKAGE + ".Core.Core");
        if (core == null) return;
        Class<?> gl10 = Class.forName("javax.microedition.khronos.opengles.GL10");
        Class<?> eglConfig = Class.forName("javax.microedition.khronos.egl.EGLConfig");
        Object gl = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{gl10},
                (proxy, method, args) -> defaultValue(method));
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(1, decor.getWidth()), height = Math.max(1, decor.getHeight());
        // No GL driver here: the engine's GL calls go to the HostGL stand-in.
        Object host = load(PACKAGE + ".Engines.Graphics.OGL.HostGL").getConstructor().newInstance();
        load(PACKAGE + ".Engines.Graphics.OGL.OGLES").getField("host").set(null, host);

        core.getMethod("onSurfaceCreated", gl10, eglConfig, Context.class, int.class, int.class).invoke(null, gl, null, activity, width, height);
        core.getMethod("onSurfaceChanged", int.class, int.class).invoke(null, width, height);
        // A compiled game's first world loads on a thread that the surface call starts.
        for (int i = 0; i < 200 && !System.getProperty("start.compiled", "").isEmpty()
                && Core.worldController.worldToLoad == null && Core.worldController.loadedScene == null; i++) Thread.sleep(25);
        Method frame = core.getMethod("onDrawFrame", int.class, int.class, gl10, eglConfig, Context.class);
        // A frame that throws is logged to the console as an Exception: that fails the start.
        Object console = core.getField("console").get(null);
        Method logs = console.getClass().getMethod("logsCount"), logAt = console.getClass().getMethod("logAt", int.class);
        int before = (Integer) logs.invoke(console);
        for (int i = 0; i < FRAMES; i++) {
            frame.invoke(null, width, height, gl, null, activity);
        }
        for (int i = before; i < (Integer) logs.invoke(console); i++) {
            Object log = logAt.invoke(console, i);
            assertFalse("a frame failed: " + log.getClass().getField("tittle").get(log) + " " + log.getClass().getField("message").get(log),
                    "Exception".equals(log.getClass().getField("tag").get(log)));
        }
        System.out.println("START: drew " + FRAMES + " engine frames at " + width + "x" + height
                + ", " + host.getClass().getField("drawCalls").get(host) + " draw calls");
        // Each pass the renderer reached (the code that bound a shader program) and each shader compiled.
        for (java.util.Map.Entry<?, ?> pass : ((java.util.Map<?, ?>) host.getClass().getField("passes").get(host)).entrySet()) {
            System.out.println("START: render pass " + pass.getKey() + ": " + pass.getValue() + " draw calls");
        }
        for (Object shader : (List<?>) host.getClass().getField("compiledShaders").get(host)) {
            Class<?> type = shader.getClass();
            String name = type.getField("origin").get(shader) + " " + shaderType((Integer) type.getField("type").get(shader));
            boolean compiled = (Boolean) type.getField("compiled").get(shader);
            System.out.println("START: shader " + name + (compiled ? " compiled" : " failed: " + type.getField("log").get(shader)));
            assertTrue("shader " + name + " failed to compile", compiled);
        }
    }

    private static String shaderType(int type) {
        return type == 0x8B31 ? "vertex" : type == 0x8B30 ? "fragment" : type == 0x8DD9 ? "geometry" : "type " + type;
    }

    private static Object defaultValue(Method method) {
        Class<?> type = method.getReturnType();
        if (type == String.class) return "";
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == long.class) return 0L;
        return null;
    }

    private void show(Activity activity, String name) throws IOException {
        screens.add(name);
        String file = String.format("%02d-%s.png", screens.size(), name);
        System.out.println("START: screen " + screens.size() + ": " + activity.getClass().getName() + " -> " + new File(out, file));
        View decor = activity.getWindow().getDecorView();
        assertNotNull(decor);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        if (decor.getWidth() == 0) {
            // A finished activity's window was never laid out.
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, width, height);
        }
        printTree(decor, "  ");

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(new File(out, file))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    private static void printTree(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) line.append(" \"").append(text).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTree(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * A fully qualified class name, or the simple name of an activity declared in the manifest.
     */
    private static String findActivity(String name) throws Exception {
        if (name.contains(".")) return name;
        Context context = RuntimeEnvironment.getApplication();
        android.content.pm.ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES).activities;
        for (android.content.pm.ActivityInfo info : activities) {
            if (info.name.endsWith("." + name)) return info.name;
        }
        throw new IllegalArgumentException("No activity named " + name + " in the manifest");
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
