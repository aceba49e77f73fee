/*
 * Holds the vertex and fragment source of one shader with its named entries and requests, and
 * turns them into a GL program only when asked. getProgram compiles and links on its first call,
 * then returns the cached handle until destroy frees the program and its shaders and clears the
 * flag; the next getProgram after that builds it again. The GL handles sit in transient fields
 * beside a loaded flag, so only source and metadata travel with a copy, and clone gives a copy
 * whose flag starts false and which links its own program.
 */
package com.valrerix.engine.Engines.Engine.Renders.ShaderV2;

import android.opengl.GLES20;
import android.opengl.GLU;

import com.valrerix.engine.Core.Components.Console.Console;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

public class ShaderV2 {


    /**
     * GL handles of the linked program and its two shaders, meaningful only while
     * shaderLoadedInOGL is true; transient, so a restored copy starts without them.
     */
    private transient int mProgram;
    private transient int fragmentShader;
    private transient int vertexShader;
    /**
     * Set by getProgram after linking and cleared by destroy; it decides whether getProgram builds
     * and whether destroy frees anything.
     */
    private transient boolean shaderLoadedInOGL;

    public String name;
    private String vertexCode;
    private String fragmentCode;
    private ShaderRequests requests;

    private ShaderEntry[] entries;

    public boolean useDIFFSolver;

    public int version = 0;

    /**
     * Leaves name and entries null, so findEntryTittle and clone throw NullPointerException on
     * this instance until setEntries is called.
     */
    public ShaderV2(String vertexCode, String fragmentCode, ShaderRequests requests) {
        this.vertexCode = vertexCode;
        this.fragmentCode = fragmentCode;
        this.requests = requests;
    }

    public ShaderV2(String name, String vertexCode, String fragmentCode, ShaderEntry[] entries, ShaderRequests requests) {
        this.name = name;
        this.vertexCode = vertexCode;
        this.fragmentCode = fragmentCode;
        this.entries = entries;
        this.requests = requests;
        useDIFFSolver = false;
    }

    /**
     * Gives the shader a random UUID name, as randomizeName does.
     */
    public ShaderV2(String vertexCode, String fragmentCode, ShaderEntry[] entries, ShaderRequests requests) {
        name = StringUtils.randomUUID();
        this.vertexCode = vertexCode;
        this.fragmentCode = fragmentCode;
        this.entries = entries;
        this.requests = requests;
        useDIFFSolver = false;

    }

    public String getFragmentCode() {
        return fragmentCode;
    }

    public String getVertexCode() {
        return vertexCode;
    }

    public ShaderRequests getRequests() {
        return requests;
    }

    public ShaderEntry[] getEntries() {
        return entries;
    }

    public void setVertexCode(String vertexCode) {
        this.vertexCode = vertexCode;
    }

    public void setFragmentCode(String fragmentCode) {
        this.fragmentCode = fragmentCode;
    }

    public void setEntries(ShaderEntry[] entries) {
        this.entries = entries;
    }

    /**
     * Linear search by codeName that returns the display name of the first match; with no match it
     * returns the text "Not found entry" rather than null.
     */
    public String findEntryTittle(String codeName) {
        for (ShaderEntry e : entries) {
            if (e.codeName.equals(codeName)) {
                return e.name;
            }
        }

        return "Not found entry";
    }

    public int getProgram() {
        //Checa se o processo ainda não foi criado, se não foi ele vai ter que construir o processo denovo
        if (shaderLoadedInOGL) {
            return mProgram;
        } else {
            // Unbinds any current program before compiling and linking the new one.
            OGLES.glUseProgram(0);

            // Shader handles are stored in fields, not locals, so destroy can detach and delete
            // them later.
            vertexShader = OGLES.loadVertexShader(getVertexCode());
            fragmentShader = OGLES.loadFragmentShader(getFragmentCode());

            int mProgram = OGLES.glCreateProgram();

            OGLES.glAttachShader(mProgram, vertexShader);                   // add the vertex shader to program
            OGLES.glAttachShader(mProgram, fragmentShader);                 // add the fragment shader to program
            OGLES.glLinkProgram(mProgram);
            this.mProgram = mProgram;

            // Setting the flag only after linking means later calls return this handle without
            // recompiling.
            shaderLoadedInOGL = true;

            return mProgram;
        }
    }

    /**
     * Returns false and logs the GL error text when glGetError reports a pending error, true
     * otherwise; each call consumes the error it reads.
     */
    boolean CheckShader(String path, String glError) {
        int i;
        if ((i = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Console console = Core.console;
            console.logError("Could not create shaders " + path + " " + GLU.gluErrorString(i));
            return false;
        } else {
            Console console = Core.console;
            console.logError("Success " + path);
            return true;
        }
    }

    public static String getProgramInfoLog(int obj) {
        int[] iArr = new int[1];
        OGLES.glGetProgramiv(obj, GLES20.GL_INFO_LOG_LENGTH, iArr, 0);
        // A zero log length means no log exists, reported as "NOLOG" instead of an empty string.
        if (iArr[0] == 0) {
            return "NOLOG";
        }
        return OGLES.glGetProgramInfoLog(obj);
    }

    public static String getShaderInfoLog(int obj) {
        int[] iArr = new int[1];
        OGLES.glGetShaderiv(obj, GLES20.GL_INFO_LOG_LENGTH, iArr, 0);
        return OGLES.glGetShaderInfoLog(obj);
    }

    public ShaderV2 setVersion(int version) {
        this.version = version;
        return this;
    }

    public ShaderV2 setRequests(ShaderRequests requests) {
        this.requests = requests;
        return this;
    }

    public ShaderV2 randomizeName() {
        name = StringUtils.randomUUID();
        return this;
    }

    @Override
    public ShaderV2 clone() {
        // The copy gets cloned requests and cloned entries but shares the source strings and name,
        // so requests and entries must be non-null; version and useDIFFSolver stay at their
        // defaults.
        ShaderV2 shaderV2 = new ShaderV2(vertexCode, fragmentCode, getRequests().clone());
        shaderV2.name = name;
        ShaderEntry[] newEntrys = new ShaderEntry[entries.length];
        for (int i = 0; i < entries.length; i++) {
            newEntrys[i] = entries[i].clone();
        }
        shaderV2.setEntries(newEntrys);
        return shaderV2;
    }

    public void destroy() {
        // Frees GL objects only when a program was built, so a second call does nothing and
        // getProgram will rebuild from source afterwards.
        if (shaderLoadedInOGL) {
            OGLES.glLinkProgram(mProgram);
            OGLES.glDetachShader(mProgram, vertexShader);
            OGLES.glDeleteShader(vertexShader);
            OGLES.glDetachShader(mProgram, fragmentShader);
            OGLES.glDeleteShader(fragmentShader);
            OGLES.glDeleteProgram(mProgram);
            com.valrerix.engine.Engines.Graphics.GraphicsEngine.forgetProgram(mProgram);
            shaderLoadedInOGL = false;
        }
    }
}
