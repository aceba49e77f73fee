/*
 * Creates OpenGL array buffers from float or int data and wraps each one in a VBO. Each createVBO
 * overload follows the same steps: get a buffer name, wrap it, bind it to GL_ARRAY_BUFFER, let the
 * VBO store the data, then bind 0 again. A null buffer returns null and makes no GL calls. The
 * only state kept between calls is the cached empty VBO.
 */
package com.valrerix.engine.Engines.Graphics.VOS;

import static android.opengl.GLES20.GL_ARRAY_BUFFER;

import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Graphics.VAOS.VBO;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class VBOController {

    /**
     * Built on the first getEmptyVBO call and returned on every later call.
     */
    private VBO emptyVBO = null;

    public VBOController(){

    }

    public VBO createVBO(VBIDController vbidController, NativeFloatBuffer nativeFloatBuffer){
        if(nativeFloatBuffer != null){
            int id = createVboID(vbidController);
            VBO vbo = new VBO(id);
            // Binding first makes this buffer the current GL_ARRAY_BUFFER while storeVertices
            // runs.
            bindVBO(vbo);
            vbo.storeVertices(nativeFloatBuffer);
            // Binding 0 afterwards stops later array-buffer calls from changing this VBO's data.
            unbindVAO();
            return vbo;
        }

        return null;
    }

    public VBO createVBO(VBIDController vbidController, FloatBuffer nativeFloatBuffer){
        if(nativeFloatBuffer != null){
            int id = createVboID(vbidController);
            VBO vbo = new VBO(id);
            bindVBO(vbo);
            vbo.storeVertices(nativeFloatBuffer);
            unbindVAO();
            return vbo;
        }

        return null;
    }

    public VBO createVBO(VBIDController vbidController, IntBuffer nativeFloatBuffer){
        if(nativeFloatBuffer != null){
            int id = createVboID(vbidController);
            VBO vbo = new VBO(id);
            bindVBO(vbo);
            vbo.storeVertices(nativeFloatBuffer);
            unbindVAO();
            return vbo;
        }

        return null;
    }

    /**
     * The vbidController argument is used only on the first call; later calls return the cached
     * instance and ignore it.
     */
    public VBO getEmptyVBO(VBIDController vbidController){
        if(emptyVBO == null){
            emptyVBO = createVBO(vbidController, Mathf.getEmptyFB());
        }
        return emptyVBO;
    }

    public void bindVBO(VBO vbo) {
        OGLES.glBindBuffer(GL_ARRAY_BUFFER, vbo.getVboID());
    }

    public void unbindVAO(){
        OGLES.glBindBuffer(GL_ARRAY_BUFFER, 0);
    }

    /**
     * glGenBuffers writes the new GL buffer name into slot 0, replacing the value from
     * generateNewID. The controller's counter still goes up by one on every call.
     */
    private int createVboID(VBIDController vbidController){
        int[] buffer = {vbidController.generateNewID()};
        OGLES.glGenBuffers(1, buffer, 0);
        return buffer[0];
    }

}
