/*
 * Drives the editor through EditorPage to check that file entries in the inspector store
 * project-relative paths. It first writes a font into the loaded project's Files folder and
 * exports a node script whose global variable has type File. It then adds an SUI Text and picks
 * the font for its Font entry. Next it adds the script to an empty object and picks the same font
 * for the variable. Both must hold "Files/Mono.ttf", and tearDown clears the static OGLES.host
 * after each test.
 */
package com.valrerix.engine.Utils;

import static org.junit.Assert.assertEquals;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.EditorPage;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIText;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The file selectors of inspector file entries list the files of their format: a SupremeUI text's font (format "ttf",
 * without its dot) lists the project's font, a node script's File variable (no format) lists any file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class FormatDictionariesTest {

    @After
    public void tearDown() {
        // The field is static, so clearing it keeps a host set during this test out of later tests
        // in the same JVM.
        OGLES.host = null;
    }

    @Test
    public void fileEntriesListTheFilesOfTheirFormat() throws Exception {
        EditorPage page = new EditorPage();
        try (java.io.InputStream in = page.activity.getAssets().open("Engine/Fonts/trim.ttf")) {
            // Copies a font shipped in the app's assets into the project as Files/Mono.ttf, giving
            // the ttf selector a file to list.
            java.nio.file.Files.write(java.nio.file.Paths.get(Core.projectController.getLoadedProjectLocation(page.activity), "Files", "Mono.ttf"), in.readAllBytes());
        }
        NodeScript script = new NodeScript();
        // A File variable has no format, so its selector lists any file, including the font.
        script.global_variables.add(new Variable("Sheet", Variable.Type.File));
        // The script is written as JSON to Files/Move.ns so that Add Script can offer it.
        Core.classExporter.exportJson("Files/Move.ns", Core.classExporter.getBuilder().toJson(script), page.activity);

        page.newObject("SUI Interface");
        page.newObject("SUI Text");
        // The component is taken from the object the editor selected after creating it.
        SUIText text = Core.editor.inspectorConfig.selectedGameObject.findComponent(SUIText.class);
        page.componentsTab();
        page.valueOf("Font").performClick();
        page.select("Mono.ttf");
        // The stored value is the path under the project, not the bare file name picked.
        assertEquals("Files/Mono.ttf", text.getTextEntry().getFontFile());

        page.newObject("Empty");
        GameObject object = Core.editor.inspectorConfig.selectedGameObject;
        page.addComponent("Add Script");
        page.select("Move.ns");
        page.componentsTab();
        page.valueOf("Sheet").performClick();
        page.select("Mono.ttf");
        Variable sheet = null;
        // The variable is looked up by name in the object's first script; if none matches, sheet
        // stays null and the next line throws.
        for (Variable v : object.getObjectScripts().scripts.get(0).global_variables) if ("Sheet".equals(v.name)) sheet = v;
        assertEquals("Files/Mono.ttf", sheet.str_value);
    }
}
