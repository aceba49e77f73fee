/*
 * Turns a slash-separated shader name into a tree of folder Shader nodes ending in one shader
 * leaf, and caches the root for later calls.
 */
package com.valrerix.engine.Core.Components.JCompiler;

import com.valrerix.engine.Core.Components.Settings.Engine.Shaders.Shader;

public class ListedShader {
    public String name;
    public Class aClass;
    private Shader shaderRoot;

    public ListedShader(String name, Class aClass) {
        this.name = name;
        this.aClass = aClass;
    }

    public Shader toShaderDic() {
        // Returns the cached tree, so later changes to name have no effect.
        if (shaderRoot != null) return shaderRoot;

        if (name.contains("/")) {
            // split drops trailing empty parts, so "a/" gives one part and "/" gives none, which
            // prints the missing-name message and returns null.
            String[] split = name.split("/");

            // With three or more parts, every part but the last becomes a folder nested in the one
            // before it: "a/b/c" gives folder a, child folder b, leaf c.
            if (split.length >= 3) {
                Shader last = null;
                //       folder name... shader(obs)
                for (int i = 0; i < split.length - 1; i++) {

                    String folderName = split[i];
                    final Shader shader = new Shader(Shader.Type.Folder, folderName);

                    // The first pass sets the root; later passes attach each new folder to the
                    // previous one.
                    if (shaderRoot != null) {
                        if (last != null)
                            last.addChild(shader);
                    } else {
                        shaderRoot = shader;
                    }

                    last = shader;
                }
                last.addChild(new Shader(Shader.Type.Shader, split[split.length - 1]));
            } else {
                //folder name * apenas duas ou uma já que 3
                if (split.length == 2) {
                    shaderRoot = new Shader(Shader.Type.Folder, split[0]);
                    shaderRoot.addChild(new Shader(Shader.Type.Shader, split[1]));
                } else if (split.length == 1) shaderRoot = new Shader(Shader.Type.Shader, split[0]);
                else
                    System.out.println("Missing material shader name");
            }
        } else {
            shaderRoot = new Shader(Shader.Type.Shader, name);
        }
        return shaderRoot;
    }
}
