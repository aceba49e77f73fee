/*
 * Tracks every 2D texture the engine owns and turns registrations into OpenGL textures.
 * loadTexture records a Texture per file path, reusing one that already exists, and only flags it
 * for upload. executeBitmapLoads later uploads the flagged ones and must run where the GL context
 * is current. A first upload gets a GL name, applies the filter and wrap settings from the
 * texture's TexConfig, sends the bitmap and can build mipmaps. A later upload of the same texture
 * only replaces its pixels. The manager also allocates empty depth and color textures of a given
 * size, and deletes GL names when textures are removed.
 */
package com.valrerix.engine.Engines.Graphics.VOS;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.google.gson.Gson;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.VOS.Texture.TexConfig;
import com.valrerix.engine.Engines.Engine.VOS.Texture.Texture;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

import java.util.ArrayList;
import java.util.List;

public class TextureManager {

    public Context context;

    /**
     * Fallback returned for a null or empty path. It is null until addPinkTexture runs, and again
     * after removeAll or destroy.
     */
    public Texture pinkTexture;
    /**
     * Marked transient, so Gson skips it when the manager is serialized. It is null after destroy;
     * loadTexture recreates it, but the other add methods do not.
     */
    private transient List<Texture> textures2d = new ArrayList<>();
    /**
     * Source of provisional IDs, which are replaced by GL names once a texture is uploaded.
     */
    private int texturesCreated = 0;

    public TextureManager(Context context) {
        this.context = context;
    }

    /**
     * Walks the list by index and skips any slot whose get throws or returns null. Clearing the
     * flag after the upload keeps the texture from being uploaded again on the next call.
     */
    public void executeBitmapLoads() {
        if (textures2d == null) return;

        for (int i = 0; i < textures2d.size(); i++) {
            Texture t = null;

            try {
                t = textures2d.get(i);
            } catch (Exception e) {
            }
            if (t != null) {
                if (t.scheduledOpenglUpload.get()) {
                    loadTextureToOpengl(t);
                    t.scheduledOpenglUpload.set(false);
                }
            }
        }
    }

    /**
     * Issues GL calls, so it must run with the GL context current. prepareImage may return null;
     * each branch below handles that.
     */
    private void loadTextureToOpengl(Texture texture) {
        //Await bitmap
        Bitmap tex = texture.prepareImage(context);

        // These checks only print a message; the upload still goes ahead.
        if (!Mathf.isPar(texture.width)) {
            System.out.println("NOT PAR TEXTURE DETECTED " + texture.width);
        }
        if (!Mathf.isPar(texture.height)) {
            System.out.println("NOT PAR TEXTURE DETECTED " + texture.height);
        }

        if (!texture.isValidID) {

            //Inicia textura, cria textura bindada e configura ela
            int[] ids = new int[]{texture.ID};
            // glGenTextures overwrites ids[0], so the provisional counter ID is replaced by the
            // real GL name here.
            GLES20.glGenTextures(1, ids, 0);
            texture.ID = ids[0];
            GLES202.glBindTexture(GLES20.GL_TEXTURE_2D, texture.ID);

            //Texture config
            TexConfig conf = null;

            // Priority order is forcedTexConfig, then the cached texConfig, then JSON read from
            // file + ".config", then a default TexConfig. Only the last two are cached in
            // texConfig; a forced config is never cached.
            if (texture.forcedTexConfig != null) {
                conf = texture.forcedTexConfig;
            } else {
                if (texture.texConfig == null) {
                    try {
                        Gson g = new Gson();
                        conf = g.fromJson(Core.classExporter.loadJson(texture.file + ".config", context), TexConfig.class);
                    } catch (Exception e) {

                    }
                    if (conf == null) {
                        conf = new TexConfig();
                    }
                    texture.texConfig = conf;
                } else {
                    conf = texture.texConfig;
                }
            }

            //Configuração de filtro e mipmap
            switch (conf.filter) {
                case Nearest: {
                    if (conf.genMipmaps) {
                        GLES202.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST_MIPMAP_NEAREST);
                    } else {
                        GLES202.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                    }
                    GLES202.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
                }
                break;
                case BiLinear: {
                    if (conf.genMipmaps) {
                        GLES202.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_NEAREST);
                    } else {
                        GLES202.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    }
                    GLES202.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                }
                break;
                case TriLinear: {
                    if (conf.genMipmaps) {
                        GLES202.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
                    } else {
                        GLES202.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    }
                    GLES202.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                }
                break;
            }

            //Configuração de repeat
            switch (conf.wrap) {
                case Clamp: {
                    GLES202.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                    GLES202.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                }
                break;
                case Repeat: {
                    GLES202.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
                    GLES202.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
                }
                break;
                case MirrorRepeat: {
                    GLES202.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT);
                    GLES202.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT);
                }
                break;
            }

            //Carregando textura para openGL
            if (tex != null) {
                try {
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, tex, 0);
                    texture.loadedInOpenGL = true;

                    if (conf.genMipmaps) {
                        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
                    }
                } catch (Exception e) {
                    texture.loadedInOpenGL = false;
                    texture.recycle();

                    Core.console.LogError("GraphicsError: failed to load texture " + texture.file + " cause: " + e.toString());
                }
            } else {
                texture.loadedInOpenGL = false;
                Core.console.LogError("GraphicsError: failed to load texture " + texture.file);
            }

            texture.recycle();
            //Finaliza a textura resetando o bind
            texture.isValidID = true;
            // Unbinding stops later texture calls from changing this texture by accident.
            GLES202.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        } else {
            if (tex != null) {
                //Faz um reload na textura
                GLES202.glBindTexture(GLES20.GL_TEXTURE_2D, texture.ID);
                // Replaces level 0 in place without reallocating storage, so the new bitmap must
                // fit within the size first uploaded. GL rejects a sub-image that runs past the
                // edges.
                GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, tex);
                TexConfig conf = texture.forcedTexConfig != null ? texture.forcedTexConfig : texture.texConfig;
                // A texture with no config at all counts as wanting mipmaps.
                if (conf == null || conf.genMipmaps) {
                    GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
                }
                GLES202.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                texture.recycle();
            }
        }
    }

    /**
     * Pre-increments, so the first call after a reset returns 1.
     */
    public int calculateID() {
        texturesCreated++;
        return texturesCreated;
    }

    /**
     * Does no GL work: a new texture only carries a counter ID and the upload flag until the next
     * executeBitmapLoads. Paths are matched by exact string.
     */
    public Texture loadTexture(String file) {
        if (file != null) {
            if (!file.isEmpty()) {

                if (textures2d == null) {
                    textures2d = new ArrayList<>();
                } else {
                    for (Texture existing : textures2d) {
                        if (existing != null) {
                            if (existing.file != null) {
                                if (existing.file.equals(file)) {
                                    return existing;
                                }
                            }
                        }
                    }
                }

                Texture texture = new Texture(file);
                texture.file = file;
                texture.ID = calculateID();
                texture.type = Texture.Type.Normal;
                texture.isOnController = true;
                textures2d.add(texture);

                //Agenda o upload para o OpenGL
                texture.scheduledOpenglUpload.set(true);

                return texture;

            } else {
                return pinkTexture;
            }
        } else {
            return pinkTexture;
        }
    }

    /**
     * Does not deduplicate and does not flag the texture for upload.
     */
    public void addTexture(Texture texture) {
        if (texture != null) {
            texture.isOnController = true;
            textures2d.add(texture);
        }
    }

    /**
     * Allocates width x height texels of depth storage with no data. loadedInOpenGL is set first
     * because the storage exists as soon as glTexImage2D returns.
     */
    public Texture addDepthTexture(int width, int height) {
        Texture texture = new Texture();

        //Adiciona na lista primeiramente
        texture.ID = calculateID();
        texture.type = Texture.Type.Depth;
        texture.loadedInOpenGL = true;

        textures2d.add(texture);
        int[] ids = new int[]{texture.ID};
        GLES20.glGenTextures(1, ids, 0);
        texture.ID = ids[0];

        GLES202.glBindTexture(GLES20.GL_TEXTURE_2D, texture.ID);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_DEPTH_COMPONENT, width, height, 0 ,
                GLES20.GL_DEPTH_COMPONENT, GLES20.GL_UNSIGNED_SHORT, null);
        // The default minification filter in GL uses mipmaps, and a texture without mipmap levels
        // would be incomplete, so NEAREST is set explicitly.
        GLES202.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES202.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES202.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES202.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        return texture;
    }

    /**
     * Same as addDepthTexture but with RGBA bytes: 1024 x 768 texels take 1024 * 768 * 4 =
     * 3,145,728 bytes.
     */
    public Texture addColorTexture(int width, int height) {
        Texture texture = new Texture();
        //Adiciona na lista primeiramente
        texture.ID = calculateID();
        texture.type = Texture.Type.Color;
        texture.loadedInOpenGL = true;

        textures2d.add(texture);
        int[] ids = new int[]{texture.ID};

        GLES20.glGenTextures(1, ids, 0);
        texture.ID = ids[0];

        GLES202.glBindTexture(GLES20.GL_TEXTURE_2D, texture.ID);
        GLES202.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES202.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES202.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES202.glBindTexture(GLES20.GL_TEXTURE_2D, 0);


        return texture;
    }

    public Texture recreateColorTexture(Texture exisentTexture, int width, int height) {
        Texture texture = exisentTexture;
        // removeFromList is true, so the old object leaves textures2d and its GL name is
        // deleted. A new texture is created and returned in its place.
        removeTexture(texture, 0, true);
        texture = addColorTexture(width, height);

        return texture;
    }

    /**
     * Works like recreateColorTexture: the old object leaves the list and its GL name is deleted,
     * so callers must use the returned texture from now on.
     */
    public Texture recreateDepthTexture(Texture exisentTexture, int width, int height) {
        Texture texture = null;
        removeTexture(exisentTexture, 0, true);
        texture = addDepthTexture(width, height);

        return texture;
    }

    public void removeAll() {
        // Null slots and textures not uploaded yet leave 0 in the array, which glDeleteTextures
        // ignores.
        int list[] = new int[textures2d.size()];
        for (int i = 0; i < textures2d.size(); i++) {
            if (textures2d.get(i) != null && (textures2d.get(i).isValidID || !textures2d.get(i).scheduledOpenglUpload.get())) {
                list[i] = textures2d.get(i).ID;
            }
        }
        // Every collected name is deleted in one call. The counter is then reset, so the next
        // calculateID returns 1.
        GLES20.glDeleteTextures(list.length, list, 0);
        textures2d.clear();

        this.pinkTexture = null;
        texturesCreated = 0;
    }

    /**
     * attempts counts retries. Pass 0 from outside; the catch below allows at most four tries in
     * all.
     */
    public void removeTexture(Texture tex, int attempts, boolean removeFromList) {

        if (tex == null) return;

        try {
            int index = -1;

            if (removeFromList) {
                // Compares by identity, not by file, and keeps the last matching index.
                for (int i = 0; i < textures2d.size(); i++) {
                    if (textures2d.get(i) == tex) {
                        index = i;
                    }
                }
                if (index >= 0 && textures2d.size() > index) {
                    textures2d.remove(index);
                }
            }

            // The GL name is deleted when the texture has a valid ID or is not waiting for an
            // upload, whether or not it was in the list.
            if (tex.isValidID || !tex.scheduledOpenglUpload.get()) {
                int texture[] = new int[1];
                texture[0] = tex.ID;
                GLES20.glDeleteTextures(1, texture, 0);
            }
        } catch (Exception e) {
            if (attempts < 3) removeTexture(tex, attempts + 1, removeFromList);


        }
    }

    /**
     * Goes through loadTexture, so a repeat call returns the same object. The extra increment
     * makes calculateID skip one value: if loadTexture took 1, the next ID is 3.
     */
    public Texture addPinkTexture() {
        pinkTexture = loadTexture("@@ASSET@@/Engine/Textures/texture_notfound.jpg");
        texturesCreated++;
        return pinkTexture;
    }

    /**
     * After this, textures2d is null: executeBitmapLoads returns early and loadTexture rebuilds
     * the list, but addTexture and the other add methods need it non-null.
     */
    public void destroy() {
        context = null;
        removeAll();
        textures2d = null;

        pinkTexture = null;
        texturesCreated = 0;
    }
}
