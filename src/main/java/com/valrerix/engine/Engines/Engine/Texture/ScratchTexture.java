/*
 * Keeps the pixels of a texture built in code as a float array in memory and sends them to the GPU
 * on request. Pixel getters and setters go through index, read and write, which bounds-check every
 * coordinate and skip channels the format does not store. Writes only change memory until apply
 * uploads the whole array. apply creates the GL texture once, reuses it on later calls, and then
 * hands its id to the base class.
 */
package com.valrerix.engine.Engines.Engine.Texture;

import static android.opengl.GLES30.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES30.GL_FLOAT;
import static android.opengl.GLES30.GL_LINEAR;
import static android.opengl.GLES30.GL_LINEAR_MIPMAP_LINEAR;
import static android.opengl.GLES30.GL_MIRRORED_REPEAT;
import static android.opengl.GLES30.GL_NEAREST;
import static android.opengl.GLES30.GL_R32F;
import static android.opengl.GLES30.GL_RED;
import static android.opengl.GLES30.GL_REPEAT;
import static android.opengl.GLES30.GL_RGBA;
import static android.opengl.GLES30.GL_TEXTURE_2D;
import static android.opengl.GLES30.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES30.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES30.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES30.GL_TEXTURE_WRAP_T;
import static android.opengl.GLES30.GL_UNSIGNED_BYTE;

import android.opengl.GLES20;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Texture.Utils.TextureConfig;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A texture written from code: its pixels are kept in memory as floats and uploaded by apply (on
 * the GL thread; the GL texture is made by the first apply). Format R32F keeps only the red
 * channel (green and blue read 0, alpha 1, and writes to them are dropped, as GL samples R32F);
 * any other format keeps RGBA, uploaded as bytes.
 */
public class ScratchTexture extends TextureInstance {

    private final int width, height;
    private final TextureConfig config;
    /**
     * Floats per pixel and the stride of data: 1 for R32F, 4 otherwise.
     */
    private final int channels;
    private final float[] data;
    /**
     * Stays 0 until the first apply; later applies upload into the same texture.
     */
    private int glId;

    public ScratchTexture(int width, int height) {
        this(width, height, new TextureConfig(true));
    }

    public ScratchTexture(int width, int height, TextureConfig config) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Width and height can't be <= 0");
        }
        this.width = width;
        this.height = height;
        // A null config falls back to the default with allowModifications set.
        this.config = config != null ? config : new TextureConfig(true);
        this.channels = this.config.format == TextureConfig.Format.R32F ? 1 : 4;
        this.data = new float[width * height * channels];
        // Id 0 keeps isLoaded false until the first apply; ownsTexture lets destroyImmediate
        // delete the GL texture later.
        init(width, height, 0, true);
    }

    public TextureConfig getConfig() {
        return config;
    }

    @Override
    public TextureConfig.Format getInternalFormat() {
        return config.format;
    }

    private int index(int x, int y) {
        if (x < 0 || x >= width || y < 0 || y >= height) {
            throw new IndexOutOfBoundsException("(" + x + ", " + y + ") is outside " + width + "x" + height);
        }
        // Row-major with channels interleaved. For RGBA at width 4, pixel (1, 2) starts at
        // (2*4+1)*4 = 36, so red is at 36 and alpha at 39.
        return (y * width + x) * channels;
    }

    private float read(int x, int y, int channel, float missing) {
        int i = index(x, y);
        // A channel past the stored count yields missing, so an R32F texture reads green as 0 and
        // alpha as 1.
        return channel < channels ? data[i + channel] : missing;
    }

    private void write(int x, int y, int channel, float value) {
        int i = index(x, y);
        // index has already run, so an out-of-range coordinate throws even when the channel is
        // dropped.
        if (channel < channels) data[i + channel] = value;
    }

    @Override
    public float getFloatRed(int x, int y) {
        return read(x, y, 0, 0f);
    }

    @Override
    public float getFloatGreen(int x, int y) {
        return read(x, y, 1, 0f);
    }

    @Override
    public float getFloatBlue(int x, int y) {
        return read(x, y, 2, 0f);
    }

    @Override
    public float getFloatAlpha(int x, int y) {
        return read(x, y, 3, 1f);
    }

    @Override
    public void setFloatRed(int x, int y, float value) {
        write(x, y, 0, value);
    }

    @Override
    public void setFloatGreen(int x, int y, float value) {
        write(x, y, 1, value);
    }

    @Override
    public void setFloatBlue(int x, int y, float value) {
        write(x, y, 2, value);
    }

    @Override
    public void setFloatAlpha(int x, int y, float value) {
        write(x, y, 3, value);
    }

    @Override
    public void setFloats(int x, int y, float r, float g, float b, float a) {
        write(x, y, 0, r);
        write(x, y, 1, g);
        write(x, y, 2, b);
        write(x, y, 3, a);
    }

    @Override
    public void setFloats(int x, int y, float r, float g, float b) {
        write(x, y, 0, r);
        write(x, y, 1, g);
        write(x, y, 2, b);
    }

    @Override
    public ColorINT get(int x, int y, ColorINT color) {
        // Each channel is clamped to 0..1 first, unlike the base get, and passed alpha first as
        // the base does.
        color.set(clamp01(getFloatAlpha(x, y)), clamp01(getFloatRed(x, y)), clamp01(getFloatGreen(x, y)), clamp01(getFloatBlue(x, y)));
        return color;
    }

    private static float clamp01(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    @Override
    public void apply() {
        // destroyImmediate also sets garbage, so a destroyed texture is never uploaded again.
        if (isGarbage()) return;
        if (glId == 0) {
            int[] id = new int[1];
            OGLES.glGenTextures(1, id, 0);
            glId = id[0];
        }
        OGLES.glBindTexture(GL_TEXTURE_2D, glId);
        // R32F is not filterable in OpenGL ES 3.0, so a single-channel texture always samples
        // nearest.
        boolean nearest = config.filter == TextureConfig.Filter.Nearest || channels == 1;
        // Mipmaps need config.genMipmaps, linear filtering and RGBA data all at once.
        boolean mipmaps = config.genMipmaps && !nearest && channels == 4;
        OGLES.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, nearest ? GL_NEAREST : (mipmaps ? GL_LINEAR_MIPMAP_LINEAR : GL_LINEAR));
        OGLES.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, nearest ? GL_NEAREST : GL_LINEAR);
        // Any wrap other than Clamp or MirrorRepeat becomes GL_REPEAT.
        int wrap = config.wrap == TextureConfig.Wrap.Clamp ? GL_CLAMP_TO_EDGE : config.wrap == TextureConfig.Wrap.MirrorRepeat ? GL_MIRRORED_REPEAT : GL_REPEAT;
        OGLES.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, wrap);
        OGLES.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, wrap);
        if (channels == 1) {
            // Four bytes per float in native order; position is reset so GL reads from the start.
            FloatBuffer pixels = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            pixels.put(data).position(0);
            OGLES.glTexImage2D(GL_TEXTURE_2D, 0, GL_R32F, width, height, 0, GL_RED, GL_FLOAT, pixels);
        } else {
            ByteBuffer pixels = ByteBuffer.allocateDirect(data.length).order(ByteOrder.nativeOrder());
            for (float v : data) {
                // Clamped, scaled and truncated: 0.5 becomes 127, and 1 becomes 255, stored as the
                // byte bit pattern 0xFF.
                pixels.put((byte) (clamp01(v) * 255f));
            }
            pixels.position(0);
            OGLES.glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, pixels);
            // Regenerated after every upload so the smaller levels match the new level 0.
            if (mipmaps) GLES20.glGenerateMipmap(GL_TEXTURE_2D);
        }
        // Unbinding keeps later GL calls from changing this texture.
        OGLES.glBindTexture(GL_TEXTURE_2D, 0);
        // Stores glId in the base class, so isLoaded turns true and bind uses this texture.
        init(width, height, glId, true);
    }
}
