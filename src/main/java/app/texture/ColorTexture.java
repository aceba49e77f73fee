/*
 * Creates an empty RGBA texture on the GL side, with linear filtering and a wrap mode chosen by
 * the caller, and hands its id and size to the base class. The texture is left unbound when the
 * constructor returns.
 */
package app.texture;

import android.opengl.GLES20;

import app.exception2.ParseException;

import com.valrerix.engine.Engines.Engine.Texture.Utils.TextureConfig;

import graphics.GlCalls;
import utils.MathUtils;

public class ColorTexture extends Texture2 {

    public ColorTexture(int width, int height) {
        this(width, height, GLES20.GL_CLAMP_TO_EDGE);
    }

    public ColorTexture(int width, int height, int type) {
        // A side that fails the power-of-two check shrinks by exactly one, not to the nearest
        // power, so 100 becomes 99.
        if (!MathUtils.isPowerOfTwo(width)) width--;
        if (!MathUtils.isPowerOfTwo(height)) height--;

        if (width <= 0 || height <= 0) {
            throw new ParseException("Width and height can't be <= 0");
        }

        int[] temp = new int[1];
        GlCalls.generateTextures(1, temp, 0);
        int id = temp[0];

        GlCalls.bindTexture(GLES20.GL_TEXTURE_2D, id);
        GlCalls.texParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GlCalls.texParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        // A null pixel pointer allocates storage at the given size without uploading data, so the
        // contents start undefined.
        GlCalls.texImage2D(
                GLES20.GL_TEXTURE_2D,
                0,
                GLES20.GL_RGBA,
                width,
                height,
                0,
                GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE,
                null
        );

        // The type argument is used as the wrap mode for both S and T.
        GlCalls.texParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, type);
        GlCalls.texParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, type);

        GlCalls.bindTexture(GLES20.GL_TEXTURE_2D, 0);

        initialize(width, height, id, true);
    }

    @Override
    public boolean isColor() {
        return true;
    }

    @Override
    public TextureConfig.PixelFormat getType() {
        return TextureConfig.PixelFormat.Color;
    }
}
