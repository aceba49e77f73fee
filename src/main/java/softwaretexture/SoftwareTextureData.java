/*
 * Keeps the pixels in a byte array and turns them into a GL texture on demand. The getters and
 * setters address that array through index. apply copies the whole array into a direct buffer and
 * uploads it to a GL texture id made on its first successful call, and bind reuses that id. After
 * free, apply returns -1 and bind returns false.
 */
package softwaretexture;

import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_RGBA;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;
import static android.opengl.GLES20.GL_UNSIGNED_BYTE;

import com.valrerix.engine.Engines.Graphics.OGL.OGLES;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import texturebase.SoftwareTextureBuffer;

/**
 * A square RGBA texture kept on the Java heap, 4 bytes (0..255) per pixel, row by row. apply
 * uploads it to a GL texture (made on the first apply) and returns its id, bind binds that id.
 */
public class SoftwareTextureData implements SoftwareTextureBuffer {
    public final int size;
    private byte[] pixels;
    private int glId;

    public SoftwareTextureData(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("Size can't be <= 0");
        }
        this.size = size;
        // Four bytes per pixel, in the order red, green, blue, alpha.
        this.pixels = new byte[size * size * 4];
    }

    private int index(int x, int y) {
        // Row major: with size 4, pixel (1, 2) starts at (2 * 4 + 1) * 4 = 36, and its alpha is at
        // 39.
        return (y * size + x) * 4;
    }

    private int get(int x, int y, int channel) {
        // Masks the signed byte back to 0..255, so a stored -1 reads as 255.
        return pixels[index(x, y) + channel] & 0xFF;
    }

    private void set(int x, int y, int channel, int value) {
        // Only the low 8 bits are kept, so a char of 300 is stored as 44.
        pixels[index(x, y) + channel] = (byte) value;
    }

    public int getRed(int x, int y) {
        return get(x, y, 0);
    }

    public int getGreen(int x, int y) {
        return get(x, y, 1);
    }

    public int getBlue(int x, int y) {
        return get(x, y, 2);
    }

    public int getAlpha(int x, int y) {
        return get(x, y, 3);
    }

    public void setRed(int x, int y, char value) {
        set(x, y, 0, value);
    }

    public void setGreen(int x, int y, char value) {
        set(x, y, 1, value);
    }

    public void setBlue(int x, int y, char value) {
        set(x, y, 2, value);
    }

    public void setAlpha(int x, int y, char value) {
        set(x, y, 3, value);
    }

    public void setRGB(int x, int y, char r, char g, char b) {
        set(x, y, 0, r);
        set(x, y, 1, g);
        set(x, y, 2, b);
    }

    public void setRGBA(int x, int y, char r, char g, char b, char a) {
        // setRGB alone leaves alpha as it was; this also writes alpha.
        setRGB(x, y, r, g, b);
        set(x, y, 3, a);
    }

    /**
     * On the GL thread. Returns the GL id (> 0), or -1 when freed or when GL gave no id.
     */
    public int apply() {
        if (pixels == null) {
            return -1;
        }
        // An id is made once and kept, so later calls re-upload into the same texture.
        if (glId <= 0) {
            int[] ids = new int[1];
            OGLES.glGenTextures(1, ids, 0);
            glId = ids[0];
            if (glId <= 0) {
                return -1;
            }
        }
        // A new direct buffer on every call; position(0) after put makes GL read from the first
        // byte.
        ByteBuffer data = ByteBuffer.allocateDirect(pixels.length).order(ByteOrder.nativeOrder());
        data.put(pixels).position(0);
        OGLES.glBindTexture(GL_TEXTURE_2D, glId);
        OGLES.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        OGLES.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        OGLES.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        OGLES.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        // Uploads the full size by size image each time, replacing the texture's contents.
        OGLES.glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, size, size, 0, GL_RGBA, GL_UNSIGNED_BYTE, data);
        return glId;
    }

    public boolean bind() {
        if (glId <= 0) {
            return false;
        }
        OGLES.glBindTexture(GL_TEXTURE_2D, glId);
        return true;
    }

    @Override
    public void free() {
        pixels = null;
        if (glId > 0) {
            OGLES.glDeleteTextures(1, new int[]{glId}, 0);
            // Reset to 0 so bind returns false after free.
            glId = 0;
        }
    }
}
