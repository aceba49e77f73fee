/*
 * Drives the landscape editor activity under Robolectric through a whole script workflow: a
 * project and world are loaded, a HostGL and the Lite renderer are set so frames can be drawn, and
 * the Scripting tab's welcome buttons then create a Java script and a MagicScript. After each open
 * and edit, the test polls the compiler until a Class object different from the last one appears,
 * which proves a fresh compile. The MagicScript's text is replaced and the tab is left so the
 * world reloads. Both scripts are then attached to an "Empty" object from the inspector, and play
 * runs three frames. The activity field is set by the test and read by row, and the static OGLES
 * host is cleared after each test.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static com.valrerix.engine.ViewFinder.item;
import static com.valrerix.engine.ViewFinder.shown;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.google.android.material.tabs.TabLayout;
import com.valrerix.engine.Activities.Editor.Editors.MagicScriptV3.SyntaxView;
import com.valrerix.engine.Activities.Editor.Extensions.ContextMenuWorker;
import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Core.Components.JCompiler.JCompiler;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Settings.GraphicsSettings;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Graphics.OGL.HostGL;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;
import com.valrerix.engine.Utils.FileSelectorUtil.SelectorDialog;
import com.valrerix.engine.Utils.Project.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * A Java script and a MagicScript made with the Scripting tab's welcome buttons compile (the Java
 * one at once and again as it is edited, the MagicScript when the tab is left), are attached to an
 * object from its inspector and run when play is tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class WelcomeScriptsTest {
    // Assigned at the start of the test; row reads it, so row is only usable after that.
    private Activity activity;

    // Sleeps 50 ms and then drains the main looper, twenty times over (about one second), so that
    // work finished on background threads can post its results and have them run on the main
    // thread.
    private void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // Looks up the shown view with the given text inside the left panel and returns its parent,
    // the row that also holds that entry's open button.
    private View row(String name) {
        return (View) shown(activity.findViewById(R.id.left_panel), name).getParent();
    }

    // Polls while JCompiler reports a compile in progress, for at most 300 idle rounds (each about
    // one second); it returns without failing if compiling never ends.
    private void compiled() throws InterruptedException {
        for (int i = 0; i < 300 && JCompiler.isCompiling(); i++) idle();
    }

    // OGLES.host is static, so clearing it after the test keeps this HostGL from leaking into
    // later tests run in the same JVM.
    @After
    public void tearDown() {
        OGLES.host = null;
    }

    @Test
    public void welcomeScriptsCompileAttachAndRunOnPlay() throws Exception {
        activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        Core.swapProject("Demo");
        idle();
        // The GL host is installed before the renderer is chosen and the surface is created, so
        // the engine has a host when its graphics are set up.
        OGLES.host = new HostGL();
        Engine.getGameSettings().getGraphicsSettings().setRenderer(GraphicsSettings.Renderer.Lite);
        assertTrue(FileUtils.makeScene("/Files/Worlds/", "World", activity));
        assertTrue(Core.worldController.loadWorld("/Files/Worlds/", "World.world", true, activity));
        // The 800x480 surface matches the w800dp-h480dp-land qualifier; compiled() then waits out
        // any compile started so far before the first frame is drawn.
        Core.onSurfaceCreated(null, null, activity, 800, 480);
        compiled();
        Core.onDrawFrame(800, 480, null, null, activity);

        TabLayout tabs = activity.findViewById(R.id.modules_tab);
        // Tab index 4 is the one whose welcome page holds the java and ms buttons used below.
        tabs.getTabAt(4).select();
        idle();
        // The welcome page's Java button makes a script that compiles as it is made.
        activity.findViewById(R.id.java).performClick();
        // The name dialog is accepted with its offered name; the class is then looked up as
        // NewScript, so that name is expected to be the default.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The loop ends as soon as the compiler resolves NewScript, or after 300 rounds; first
        // keeps that Class so that later compiles can be told apart by object identity.
        for (int i = 0; i < 300 && Core.jCompiller.trySearchClass("NewScript") == null; i++) idle();
        Class first = Core.jCompiller.trySearchClass("NewScript");
        assertNotNull(first);
        activity.findViewById(R.id.ms).performClick();
        // The MagicScript goes through the same dialog; a single idle lets its file be written
        // before the list is refreshed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Both are opened from the tab's project list (refreshed, folders opened) and edited.
        activity.findViewById(R.id.or).performClick();
        idle();
        // "Scripts" is only looked up after "Files" has been opened, because its row appears
        // inside the expanded folder.
        row("Files").findViewById(R.id.open).performClick();
        idle();
        row("Scripts").findViewById(R.id.open).performClick();
        idle();
        shown(activity.findViewById(R.id.left_panel), "NewScript").performClick();
        // Opening it compiles it again; the editor saves and compiles no edit typed before that ends.
        for (int i = 0; i < 300 && (JCompiler.isCompiling() || Core.jCompiller.trySearchClass("NewScript") == first); i++) idle();
        // One more round after the compile ends; per the comment above, an edit typed before then
        // would be neither saved nor compiled.
        idle();
        Class opened = Core.jCompiller.trySearchClass("NewScript");
        Editable text = ((SyntaxView) activity.findViewById(R.id.codeView)).getCode().getText();
        // body is the offset just past the brace of repeat, so the inserted line lands inside the
        // method; for example, if the signature starts at 100, body is 100 + 22 = 122.
        int body = text.toString().indexOf("public void repeat() {") + "public void repeat() {".length();
        // The statement has no semicolon, so inserting it alone triggers nothing; the ";" inserted
        // at body + line.length() completes it and starts the save and compile.
        String line = " Transform t = myObject.getTransform(); t.setPosition(t.getPosition().getX() + 1, 0, 0)";
        text.insert(body, line);
        // Typing ";" saves the script and compiles it again.
        text.insert(body + line.length(), ";");
        // This waits for a Class object other than opened, meaning a compile of the edited source;
        // assertNotSame then confirms that a new class replaced the old one.
        for (int i = 0; i < 300 && (JCompiler.isCompiling() || Core.jCompiller.trySearchClass("NewScript") == opened); i++) idle();
        assertNotNull(Core.jCompiller.trySearchClass("NewScript"));
        assertNotSame(opened, Core.jCompiller.trySearchClass("NewScript"));

        // The MagicScript opens from the same list into the same code view, replacing the Java
        // text shown there.
        shown(activity.findViewById(R.id.left_panel), "NewMagicScript").performClick();
        idle();
        ((SyntaxView) activity.findViewById(R.id.codeView)).getCode().setText(
                "cls NewMagicScript {\n int count = 0;\n int copy = 0;\n Vector3 p;\n fun repeat() {\n  p = new Vector3(0, 0, -count);\n"
                        + "  count = count + 1;\n  int step = count;\n  copy = step;\n }\n}\n");
        // Leaving the tab compiles the MagicScript and reloads the world in the background.
        World edited = Core.worldController.loadedScene;
        // Selecting tab 0 leaves the Scripting tab, which starts the MagicScript compile and the
        // world reload.
        tabs.getTabAt(0).select();
        // The loop runs at least three rounds, then continues until loadedScene is no longer the
        // World captured before, for at most 30 rounds; it draws a frame each round so the
        // background reload can be swapped in.
        for (int i = 0; i < 30 && (i < 3 || Core.worldController.loadedScene == edited); i++) {
            idle();
            Core.onDrawFrame(800, 480, null, null, activity);
        }

        // An object gets both from its inspector's add component button.
        ContextMenuWorker.catchAll("Empty");
        // A frame and an idle follow catchAll so that the new object is in the loaded scene when
        // it is looked up by name.
        Core.onDrawFrame(800, 480, null, null, activity);
        idle();
        GameObject object = Core.worldController.loadedScene.findGameObjectWithName("Empty");
        // The right panel's Components tab shows the inspector card, which has the add component
        // button.
        shown(activity.findViewById(R.id.rigth_panel), "Components").performClick();
        idle();
        shown(activity.findViewById(R.id.rigth_panel), activity.getString(R.string.activity_editor_inspector_add_component)).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is driven through its click listener; "Java components" is a submenu, and its
        // NewScript entry adds the compiled Java class as a component.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item(item(menu.getMenu(), "Java components").getSubMenu(), "NewScript"));
        shown(activity.findViewById(R.id.rigth_panel), activity.getString(R.string.activity_editor_inspector_add_component)).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        // "Add Script" starts a SelectorDialog activity; its intent is taken from the application
        // and the dialog is built by hand, because Robolectric does not launch started activities
        // on its own.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item(menu.getMenu(), "Add Script"));
        Intent selector = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SelectorDialog dialog = Robolectric.buildActivity(SelectorDialog.class, selector).setup().get();
        ((EditText) dialog.findViewById(R.id.searchbar)).setText("NewMagicScript");
        // Filtering by NewMagicScript and pressing send picks that script for the object.
        dialog.send.performClick();

        activity.findViewById(R.id.gv_play).performClick();
        for (int frame = 0; frame < 3; frame++) Core.onDrawFrame(800, 480, null, null, activity);
        // After play, three frames are drawn; the Java repeat adds 1 to X on each frame in which
        // it runs, so X at 2 means it ran on two of the three frames.
        assertEquals(2f, object.getTransform().getPosition().getX(), 0f);
        // scripts.get(0) is the MagicScript added through the selector; count grows by one per
        // repeat, so 3 means it ran on every frame.
        assertEquals(3, object.getObjectScripts().scripts.get(0).getVariable("count").int_value);
        // A local initialised from a variable holds its value; a negated call argument leaves later numbers alone.
        assertEquals(3, object.getObjectScripts().scripts.get(0).getVariable("copy").int_value);
    }
}
