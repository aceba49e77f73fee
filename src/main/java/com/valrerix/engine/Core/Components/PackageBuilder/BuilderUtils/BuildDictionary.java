package com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps the project paths of the files in a build to their names in the built package, so that
 * worlds and components can point at the packaged copies. Keeps a log of the replacements made.
 */
public class BuildDictionary {
    private final Map<String, BuildDicFile> files = new LinkedHashMap<>();
    private final List<String> logs = new ArrayList<>();

    public BuildDicFile add(String orig, String newName) {
        BuildDicFile file = new BuildDicFile(normalize(orig), newName);
        files.put(file.getOrig(), file);
        return file;
    }

    /**
     * The entry of a project path; leading slashes and doubled slashes are ignored. Null when the
     * path is not part of the build.
     */
    public BuildDicFile findFile(String orig) {
        if (orig == null) return null;
        return files.get(normalize(orig));
    }

    public BuildDicFile getFile(String orig) {
        return findFile(orig);
    }

    public List<BuildDicFile> getFiles() {
        return new ArrayList<>(files.values());
    }

    public void log(String text) {
        logs.add(text);
    }

    public List<String> getLogs() {
        return logs;
    }

    private static String normalize(String path) {
        String p = path.replace("\\", "/");
        while (p.contains("//")) p = p.replace("//", "/");
        while (p.startsWith("/")) p = p.substring(1);
        return p;
    }
}
