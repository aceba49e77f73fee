/*
 * Creates OpenGL element (index) buffers and wraps each one in a VIO, following the same steps as
 * VBOController. It gets a name, binds it to GL_ELEMENT_ARRAY_BUFFER, stores count indices through
 * the VIO, then binds 0. There is no null check, so the buffer and count are passed straight to
 * storeIndices.
 */
package com.valrerix.engine.Engines.Graphics.VOS;

import static android.opengl.GLES20.GL_ELEMENT_ARRAY_BUFFER;

import android.opengl.GLES20;

import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Graphics.VAOS.VIO;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import java.nio.IntBuffer;

public class VIOController {

    public VIOController(){

    }

    public VIO createVIO(VBIDController vbidController, NativeIntBuffer nativeIntBuffer, int count){
        int id = createVioID(vbidController);
        VIO vio = new VIO(id);
        // The index buffer must be bound while storeIndices runs, so the data goes to this VIO.
        bindVIO(vio);
        vio.storeIndices(nativeIntBuffer, count);
        unbindVIO();
        return vio;
    }

    public VIO createVIO(VBIDController vbidController, IntBuffer nativeIntBuffer, int count){
        int id = createVioID(vbidController);
        VIO vio = new VIO(id);
        bindVIO(vio);
        vio.storeIndices(nativeIntBuffer, count);
        unbindVIO();
        return vio;
    }

    public void bindVIO(VIO vio) {
        OGLES.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, vio.getVioID());
    }

    public void unbindVIO(){
        // Unbinds by calling GLES20 directly, while bindVIO goes through the OGLES wrapper.
        GLES20.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    /**
     * glGenBuffers overwrites slot 0 with the GL buffer name, so the returned id is GL's value,
     * not the controller's.
     */
    private int createVioID(VBIDController vbidController){
        int[] buffer = {vbidController.generateNewID()};
        OGLES.glGenBuffers(1, buffer, 0);
        return buffer[0];
    }
}
