/*
 * Creates an empty 2D color texture of a given size with no initial pixel data. The storage format
 * depends on the platform and the loaded world. On Android 12 (S) and above with high-definition
 * rendering enabled, it uses 32-bit float RGBA with nearest filtering. Otherwise it uses 8-bit
 * RGBA with linear filtering. Edges are clamped, the texture is unbound again, and its id and size
 * go to TextureInstance.init.
 */
package com.valrerix.engine.Engines.Engine.Texture;

import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_FLOAT;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_NEAREST;
import static android.opengl.GLES20.GL_RGBA;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;
import static android.opengl.GLES20.GL_UNSIGNED_BYTE;
import static android.opengl.GLES30.GL_RGBA32F;

import android.os.Build;

import com.valrerix.engine.Engines.Engine.Texture.Utils.Exceptions.InvalidTextureSizeException;
import com.valrerix.engine.Engines.Engine.Texture.Utils.TextureConfig;
import com.valrerix.engine.Engines.Engine.World.WorldController;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class ColorTexture extends TextureInstance {

    /**
     * Odd sizes are rounded down to even, so 801x601 becomes 800x600. The size check runs after
     * rounding, so a width of 1 becomes 0 and throws.
     */
    public ColorTexture(int width,int height){
        if(!Mathf.isEven(width)) {
            width--;
        }

        if(!Mathf.isEven(height)){
            height--;
        }

        if(width <= 0 || height <= 0){
            throw new InvalidTextureSizeException("Width and height can't be <= 0");
        }

        int[] textureName = new int[1];
        OGLES.glGenTextures(1, textureName, 0);

        int idTExture = textureName[0];
        OGLES.glBindTexture(GL_TEXTURE_2D, idTExture);
        // These linear filters stay in effect unless the float branch below replaces them.
        OGLES.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        OGLES.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);

        // The world's settings are read only when the SDK check passes, because && short-circuits;
        // in that case a world must already be loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && WorldController.loadedWorld.getLigthSettings().highDefinitionRendering) {
            OGLES.glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA32F, width, height, 0,
                    GL_RGBA, GL_FLOAT, null);
            // 32-bit float textures are not linearly filterable in core GLES 3.0.
            OGLES.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
            OGLES.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
        }else {
            OGLES.glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0,
                    GL_RGBA, GL_UNSIGNED_BYTE, null);
        }



        OGLES.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        OGLES.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

        // Unbinding keeps later texture calls from changing this texture's parameters.
        OGLES.glBindTexture(GL_TEXTURE_2D, 0);

        init(width,height,idTExture,true);
    }

    @Override
    public TextureConfig.Format getInternalFormat() {
        return TextureConfig.Format.Color;
    }
}
