package com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.Prefabs;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Core.Core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * An object file of the project that the terrain places copies of. load reads the file's text
 * once, so placing copies does not read the file again.
 */
public class TerrainPrefab {

    @Expose
    public String file;

    private transient String content;

    public TerrainPrefab() {
    }

    public TerrainPrefab(String file) {
        this.file = file;
    }

    /**
     * Does nothing when already loaded or when the file can't be read.
     */
    public void load() {
        if (content != null || file == null) return;
        try (InputStream is = Core.classExporter.getInputStream(file)) {
            if (is == null) return;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) > 0) out.write(buffer, 0, n);
            content = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isLoaded() {
        return content != null;
    }

    public String getContent() {
        return content;
    }
}
