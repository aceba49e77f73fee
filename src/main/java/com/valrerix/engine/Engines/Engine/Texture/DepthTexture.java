/*
 * Creates an empty depth-component texture of a given size with unsigned-int depth values and
 * clamped edges. Odd sizes are rounded down to even. The caller chooses linear or nearest
 * filtering. The texture is unbound after setup, and its id and size go to TextureInstance.init.
 */
package com.valrerix.engine.Engines.Engine.Texture;

import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_DEPTH_COMPONENT;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_NEAREST;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;
import static android.opengl.GLES20.GL_UNSIGNED_INT;

import com.valrerix.engine.Engines.Engine.Texture.Utils.Exceptions.InvalidTextureSizeException;
import com.valrerix.engine.Engines.Engine.Texture.Utils.TextureConfig;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class DepthTexture extends TextureInstance {

    /**
     * Defaults to linear filtering.
     */
    public DepthTexture(int width, int height){
        this(width,height,true);
    }

    /**
     * A 3x5 request becomes 2x4. A size of 1 rounds down to 0, and that fails the check below.
     */
    public DepthTexture(int width, int height, boolean linear){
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

        OGLES.glTexImage2D(GL_TEXTURE_2D, 0, GL_DEPTH_COMPONENT, width, height, 0,
                GL_DEPTH_COMPONENT, GL_UNSIGNED_INT, null);

        // With linear false, each lookup reads a single texel and depth values are not blended.
        if(!linear){
            OGLES.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
            OGLES.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
        }else{
            OGLES.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
            OGLES.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        }

        OGLES.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        OGLES.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

        // Unbinding keeps later texture calls from changing this texture's parameters.
        OGLES.glBindTexture(GL_TEXTURE_2D, 0);

        init(width,height,idTExture,true);
    }

    @Override
    public TextureConfig.Format getInternalFormat() {
        return TextureConfig.Format.Depth;
    }
}
