package com.valrerix.engine.Engines.Engine.Texture;

import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_LINEAR_MIPMAP_LINEAR;
import static android.opengl.GLES20.GL_NEAREST;
import static android.opengl.GLES20.GL_REPEAT;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Texture.Utils.TextureConfig;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A texture read from an image file of the project, or of the app's assets when the path starts
 * with the asset tag. The image is decoded and uploaded on the GL thread, by the next
 * TextureInstance.update or the first bind, whichever comes first; a file that cannot be read
 * leaves the texture not renderable.
 */
public class FileTexture extends TextureInstance {

    private static final List<FileTexture> pendingLoads = new ArrayList<>();

    private final String file;
    private final TextureConfig config;
    private boolean loadTried;
    private int[] pixels;

    public FileTexture(String file, TextureConfig config) {
        this.file = file;
        this.config = config != null ? config : new TextureConfig();
        synchronized (pendingLoads) {
            pendingLoads.add(this);
        }
    }

    /**
     * On the GL thread: loads the textures made since the last call.
     */
    static void loadPending() {
        List<FileTexture> toLoad;
        synchronized (pendingLoads) {
            if (pendingLoads.isEmpty()) return;
            toLoad = new ArrayList<>(pendingLoads);
            pendingLoads.clear();
        }
        for (FileTexture t : toLoad) {
            if (!t.loadTried && !t.isGarbage()) t.load();
        }
    }

    public static FileTexture loadFile(String file) {
        return new FileTexture(file, new TextureConfig());
    }

    public String getFile() {
        return file;
    }

    public TextureConfig getConfig() {
        return config;
    }

    @Override
    public TextureConfig.Format getInternalFormat() {
        return TextureConfig.Format.Color;
    }

    /**
     * Only for a texture loaded with allowModifications; (x, y) with y = 0 the image's top row.
     */
    @Override
    public ColorINT get(int x, int y, ColorINT color) {
        if (pixels == null) throw notModifiable();
        if (x < 0 || x >= getWidth() || y < 0 || y >= getHeight()) {
            throw new IndexOutOfBoundsException("(" + x + ", " + y + ") is outside " + getWidth() + "x" + getHeight());
        }
        color.setIntColor(pixels[y * getWidth() + x]);
        return color;
    }

    @Override
    public void bind() {
        if (!loadTried) load();
        super.bind();
    }

    /**
     * Reads the file again now; must run on the GL thread.
     */
    public void reloadImmediate() {
        if (isLoaded()) destroyImmediate();
        load();
    }

    private void load() {
        loadTried = true;
        Bitmap bitmap;
        try (InputStream is = Core.classExporter.getInputStream(file)) {
            bitmap = is == null ? null : BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (bitmap == null) return;

        int[] id = new int[1];
        OGLES.glGenTextures(1, id, 0);
        OGLES.glBindTexture(GL_TEXTURE_2D, id[0]);
        boolean nearest = config.filter == TextureConfig.Filter.Nearest;
        OGLES.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, nearest ? GL_NEAREST : (config.genMipmaps ? GL_LINEAR_MIPMAP_LINEAR : GL_LINEAR));
        OGLES.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, nearest ? GL_NEAREST : GL_LINEAR);
        int wrap = config.wrap == TextureConfig.Wrap.Clamp ? GL_CLAMP_TO_EDGE : GL_REPEAT;
        OGLES.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, wrap);
        OGLES.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, wrap);
        GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
        if (config.genMipmaps && !nearest) GLES20.glGenerateMipmap(GL_TEXTURE_2D);
        OGLES.glBindTexture(GL_TEXTURE_2D, 0);

        init(bitmap.getWidth(), bitmap.getHeight(), id[0], true);
        // A modifiable texture keeps its pixels readable after upload.
        if (config.allowModifications) {
            pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        bitmap.recycle();
    }
}
