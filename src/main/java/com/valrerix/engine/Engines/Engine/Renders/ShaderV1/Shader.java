/*
 * Holds a named vertex and fragment shader pair plus a config string, and turns them into a GL
 * program on first use. loadShader compiles both sources through OGLES, attaches them to a new
 * program, links it and caches the handle in mProgram. Later calls return that handle without
 * touching the sources.
 */
package com.valrerix.engine.Engines.Engine.Renders.ShaderV1;

import com.valrerix.engine.Engines.Graphics.OGL.OGLES;

import java.io.Serializable;
import java.util.ArrayList;

public class Shader implements Serializable {
    private static final long serialVersionUID = 1;

    private String name;
    private String VertexCode;
    private String FragmentCode;
    private String Config;

    public boolean shaderLoadedInOGL;
    public int mProgram;

    public ArrayList<ShaderTexEntry> textures = new ArrayList<>();
    public ArrayList<ShaderTexEntry> colors = new ArrayList<>();
    public ArrayList<ShaderTexEntry> tilling = new ArrayList<>();

    public Shader(String name, String VertexCode, String FragmentCode, String Config) {
        this.name = name;
        this.VertexCode = VertexCode;
        this.FragmentCode = FragmentCode;
        this.Config = Config;
    }

    public String getVertexCode() {
        return VertexCode;
    }

    public String getFragmentCode() {
        return FragmentCode;
    }

    public String getConfig() {
        // A null config reads as an empty string.
        return Config == null ? "" : Config;
    }

    public String getName() {
        return name;
    }

    /**
     * Call only after loadShader has run once; after that, loadShader returns the cached mProgram
     * without needing the source strings cleared here.
     */
    public void TurnGarbage() {
        VertexCode = null;
        FragmentCode = null;
        Config = null;
    }

    public int loadShader() {
        // The cached handle is returned first, so sources are compiled at most once per instance.
        if (shaderLoadedInOGL) {
            return mProgram;
        }

        final int vertexShaderHandle = OGLES.loadVertexShader(getVertexCode());
        final int fragmentShaderHandle = OGLES.loadFragmentShader(getFragmentCode());

        int programHandle = OGLES.glCreateProgram();

        OGLES.glAttachShader(programHandle, vertexShaderHandle);
        OGLES.glAttachShader(programHandle, fragmentShaderHandle);

        mProgram = programHandle;

        OGLES.glLinkProgram(programHandle);

        shaderLoadedInOGL = true;

        return programHandle;
    }
}
