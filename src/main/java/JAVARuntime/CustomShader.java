package JAVARuntime;

import com.valrerix.engine.Core.Components.JCompiller.JavaMetaInfo;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;

import java.io.File;

/**
 * Base of the shader scripts a project declares. A shader keeps its GLSL files beside its script,
 * and loads them with VertexShader.loadFile and FragmentShader.loadFile from its folder.
 */
@ClassCategory(cat = "Shaders")
public class CustomShader {

    public CustomShader() {
    }

    /**
     * The folder of the script that declares this shader, relative to the loaded project (""
     * for the project's top folder), as the engine's file loading expects it. Null while the
     * compiler knows no script of that class name.
     */
    public String getShaderFolderLocation() {
        JavaMetaInfo script = Core.jCompiler.findClass(getClass().getSimpleName());
        if (script == null || script.filePath == null) return null;

        String folder = new File(script.filePath).getParent();
        if (folder == null) return "";
        String project = ProjectController.getLoadedProjectLocation();
        if (project != null && folder.startsWith(project)) {
            folder = folder.substring(project.length());
        }
        while (folder.startsWith("/")) folder = folder.substring(1);
        return folder;
    }
}
