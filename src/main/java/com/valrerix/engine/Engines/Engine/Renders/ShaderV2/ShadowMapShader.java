package com.valrerix.engine.Engines.Engine.Renders.ShaderV2;

import com.valrerix.engine.Engines.Graphics.OGL.OGLES;

/**
 * A single-program variant of ShaderV2 with no entries or requests. Only the program handle is
 * kept in a field.
 */
public class ShadowMapShader {

    private transient int mProgram;
    private transient boolean shaderLoadedInOGL;

    private String vertexCode;
    private String fragmentCode;

    public ShadowMapShader(String vertexCode, String fragmentCode) {
        this.vertexCode = vertexCode;
        this.fragmentCode = fragmentCode;
    }

    public String getVertexCode() {
        return vertexCode;
    }

    public void setVertexCode(String vertexCode) {
        this.vertexCode = vertexCode;
    }

    public String getFragmentCode() {
        return fragmentCode;
    }

    public void setFragmentCode(String fragmentCode) {
        this.fragmentCode = fragmentCode;
    }

    /**
     * Builds on the first call and caches the result. This class never resets the flag, so setting
     * new source after the first call does not change the returned program.
     */
    public int getProgram() {
        //Checa se o processo ainda não foi criado, se não foi ele vai ter que construir o processo denovo
        if (shaderLoadedInOGL) {
            return mProgram;
        } else {
            // These handles are local and are not stored on the instance.
            int vertexShader = OGLES.loadVertexShader(getVertexCode());
            int fragmentShader = OGLES.loadFragmentShader(getFragmentCode());

            int mProgram = OGLES.glCreateProgram();

            OGLES.glAttachShader(mProgram, vertexShader);                   // add the vertex shader to program
            OGLES.glAttachShader(mProgram, fragmentShader);                 // add the fragment shader to program
            OGLES.glLinkProgram(mProgram);
            this.mProgram = mProgram;

            shaderLoadedInOGL = true;

            return mProgram;
        }
    }


}
