package com.valrerix.engine.Engines.Engine.VOS.Texture;

import static android.opengl.GLES20.GL_TEXTURE_2D;

import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Engine.Texture.Utils.TextureConfig;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;

/**
 * A VOS Texture seen as a TextureInstance (what scripts and shaders take): its GL id and size are
 * read from the texture on each call, so a later upload by the TextureManager is seen. The GL
 * texture stays owned by the VOS Texture and is never deleted from here.
 */
public class VOSTextureInstance extends TextureInstance {
    public final Texture texture;

    public VOSTextureInstance(Texture texture) {
        this.texture = texture;
    }

    @Override
    public TextureConfig.Format getInternalFormat() {
        return texture.type == Texture.Type.Depth ? TextureConfig.Format.Depth : TextureConfig.Format.Color;
    }

    @Override
    public int getWidth() {
        return texture.width;
    }

    @Override
    public int getHeight() {
        return texture.height;
    }

    @Override
    public int getTextureId() {
        return texture.ID;
    }

    @Override
    public boolean isLoaded() {
        return texture.ID != 0 && texture.loadedInOpenGL;
    }

    @Override
    public void bind() {
        OGLES.glBindTexture(GL_TEXTURE_2D, texture.ID);
    }
}
