package com.valrerix.engine.Activities.Editor.Panels.Scripting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.valrerix.engine.ViewFinder.shown;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.valrerix.engine.Activities.Editor.Editors.MagicScriptV3.SyntaxView;
import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Core.Components.JCompiler.JCompiler;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.Project.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The scripting tab opens a project's Java script from the project scripts list, shows it with its comments
 * coloured (or the missing Java libraries page while the project lacks them), recompiles it as ";" is typed,
 * marking the error line, and writes the edited text back to the file when the tab is left (a MagicScript is
 * also compiled then); its key row inserts its text at the cursor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ScriptingEditorTest {

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the left panel's project list open to Files/Scripts and taps the named script. */
    public static void openFromScriptsList(Activity activity, String name) throws InterruptedException {
        View left = activity.findViewById(R.id.left_panel);
        activity.findViewById(R.id.or).performClick();
        idle();
        ((View) shown(left, "Files").getParent()).findViewById(R.id.open).performClick();
        idle();
        ((View) shown(left, "Scripts").getParent()).findViewById(R.id.open).performClick();
        idle();
        shown(left, name).performClick();
        idle();
    }

    @Test
    public void opensEditsAndSavesAJavaScript() throws Exception {
        Activity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        File script = new File(ProjectController.getProjectLocation("Demo", activity), "Files/Scripts/Hello.java");
        script.getParentFile().mkdirs();
        Files.write(script.toPath(), "public class Hello {\n    // greets\n}\n".getBytes(StandardCharsets.UTF_8));
        // Opening the project compiles its scripts.
        Core.swapProject("Demo");
        idle();
        assertTrue(FileUtils.makeScene("/Files/Worlds/", "World", activity));
        assertTrue(Core.worldController.loadWorld("/Files/Worlds/", "World.world", true, activity));
        Core.onDrawFrame(800, 480, null, null, activity);

        TabLayout tabs = activity.findViewById(R.id.modules_tab);
        tabs.getTabAt(4).select();
        idle();
        ScriptingCore.core2Editor.openScript("Files/Scripts/Hello.java");
        idle();
        assertFalse(activity.findViewById(R.id.javalogo).isShown());

        SyntaxView view = activity.findViewById(R.id.codeView);
        Editable text = view.getCode().getText();
        assertEquals("public class Hello {\n    // greets\n}\n", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("// greets", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());

        // Typing ";" saves and recompiles the script; the gutter marks its error line at the next keystroke.
        for (int i = 0; i < 300 && (JCompiler.isCompiling() || Core.jCompiller.trySearchClass("Hello") == null); i++) idle();
        text.insert(text.length() - 2, "int x = \"a\"");
        text.insert(text.length() - 2, ";");
        for (int i = 0; i < 300 && Core.jCompiller.findClass("Hello").compilerOutputs.isEmpty(); i++) idle();
        text.insert(text.length(), "// edited\n");
        assertTrue(view.getRows().getText().toString().contains("3 !"));
        tabs.getTabAt(0).select();
        idle();
        assertTrue(new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8).endsWith("}\n// edited\n"));

        // A MagicScript opens in the same editor; leaving the tab saves it and compiles it to NodeScript (.msc).
        Files.write(new File(script.getParentFile(), "Counter.ms").toPath(), "{\"code\":\"\"}".getBytes(StandardCharsets.UTF_8));
        tabs.getTabAt(4).select();
        idle();
        ScriptingCore.core2Editor.openScript("Files/Scripts/Counter.ms");
        idle();
        view = activity.findViewById(R.id.codeView);
        view.getCode().setText("cls Counter {\n int count = 0;\n fun repeat() {\n  count = count + 1;\n }\n}\n");
        tabs.getTabAt(0).select();
        idle();
        assertTrue(new String(Files.readAllBytes(new File(script.getParentFile(), "Counter.msc").toPath()), StandardCharsets.UTF_8).contains("\"count\""));
    }

    @Test
    public void keyRowInsertsItsTextAtTheCursor() throws Exception {
        Activity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        File script = new File(ProjectController.getProjectLocation("Demo", activity), "Files/Scripts/Keys.java");
        script.getParentFile().mkdirs();
        Files.write(script.toPath(), "public class Keys {\n    void f() {\n        print\n    }\n}\n".getBytes(StandardCharsets.UTF_8));
        Core.swapProject("Demo");
        idle();
        ((TabLayout) activity.findViewById(R.id.modules_tab)).getTabAt(4).select();
        idle();
        openFromScriptsList(activity, "Keys");

        // The cursor after "print": "(" inserts "(", ENTER inserts ";", a new line and the line's indent.
        SyntaxView view = activity.findViewById(R.id.codeView);
        view.getCode().setSelection(view.getCode().getText().toString().indexOf("print") + 5);
        assertTrue(activity.findViewById(R.id.button9).performClick());
        assertTrue(activity.findViewById(R.id.button12).performClick());
        assertEquals("public class Keys {\n    void f() {\n        print(;\n        \n    }\n}\n", view.getCode().getText().toString());
        assertEquals(view.getCode().getText().toString().indexOf(";") + 10, view.getCode().getSelectionStart());
    }
}
