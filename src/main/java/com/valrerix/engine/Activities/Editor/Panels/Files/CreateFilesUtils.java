/*
 * Creates, copies, converts and packages project files for the file panel's menu. Each path is
 * brought to a project-relative form by toProjectPath and childPath, and toFile turns it into a
 * File under the loaded project. askName or confirm shows a dialog whose OK button runs the work.
 * Most text formats go through showNewTextFile, where a TextMaker builds the content from the base
 * name and writeNewFile refuses an existing file before writing through Core.classExporter. The
 * other assets run the same existence check and then call their own writers. Results reach the
 * caller through the PopupCallbacks passed in, and on most failures a Toast also names the cause.
 */
package com.valrerix.engine.Activities.Editor.Panels.Files;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrerix.engine.Activities.Editor.Interfaces.CreateNew.CreateNewFragment;
import com.valrerix.engine.Core.Components.ProjectController.Extends.Copy.Listener;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.engine.Engines.Engine.ObjController.ObjConverter;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.engine.Engines.Engine.Vertex.Data.VertexSerializer;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPOPFile;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Skeleton.SkeletonData;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain.TerrainData;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Engine.World.WorldUtils;
import com.valrerix.engine.Core.Components.WorldController.WorldController;
import com.valrerix.engine.Engines.Graphics.RuntimeShading.FragmentShaderScript;
import com.valrerix.engine.Engines.Graphics.RuntimeShading.VertexShaderScript;
import com.valrerix.engine.Engines.Utils.Models.Obj.ObjImport;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.Project.FileUtils;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;
import com.valrerix.engine.Utils.ZipC.ZipUtils;

import java.io.File;
import java.io.FileInputStream;

import de.javagl.obj.Obj;

/**
 * The creation, import and export actions of the project file panel's menu. A Show* popup asks
 * for a name, writes the new file into folder (a path inside the loaded project; a path that
 * starts with the project's location is taken as it is) and answers onSuccess with the new file's
 * project path, or onError when the name is empty, the file already exists or writing fails.
 */
public class CreateFilesUtils {

    // ===========================================================================
    // Paths
    // ===========================================================================

    /**
     * The project-relative form of path, without a leading "/": "/proj/Files/a" with the project
     * at "/proj" gives "Files/a", and "/Files/a" gives "Files/a".
     */
    public static String toProjectPath(String path, Context context) {
        // A null path maps to "", which toFile resolves to the project folder itself.
        if (path == null) return "";
        String root = ProjectController.getLoadedProjectLocation(context);
        // The prefix is cut only when the project location is known and non-empty. Example: root
        // "/proj" turns "/proj/Files/a" into "/Files/a", and the loop below then drops the leading
        // slash.
        if (root != null && !root.isEmpty() && path.startsWith(root)) path = path.substring(root.length());
        while (path.startsWith("/")) path = path.substring(1);
        // Collapses doubled slashes left by joins, e.g. "Files//a" becomes "Files/a".
        return path.replace("//", "/");
    }

    public static File toFile(String projectPath, Context context) {
        // Because the argument goes through toProjectPath again, this takes either a
        // project-relative path or an absolute one inside the project and gives the same File for
        // both.
        return new File(ProjectController.getLoadedProjectLocation(context) + "/" + toProjectPath(projectPath, context));
    }

    /**
     * folder + name with one "/" between them, the name given extension when it lacks it.
     */
    public static String childPath(String folder, String name, String extension) {
        // A null folder means the project root, so the result is just the name.
        String f = folder == null ? "" : folder;
        if (!f.isEmpty() && !f.endsWith("/")) f += "/";
        // Only the name is lowercased for the check, so the extension must be given in lowercase
        // to match. Example: ("Files", "Player", ".java") gives "Files/Player.java", and
        // "Player.JAVA" is kept as it is. The name must not be null.
        if (extension != null && !extension.isEmpty() && !name.toLowerCase().endsWith(extension)) name += extension;
        return f + name;
    }

    /**
     * A Java class name from a file name: letters, digits and "_" kept, anything else dropped,
     * and a leading digit prefixed with "_". "my script 2" gives "myscript2".
     */
    public static String toClassName(String name) {
        // Character.isLetterOrDigit also accepts non-ASCII letters, so accented letters stay in
        // the class name.
        StringBuilder b = new StringBuilder();
        for (char c : name.toCharArray()) {
            if (Character.isLetterOrDigit(c) || c == '_') b.append(c);
        }
        // A name made only of dropped characters, such as "---", falls back to "NewClass".
        if (b.length() == 0) return "NewClass";
        // Example: "2d tool" becomes "2dtool" and then "_2dtool", because a Java identifier can't
        // start with a digit.
        if (Character.isDigit(b.charAt(0))) b.insert(0, '_');
        return b.toString();
    }

    // ===========================================================================
    // Name popup and writing
    // ===========================================================================

    public interface NameListener {
        void onName(String name);
    }

    /**
     * A dialog with one text field holding defaultName; OK hands the trimmed text to listener and
     * an empty text or Cancel calls callbacks.onError.
     */
    public static void askName(Context context, String title, String defaultName, NameListener listener, PopupCallbacks callbacks) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setText(defaultName);
        builder.setView(input);
        builder.setPositiveButton(context.getResources().getString(R.string.activity_editor_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is trimmed, so leading and trailing spaces never reach a file name.
                String name = input.getText().toString().trim();
                // A name containing "/" is refused as well, so the new file always lands directly
                // in the chosen folder and never in a subfolder the user typed.
                if (name.isEmpty() || name.contains("/")) {
                    Toast.makeText(context, "Invalid name", Toast.LENGTH_SHORT).show();
                    if (callbacks != null) callbacks.onError();
                    return;
                }
                // The listener gets the name with any extension the user typed; the callers strip
                // it or re-add it themselves.
                listener.onName(name);
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.activity_editor_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Cancel reports onError so the caller learns that nothing was created.
                if (callbacks != null) callbacks.onError();
            }
        });
        builder.show();
    }

    /**
     * Writes text as folder/name(+extension) unless that file exists; answers callbacks with the
     * project path written.
     */
    public static boolean writeNewFile(Context context, String folder, String name, String extension, String text, PopupCallbacks callbacks) {
        // folder is normalised first, so an absolute folder works too. The resulting path is
        // project-relative, and that same string is handed to the writer and to onSuccess.
        String path = childPath(toProjectPath(folder, context), name, extension);
        // Checked before writing, so an existing file is never overwritten; the caller gets a
        // Toast and onError instead.
        if (toFile(path, context).exists()) {
            Toast.makeText(context, StringUtils.getFileName(path) + " already exists", Toast.LENGTH_SHORT).show();
            if (callbacks != null) callbacks.onError();
            return false;
        }
        // The text is written through exportJson whatever the format, using the project-relative
        // path, and its boolean alone decides which callback runs.
        boolean ok = Core.classExporter.exportJson(path, text, context);
        if (callbacks != null) {
            if (ok) callbacks.onSuccess(path);
            else callbacks.onError();
        }
        return ok;
    }

    /**
     * The shared flow for single text files: ask for a name, build the text from it, then write it
     * through writeNewFile.
     */
    private static void showNewTextFile(Context context, String folder, String title, String defaultName, String extension, TextMaker maker, PopupCallbacks callbacks) {
        askName(context, title, defaultName, new NameListener() {
            @Override
            public void onName(String name) {
                String text;
                try {
                    // The maker gets the name without its extension, so "Enemy.java" yields class
                    // Enemy, and writeNewFile adds the extension only when the name lacks it.
                    text = maker.make(StringUtils.removeExtension(name));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callbacks != null) callbacks.onError();
                    return;
                }
                writeNewFile(context, folder, name, extension, text, callbacks);
            }
        }, callbacks);
    }

    private interface TextMaker {
        String make(String baseName);
    }

    // ===========================================================================
    // Scripts
    // ===========================================================================

    /**
     * A Java component: start runs once, repeat every frame.
     */
    public static String javaComponentSource(String className) {
        // The "///" lines are comments inside the generated source, shown to the user in the new
        // script.
        return "import JAVARuntime.*;\n\n"
                + "public class " + className + " extends Component {\n\n"
                + "    /// Run only once\n"
                + "    @Override\n"
                + "    public void start() {\n\n"
                + "    }\n\n"
                + "    /// Repeat every frame\n"
                + "    @Override\n"
                + "    public void repeat() {\n\n"
                + "    }\n"
                + "}\n";
    }

    public static void ShowNewJavaPopup(Context context, String folder, PopupCallbacks callbacks) {
        showNewTextFile(context, folder, "New Java script", "NewScript", FormatDictionaries.JAVA, new TextMaker() {
            @Override
            public String make(String baseName) {
                // The file keeps the typed name while the class uses toClassName of it. Example:
                // "my enemy" gives "my enemy" plus the Java extension, holding class "myenemy".
                return javaComponentSource(toClassName(baseName));
            }
        }, callbacks);
    }

    public static void ShowNewThermalFlowPopup(Context context, String folder, PopupCallbacks callbacks) {
        showNewTextFile(context, folder, "New ThermalFlow", "NewThermalFlow", FormatDictionaries.THERMALFLOW, new TextMaker() {
            @Override
            public String make(String baseName) {
                // A ThermalFlow file starts empty; the typed name is used only for the file name.
                return "";
            }
        }, callbacks);
    }

    public static void ShowNewNS2Popup(Context context, String folder, PopupCallbacks callbacks) {
        showNewTextFile(context, folder, "New NodeScript", "NewNodeScript", FormatDictionaries.NODESCRIPT, new TextMaker() {
            @Override
            public String make(String baseName) {
                // NodeScript is serialised with a new plain Gson, while the other JSON assets here
                // use Core.classExporter's builder.
                return new Gson().toJson(new NodeScript());
            }
        }, callbacks);
    }

    /**
     * A MagicScript source file, empty.
     */
    public static void ShowNewMSPopup(Context context, String folder, PopupCallbacks callbacks) {
        showNewTextFile(context, folder, "New MagicScript", "NewMagicScript", FormatDictionaries.MAGICSCRIPT, new TextMaker() {
            @Override
            public String make(String baseName) {
                return "";
            }
        }, callbacks);
    }

    // ===========================================================================
    // Shaders
    // ===========================================================================

    /**
     * A plain Java class that shader scripts can share code through.
     */
    public static void ShowNewShaderUtilityPopup(Context context, String folder, PopupCallbacks callbacks) {
        showNewTextFile(context, folder, "New shader utility", "ShaderUtility", FormatDictionaries.JAVA, new TextMaker() {
            @Override
            public String make(String baseName) {
                // A class with no superclass, named after the file through toClassName.
                return "import JAVARuntime.*;\n\npublic class " + toClassName(baseName) + " {\n\n}\n";
            }
        }, callbacks);
    }

    /**
     * A material shader is a vertex and a fragment GLSL file of one name.
     */
    public static void ShowNewShaderPopup(Context context, String folder, PopupCallbacks callbacks) {
        showNewShaderPair(context, folder, "New material shader", "MaterialShader", callbacks);
    }

    public static void ShowNewWorldShaderPopup(Context context, String folder, PopupCallbacks callbacks) {
        showNewShaderPair(context, folder, "New world shader", "WorldShader", callbacks);
    }

    private static void showNewShaderPair(Context context, String folder, String title, String defaultName, PopupCallbacks callbacks) {
        askName(context, title, defaultName, new NameListener() {
            @Override
            public void onName(String name) {
                String base = StringUtils.removeExtension(name);
                // Both files share the base name and the folder and differ only by their GLSL
                // extensions.
                String vertex = childPath(toProjectPath(folder, context), base, FormatDictionaries.VERTEX_GLSL);
                String fragment = childPath(toProjectPath(folder, context), base, FormatDictionaries.FRAGMENT_GLSL);
                // If either file exists, both writes are skipped, so this check never leaves a new
                // half pair beside an old file.
                if (toFile(vertex, context).exists() || toFile(fragment, context).exists()) {
                    Toast.makeText(context, base + " already exists", Toast.LENGTH_SHORT).show();
                    if (callbacks != null) callbacks.onError();
                    return;
                }
                // && stops early: the fragment file is written only after the vertex file
                // succeeds. If the fragment write fails, the vertex file already written stays and
                // onError is reported.
                boolean ok = Core.classExporter.exportJson(vertex, Core.classExporter.getBuilder().toJson(new VertexShaderScript("")), context)
                        && Core.classExporter.exportJson(fragment, Core.classExporter.getBuilder().toJson(new FragmentShaderScript("")), context);
                if (callbacks != null) {
                    // onSuccess receives only the vertex file's path.
                    if (ok) callbacks.onSuccess(vertex);
                    else callbacks.onError();
                }
            }
        }, callbacks);
    }

    public static void ShowNewCameraFilterPopup(Context context, String folder, PopupCallbacks callbacks) {
        showNewTextFile(context, folder, "New camera filter", "NewCameraFilter", FormatDictionaries.JAVA, new TextMaker() {
            @Override
            public String make(String baseName) {
                // The class name is also passed to super as the filter's name, so both change
                // together when the file is renamed at creation.
                String className = toClassName(baseName);
                return "import JAVARuntime.*;\n\n"
                        + "public class " + className + " extends CameraFilter {\n\n"
                        + "    public " + className + "() {\n"
                        + "        super(\"" + className + "\");\n"
                        + "    }\n"
                        + "}\n";
            }
        }, callbacks);
    }

    public static void ShowNewVertexShaderPopup(Context context, String folder, PopupCallbacks callbacks) {
        showNewTextFile(context, folder, "New vertex shader", "NewVertexShader", FormatDictionaries.VERTEX_GLSL, new TextMaker() {
            @Override
            public String make(String baseName) {
                // baseName is unused; the file holds an empty VertexShaderScript as JSON.
                return Core.classExporter.getBuilder().toJson(new VertexShaderScript(""));
            }
        }, callbacks);
    }

    public static void ShowNewFragmentShaderPopup(Context context, String folder, PopupCallbacks callbacks) {
        showNewTextFile(context, folder, "New fragment shader", "NewFragmentShader", FormatDictionaries.FRAGMENT_GLSL, new TextMaker() {
            @Override
            public String make(String baseName) {
                return Core.classExporter.getBuilder().toJson(new FragmentShaderScript(""));
            }
        }, callbacks);
    }

    /**
     * An editor module: a Java class over JAVARuntime.Module. The example adds the default world
     * objects, project files, inspector and console panels and logs its start and stop.
     */
    public static void ShowNewModulePopup(Context context, String folder, boolean example, PopupCallbacks callbacks) {
        // example chooses both the default name and the extra lines written below.
        showNewTextFile(context, folder, "New module", example ? "ExampleModule" : "NewModule", FormatDictionaries.JAVA, new TextMaker() {
            @Override
            public String make(String baseName) {
                String className = toClassName(baseName);
                StringBuilder b = new StringBuilder();
                b.append("import JAVARuntime.*;\n\n");
                b.append("public class ").append(className).append(" extends Module {\n\n");
                b.append("    public ").append(className).append("() {\n");
                b.append("        super(\"").append(className).append("\");\n");
                // Every module gets these execution and config lines; only the example version
                // adds the panel calls and the console logs.
                b.append("        setExecution(new ExecutionAllow(true, false));\n");
                b.append("        setModuleConfigs(new ModuleConfig());\n");
                if (example) {
                    b.append("        addLeftPanel(111101);\n");
                    b.append("        addLeftPanel(111104);\n");
                    b.append("        addRightPanel(111106);\n");
                    b.append("        addBottomPanel(111107);\n");
                }
                b.append("    }\n\n");
                b.append("    @Override\n    public void onStart() {\n");
                if (example) b.append("        Console.log(\"").append(className).append(" started\");\n");
                b.append("    }\n\n");
                b.append("    @Override\n    public void onStop() {\n");
                if (example) b.append("        Console.log(\"").append(className).append(" stopped\");\n");
                b.append("    }\n}\n");
                return b.toString();
            }
        }, callbacks);
    }

    // ===========================================================================
    // Assets
    // ===========================================================================

    public static void ShowMaterialPopup(Context context, String folder, PopupCallbacks callbacks) {
        askName(context, "New material", "NewMaterial", new NameListener() {
            @Override
            public void onName(String name) {
                // The name gets the material extension only when it lacks it, so typing "Rock" or
                // the full file name both give the same path.
                String path = childPath(toProjectPath(folder, context), name, FormatDictionaries.MATERIAL);
                if (toFile(path, context).exists()) {
                    Toast.makeText(context, StringUtils.getFileName(path) + " already exists", Toast.LENGTH_SHORT).show();
                    if (callbacks != null) callbacks.onError();
                    return;
                }
                // createMaterial gets the file name and folder split out of path. Its returned
                // path, not path, is checked and reported.
                String written = WorldUtils.createMaterial(StringUtils.getFileName(path), StringUtils.getFileFolder(path), context);
                if (callbacks != null) {
                    // Success is judged by whether the returned file now exists.
                    if (toFile(written, context).exists()) callbacks.onSuccess(written);
                    else callbacks.onError();
                }
            }
        }, callbacks);
    }

    /**
     * Animation files carry no extension of their own in FormatDictionaries; ".anim" is used.
     */
    public static void ShowAnimationPopup(Context context, String folder, PopupCallbacks callbacks) {
        showNewTextFile(context, folder, "New animation", "NewAnimation", ".anim", new TextMaker() {
            @Override
            public String make(String baseName) {
                // The typed name is unused; the file holds a default Animation as JSON.
                return Core.classExporter.getBuilder().toJson(new Animation());
            }
        }, callbacks);
    }

    public static void ShowHPOPPopup(Context context, String folder, PopupCallbacks callbacks) {
        showNewTextFile(context, folder, "New HPOP", "NewHPOP", FormatDictionaries.HPOP, new TextMaker() {
            @Override
            public String make(String baseName) {
                return Core.classExporter.getBuilder().toJson(new HPOPFile());
            }
        }, callbacks);
    }

    public static void ShowTerrainData2Popup(Context context, String folder, PopupCallbacks callbacks) {
        showNewTextFile(context, folder, "New terrain data", "NewTerrain", FormatDictionaries.TERRAINDATA, new TextMaker() {
            @Override
            public String make(String baseName) {
                TerrainData terrainData = new TerrainData();
                // setDefault runs before serialising, so the file stores the default terrain
                // values.
                terrainData.setDefault();
                return Core.classExporter.getBuilder().toJson(terrainData);
            }
        }, callbacks);
    }

    public static void ShowSkeletonDataPopup(Context context, String folder, PopupCallbacks callbacks) {
        showNewTextFile(context, folder, "New skeleton data", "NewSkeleton", FormatDictionaries.SKELETONDATA, new TextMaker() {
            @Override
            public String make(String baseName) {
                return Core.classExporter.getBuilder().toJson(new SkeletonData());
            }
        }, callbacks);
    }

    /**
     * A checkered 1024 PNG texture (CreateNewFragment.createTexture).
     */
    public static void ShowTexturepopup(Context context, String folder, PopupCallbacks callbacks) {
        askName(context, "New texture", "NewTexture", new NameListener() {
            @Override
            public void onName(String name) {
                // Any typed extension is removed first, so "sky.jpg" becomes "sky.png".
                String path = childPath(toProjectPath(folder, context), StringUtils.removeExtension(name), ".png");
                if (toFile(path, context).exists()) {
                    Toast.makeText(context, StringUtils.getFileName(path) + " already exists", Toast.LENGTH_SHORT).show();
                    if (callbacks != null) callbacks.onError();
                    return;
                }
                CreateNewFragment.createTexture(path, 1024, context, true, 1);
                if (callbacks != null) {
                    // Success is judged by whether the PNG exists after createTexture.
                    if (toFile(path, context).exists()) callbacks.onSuccess(path);
                    else callbacks.onError();
                }
            }
        }, callbacks);
    }

    public static void ShowNewWorldPopup(Context context, String folder, PopupCallbacks callbacks) {
        askName(context, "New world", "NewWorld", new NameListener() {
            @Override
            public void onName(String name) {
                // As with textures, a typed extension is replaced by the world extension.
                String path = childPath(toProjectPath(folder, context), StringUtils.removeExtension(name), FormatDictionaries.WORLD);
                if (toFile(path, context).exists()) {
                    Toast.makeText(context, StringUtils.getFileName(path) + " already exists", Toast.LENGTH_SHORT).show();
                    if (callbacks != null) callbacks.onError();
                    return;
                }
                // The world's folder is wrapped in slashes: "Worlds/Level1" plus the extension
                // gives "/Worlds/". A path with no "/" means the project root, and the next line
                // sets "/" for it.
                String worldFolder = "/" + StringUtils.getFileFolder(path) + "/";
                if (!path.contains("/")) worldFolder = "/";
                World world = new World();
                world.fileName = StringUtils.getFileName(path);
                world.folder = worldFolder;
                // The world is saved through WorldController with folder and file name taken from
                // path; its boolean decides the callback.
                boolean ok = WorldController.saveWorldByPassTest(world, worldFolder, world.fileName, context, false);
                if (callbacks != null) {
                    if (ok) callbacks.onSuccess(path);
                    else callbacks.onError();
                }
            }
        }, callbacks);
    }

    public static void ShowNewFolderPopup(Context context, String folder, PopupCallbacks callbacks) {
        askName(context, "New folder", "New Folder", new NameListener() {
            @Override
            public void onName(String name) {
                // No extension is added. Since askName refuses "/", this always makes one folder
                // directly inside folder.
                String path = childPath(toProjectPath(folder, context), name, null);
                File file = toFile(path, context);
                if (file.exists()) {
                    Toast.makeText(context, name + " already exists", Toast.LENGTH_SHORT).show();
                    if (callbacks != null) callbacks.onError();
                    return;
                }
                // mkdirs also creates any missing parents of folder; a false result is reported as
                // onError.
                boolean made = file.mkdirs();
                if (callbacks != null) {
                    if (made) callbacks.onSuccess(path);
                    else callbacks.onError();
                }
            }
        }, callbacks);
    }

    /**
     * Copies the file at path beside itself under the asked name (default "name copy.ext").
     */
    public static void ShowDuplicatePopup(Context context, String path, PopupCallbacks callbacks) {
        // path may be absolute or project-relative; from here on only the relative form is used.
        String projectPath = toProjectPath(path, context);
        // The extension comes from the file name, or is "" when the path has no dot, and childPath
        // adds it back to whatever name is typed.
        String extension = projectPath.contains(".") ? StringUtils.getExtensionName(StringUtils.getFileName(projectPath)) : "";
        askName(context, "Duplicate", StringUtils.getFileName(projectPath, !extension.isEmpty()) + " copy", new NameListener() {
            @Override
            public void onName(String name) {
                // A file at the project root has no folder part, so its copy also lands at the
                // root.
                String folder = projectPath.contains("/") ? StringUtils.getFileFolder(projectPath) : "";
                String copyPath = childPath(folder, name, extension);
                File source = toFile(projectPath, context);
                File copy = toFile(copyPath, context);
                // A directory, or a source that is gone, is refused just like an existing target,
                // with a Toast naming which of the two happened.
                if (!source.isFile() || copy.exists()) {
                    Toast.makeText(context, copy.exists() ? StringUtils.getFileName(copyPath) + " already exists" : "Nothing to duplicate", Toast.LENGTH_SHORT).show();
                    if (callbacks != null) callbacks.onError();
                    return;
                }
                boolean ok;
                try {
                    // An exception while opening or copying, such as a source removed meanwhile,
                    // becomes ok = false and so onError.
                    ok = FileUtils.copyInputStreamToFile(new FileInputStream(source), copy);
                } catch (Exception e) {
                    e.printStackTrace();
                    ok = false;
                }
                if (callbacks != null) {
                    if (ok) callbacks.onSuccess(copyPath);
                    else callbacks.onError();
                }
            }
        }, callbacks);
    }

    // ===========================================================================
    // Models
    // ===========================================================================

    /**
     * Converts one OBJ into "<name>.vertex" (the engine's vertex file) and a prefab "<name>.go"
     * (an object with a ModelRenderer of the model and the default material) in
     * ObjImport.getModelFolder. Returns the prefab's project path, or null when the OBJ can't be
     * read or a file can't be written.
     */
    public static String extractObj(String objPath, Context context) {
        String projectPath = toProjectPath(objPath, context);
        // An OBJ that can't be loaded returns null before any file is written.
        Obj obj = new ObjImport().loadFromProject(projectPath, context);
        if (obj == null) return null;
        String name = StringUtils.getFileName(projectPath, true);
        // Both output files go into the model folder ObjImport picks for this OBJ, named after the
        // OBJ without its extension.
        String modelFolder = ObjImport.getModelFolder(projectPath, context);
        File vertexFile = toFile(modelFolder + "/" + name + FormatDictionaries.VERTEX, context);
        // The folder is created before serialising, since the vertex file may be the first file in
        // it.
        vertexFile.getParentFile().mkdirs();
        if (!VertexSerializer.serializeToFile(vertexFile, ObjConverter.toVertex(obj))) return null;
        // The prefab points at the vertex file by its project path, and a default material is
        // created for each extraction.
        GameObject prefab = new GameObject(name, new ModelRenderer(modelFolder + "/" + name + FormatDictionaries.VERTEX, WorldUtils.createDefaultMaterial(context)));
        String prefabPath = modelFolder + "/" + name + FormatDictionaries.OBJECT;
        // If the prefab can't be written, the vertex file already on disk stays and the call
        // returns null.
        if (!Core.classExporter.exportJson(prefabPath, prefab.serialize(context).toString(), context)) return null;
        return prefabPath;
    }

    public static void ShowObjExtractPopup(Context context, String filePath, PopupCallbacks callbacks) {
        confirm(context, "Extract " + StringUtils.getFileName(filePath) + "?", new Runnable() {
            @Override
            public void run() {
                // onSuccess receives the prefab's path, not the OBJ's.
                String prefab = extractObj(filePath, context);
                if (callbacks != null) {
                    if (prefab != null) callbacks.onSuccess(prefab);
                    else callbacks.onError();
                }
            }
        }, callbacks);
    }

    /**
     * Extracts every OBJ directly inside folder; onSuccess gets the count extracted.
     */
    public static void ShowObjExtractFromFolderPopup(Context context, String folder, PopupCallbacks callbacks) {
        confirm(context, "Extract all OBJ files of " + toProjectPath(folder, context) + "?", new Runnable() {
            @Override
            public void run() {
                // listFiles returns only direct children, so subfolders are not searched. A
                // missing folder gives null, no loop runs, and onSuccess gets "0".
                File[] files = toFile(folder, context).listFiles();
                int count = 0;
                boolean failed = false;
                if (files != null) {
                    for (File f : files) {
                        if (f.isFile() && FormatDictionaries.formatMatch(f.getName(), ".obj")) {
                            // The absolute path is accepted because extractObj runs it through
                            // toProjectPath.
                            if (extractObj(f.getAbsolutePath(), context) != null) count++;
                            else failed = true;
                        }
                    }
                }
                if (callbacks != null) {
                    // One failed OBJ reports onError for the whole batch even when others were
                    // extracted, and the count is not passed on.
                    if (failed) callbacks.onError();
                    else callbacks.onSuccess(String.valueOf(count));
                }
            }
        }, callbacks);
    }

    /**
     * A titled yes/no dialog. OK runs onOk inside the click handler, and Cancel reports onError as
     * askName does.
     */
    private static void confirm(Context context, String title, Runnable onOk, PopupCallbacks callbacks) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setPositiveButton(context.getResources().getString(R.string.activity_editor_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onOk.run();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.activity_editor_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (callbacks != null) callbacks.onError();
            }
        });
        builder.show();
    }

    // ===========================================================================
    // Plugins and packages
    // ===========================================================================

    /**
     * Copies the compiled plugin file at path (a .mspc) into the engine's plugins folder as
     * "<mainName>/main.mspc", where PluginController loads it when the engine starts.
     */
    public static boolean installPlugin(Context context, String path, String mainName) {
        // The extension is stripped, so mainName "Tools.mspc" installs into the plugin folder
        // "Tools".
        String name = StringUtils.removeExtension(mainName);
        File plugin = toFile(path, context);
        File dest = new File(Core.settingsController.editor.getPluginsDirectory(context), name);
        // The plugin folder is created before the copy is attempted, so it exists even when the
        // copy fails.
        dest.mkdirs();
        boolean ok;
        try {
            // isFile is checked first, so a missing or directory source gives false without
            // opening a stream; any exception also gives false.
            ok = plugin.isFile() && FileUtils.copyInputStreamToFile(new FileInputStream(plugin), new File(dest, "main.mspc"));
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        // A Toast reports the result either way; there are no callbacks here, only the return
        // value.
        Toast.makeText(context, ok ? "Plugin " + name + " installed" : "Couldn't install " + name, Toast.LENGTH_SHORT).show();
        return ok;
    }

    /**
     * Zips folder into the exported packages directory as "<folder name><extension>". With
     * withDependencies the hidden entries (the imported ".meta" data) go in too.
     */
    public static void exportFolder(Context context, String folder, String extension, boolean withDependencies, PopupCallbacks callbacks) {
        String projectPath = toProjectPath(folder, context);
        while (projectPath.endsWith("/")) projectPath = projectPath.substring(0, projectPath.length() - 1);
        // An empty path means the project root, so the package is named after the loaded project.
        String name = projectPath.isEmpty() ? ProjectController.getLoadedProjectName() : StringUtils.getFileName(projectPath);
        String outputFolder = Core.settingsController.editor.getExportedPackagesDirectory(context) + "/";
        String outputFileName = name + extension;
        File output = new File(outputFolder, outputFileName);
        // An old package of the same name is deleted first, so the export writes a new one.
        if (output.exists()) output.delete();
        // The output path is captured here because the listener may run later, and onSuccess
        // reports this absolute path.
        final String written = output.getAbsolutePath();
        // Progress calls are ignored; the caller hears only ZipUtils' error or success call.
        ZipUtils.exportHasPackage(projectPath, outputFolder, outputFileName, withDependencies, new Listener() {
            @Override
            public void onFileCopied() {
            }

            @Override
            public void onError() {
                if (callbacks != null) callbacks.onError();
            }

            @Override
            public void onSucess() {
                if (callbacks != null) callbacks.onSuccess(written);
            }
        }, context);
    }

    public static void CreateITJar(Activity activity, String folder, boolean withDependencies, PopupCallbacks callbacks) {
        // Same export as a package; only the file extension differs.
        exportFolder(activity, folder, ".itjar", withDependencies, callbacks);
    }

    public static void ShowExportPopup(Activity activity, String folder, boolean withDependencies, PopupCallbacks callbacks) {
        confirm(activity, "Export " + toProjectPath(folder, activity) + " as a package?", new Runnable() {
            @Override
            public void run() {
                exportFolder(activity, folder, ".itsmpack", withDependencies, callbacks);
            }
        }, callbacks);
    }

    /**
     * One package for each folder directly inside folder.
     */
    public static void ShowExportFolderChildsPopup(Context context, String folder, boolean withDependencies, PopupCallbacks callbacks) {
        exportChildren(context, folder, true, withDependencies, callbacks);
    }

    /**
     * One package for each file directly inside folder, holding that file.
     */
    public static void ShowExportFolderChildFilesPopup(Context context, String folder, boolean withDependencies, PopupCallbacks callbacks) {
        exportChildren(context, folder, false, withDependencies, callbacks);
    }

    private static void exportChildren(Context context, String folder, boolean folders, boolean withDependencies, PopupCallbacks callbacks) {
        confirm(context, "Export every " + (folders ? "folder" : "file") + " of " + toProjectPath(folder, context) + " as a package?", new Runnable() {
            @Override
            public void run() {
                // Only direct children are packaged, each into its own file in the exported
                // packages folder.
                File[] children = toFile(folder, context).listFiles();
                String outputFolder = Core.settingsController.editor.getExportedPackagesDirectory(context) + "/";
                int count = 0;
                boolean failed = false;
                if (children != null) {
                    for (File child : children) {
                        // Hidden entries are skipped, including leftover temporary ".export"
                        // folders from this loop. folders picks directories or plain files.
                        if (child.getName().startsWith(".") || child.isDirectory() != folders) continue;
                        // The child's extension is stripped, so "hero.png" gives "hero.itsmpack".
                        // Two files with the same base name map to one output, and the later one
                        // replaces the earlier.
                        String outputFileName = StringUtils.removeExtension(child.getName()) + ".itsmpack";
                        File output = new File(outputFolder, outputFileName);
                        // Deleting first means that an output found after the export was written
                        // by this export.
                        if (output.exists()) output.delete();
                        if (folders) {
                            // No listener is passed, so success is judged below only by whether
                            // the output exists right after this call.
                            ZipUtils.exportHasPackage(child.getAbsolutePath(), outputFolder, outputFileName, withDependencies, null);
                        } else {
                            // A single file is copied into a hidden temporary folder beside it,
                            // named "." plus the file name plus ".export", and that folder is
                            // packaged with true, so hidden entries are always included.
                            File single = new File(child.getParentFile(), "." + child.getName() + ".export");
                            single.mkdirs();
                            try {
                                FileUtils.copyInputStreamToFile(new FileInputStream(child), new File(single, child.getName()));
                                ZipUtils.exportHasPackage(single.getAbsolutePath(), outputFolder, outputFileName, true, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Cleanup runs even when copying or packaging throws; the copy is
                                // deleted before the folder, which File.delete removes only once
                                // it is empty.
                                new File(single, child.getName()).delete();
                                single.delete();
                            }
                        }
                        // A child counts as exported only when its output file exists now; a
                        // missing file marks the batch as failed.
                        if (output.exists()) count++;
                        else failed = true;
                    }
                }
                if (callbacks != null) {
                    // Any failure reports onError for the whole batch; otherwise onSuccess
                    // receives the count as text.
                    if (failed) callbacks.onError();
                    else callbacks.onSuccess(String.valueOf(count));
                }
            }
        }, callbacks);
    }
}
