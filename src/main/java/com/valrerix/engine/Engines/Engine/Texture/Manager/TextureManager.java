/*
 * Keeps a registry of file-backed textures through weak references, so loading an already-known
 * normalized path returns the live FileTexture instead of creating a second one. exists() scans
 * the registry, returns the first match, and removes references whose texture was collected or
 * reports isGarbage. Around a world reload, listeners copy the live textures into strongly held
 * solidReferences before destroy and rebuild the weak list from them afterwards, while project
 * swaps and context loss empty the lists. onSurfaceCreated reads GL limits into static fields, and
 * addDefaultTextures registers white, empty and black textures flagged as engine defaults.
 */
package com.valrerix.engine.Engines.Engine.Texture.Manager;

import android.opengl.GLES20;

import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Components.ProjectController.PublicCallbacks;
import com.valrerix.engine.Engines.Engine.Texture.FileTexture;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Engine.Texture.Utils.Exceptions.TextureException;
import com.valrerix.engine.Engines.Engine.Texture.Utils.TextureConfig;
import com.valrerix.engine.Engines.Engine.World.WorldLoadReferenceHandler;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Native.OHString.OHString;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TextureManager {
    /**
     * 90 MiB expressed in bytes: 90 * 1024 * 1024 = 94,371,840.
     */
    public static final long MEASURED_APP_VRAM_USAGE = 90 * 1024 * 1024;
    /**
     * Holds only weak references, so registering a texture does not keep it alive; guarded by
     * synchronizing on the list itself.
     */
    private static final List<TextureReference> textureReferences = new ArrayList<>(); //dynamicLoaded Textures
    /**
     * Scratch list of stale references collected during an exists() scan and emptied before that
     * scan returns.
     */
    private static final List<TextureReference> toDeleteReferences = new ArrayList<>();
    /**
     * Strong references that keep textures alive across a world reload, between beforeDestroy and
     * clear.
     */
    public static final List<FileTexture> solidReferences = new ArrayList<FileTexture>(); //solid textures


    public static TextureInstance whiteTexture;
    public static TextureInstance emptyTexture;
    public static TextureInstance blackTexture;

    public static boolean COMPRESSION_ETC1 = true;//default suport
    public static boolean COMPRESSION_ATITC = false;
    public static boolean COMPRESSION_S3TC = false;

    /**
     * Both stay 0 until onSurfaceCreated has run.
     */
    public static int MAX_TEXTURES_QUANTITY = 0;
    public static int MAX_TEXTURE_SIZE = 0;
    public static long MEASURED_VRAM = 0;


    static {
        // The world-reload listener captures live textures in beforeDestroy, re-registers them in
        // afterReload, and drops the strong references in clear.
        WorldLoadReferenceHandler.addListener(new WorldLoadReferenceHandler.Listener() {
            @Override
            public void beforeDestroy() {
                storeSolidReferences();
            }

            @Override
            public void afterReload() {
                resetSolidReferences();
            }

            @Override
            public void clear() {
                clearSolidReferences();
            }
        });


        ProjectController.addListener(new PublicCallbacks() {
            @Override
            public void onProjectSwap() {
                // Each list is locked on its own, so the three lists are emptied one after another
                // rather than as one step.
                synchronized (textureReferences) {
                    textureReferences.clear();
                }

                synchronized (toDeleteReferences) {
                    toDeleteReferences.clear();
                }

                synchronized (solidReferences) {
                    solidReferences.clear();
                }
            }
        });
    }

    /**
     * Locks solidReferences and then textureReferences, the same order resetSolidReferences uses,
     * so these two methods cannot deadlock against each other.
     */
    public static void storeSolidReferences() {
        synchronized (solidReferences) {
            solidReferences.clear();

            synchronized (textureReferences) {
                for (int i = 0; i < textureReferences.size(); i++) {
                    TextureReference reference = textureReferences.get(i);

                    if (reference != null) {
                        if (reference.validate()) {
                            FileTexture fileTexture = reference.weakTexture.get();

                            if (fileTexture != null && !fileTexture.isGarbage()) {
                                solidReferences.add(fileTexture);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Rebuilds the weak registry only from the stored textures, so any texture not captured by
     * storeSolidReferences is forgotten. solidReferences stays filled and keeps those textures
     * alive until clearSolidReferences runs.
     */
    public static void resetSolidReferences() {
        synchronized (solidReferences) {
            synchronized (textureReferences) {
                textureReferences.clear();

                for (int i = 0; i < solidReferences.size(); i++) {
                    FileTexture fileTexture = solidReferences.get(i);

                    textureReferences.add(new TextureReference(fileTexture));
                }
            }
        }
    }

    public static void clearSolidReferences() {
        synchronized (solidReferences) {
            solidReferences.clear();
        }
    }


    /**
     * Must run with a GL context current, because both limits are read through glGetIntegerv.
     */
    public static void onSurfaceCreated(GL10 gl10, EGLConfig config) {
        int[] mtq = new int[1];
        OGLES.glGetIntegerv(GLES20.GL_MAX_TEXTURE_IMAGE_UNITS, mtq, 0);
        MAX_TEXTURES_QUANTITY = mtq[0];

        System.out.println("MAX_TEXTURES_QUANTITY " + MAX_TEXTURES_QUANTITY);

        mtq = new int[1];
        OGLES.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, mtq, 0);
        MAX_TEXTURE_SIZE = mtq[0];

        System.out.println("MAX_TEXTURE_SIZE " + MAX_TEXTURE_SIZE);

        // Size squared times unit count; for example, a maximum size of 4096 with 16 units gives
        // 4096 * 4096 * 16 = 268,435,456.
        MEASURED_VRAM =   (long) (Math.pow(mtq[0], 2) * MAX_TEXTURES_QUANTITY);
    }

    public static long measued_vram_use_bytes = 0;
    /**
     * Resets the byte counter to 0; lostContext zeroes it as well.
     */
    public static void preRender() {
    measued_vram_use_bytes = 0;
    }

    /**
     * Only TextureException is caught and turned into a null result; an IllegalArgumentException
     * for an empty path still reaches the caller.
     */
    public static FileTexture tryLoadTexture(OHString path) {
        try {
            return loadTexture(path);
        } catch (TextureException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static FileTexture tryLoadTexture(String path) {
        try {
            return loadTexture(path);
        } catch (TextureException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static FileTexture loadTexture(OHString file) {
        return loadTexture(file.toString());
    }

    public static FileTexture loadTexture(String file) {
        return loadTexture(file, null);
    }

    /**
     * The path is normalized before the null or empty check, so a path that fixPath reduces to
     * null or empty is rejected. When the path is already registered, the existing texture is
     * returned and configs is ignored.
     */
    public static FileTexture loadTexture(String file, TextureConfig configs) {
        file = StringUtils.fixPath(file);
        if (file == null || file.isEmpty())
            throw new IllegalArgumentException("File can't be empty or null");

        FileTexture searchTexture = exists(file);

        if (searchTexture != null) {
            return searchTexture;
        }

        FileTexture texture = new FileTexture(file, configs);

        synchronized (textureReferences) {
            textureReferences.add(new TextureReference(texture));
        }

        return texture;
    }

    /**
     * Registers without a duplicate-path check; a null texture is ignored.
     */
    public static void addTexture(FileTexture texture) {
        if (texture != null) {
            synchronized (textureReferences) {
                textureReferences.add(new TextureReference(texture));
            }
        }
    }

    /**
     * Linear scan under both locks. Because the loop stops at the first match, stale references
     * after that point are only removed on a later call; null entries are skipped and never
     * removed.
     */
    public static FileTexture exists(String file) {
        file = StringUtils.fixPath(file);
        if (file == null || file.isEmpty())
            throw new IllegalArgumentException("File can't be empty or null");

        FileTexture searchTexture = null;

        synchronized (textureReferences) {
            synchronized (toDeleteReferences) {
                for (int i = 0; i < textureReferences.size(); i++) {
                    TextureReference reference = textureReferences.get(i);

                    if (reference != null) {
                        if (reference.validate()) {
                            FileTexture texture = reference.weakTexture.get();

                            if (texture != null && !texture.isGarbage()) {
                                if (texture.getFile().equals(file)) {
                                    searchTexture = texture;
                                    break;
                                }
                            } else {
                                // The texture is gone or marked garbage, so its reference is
                                // dropped after the scan.
                                toDeleteReferences.add(reference);
                            }
                        } else {
                            toDeleteReferences.add(reference);
                        }
                    }


                }


                if (!toDeleteReferences.isEmpty()) {
                    // TextureReference does not override equals, so removeAll removes these exact
                    // reference objects by identity.
                    textureReferences.removeAll(toDeleteReferences);
                    toDeleteReferences.clear();
                }
            }
        }

        return searchTexture;
    }

    /**
     * Each default texture is loaded with clamped wrapping and nearest filtering.
     */
    public static void addDefaultTextures() {
        {
            TextureConfig config = new TextureConfig();
            config.wrap = TextureConfig.Wrap.Clamp;
            config.filter = TextureConfig.Filter.Nearest;

            whiteTexture = loadDefaultTexture("@@ASSET@@/Engine/Textures/white.jpg", config);
        }


        {
            TextureConfig config = new TextureConfig();
            config.wrap = TextureConfig.Wrap.Clamp;
            config.filter = TextureConfig.Filter.Nearest;

            emptyTexture = loadDefaultTexture("@@ASSET@@/Engine/Textures/empty.png", config);
        }

        {
            TextureConfig config = new TextureConfig();
            config.wrap = TextureConfig.Wrap.Clamp;
            config.filter = TextureConfig.Filter.Nearest;

            blackTexture = loadDefaultTexture("@@ASSET@@/Engine/Textures/black.jpg", config);
        }
    }

    /**
     * Like loadTexture, but creates an anonymous FileTexture whose isEngineDefault returns true.
     * If the path is already registered, that existing texture is returned and may not carry the
     * flag.
     */
    private static FileTexture loadDefaultTexture(String file, TextureConfig configs) {
        file = StringUtils.fixPath(file);
        if (file == null || file.isEmpty())
            throw new IllegalArgumentException("File can't be empty or null");

        FileTexture searchTexture = exists(file);

        if (searchTexture != null) {
            return searchTexture;
        }

        FileTexture texture = new FileTexture(file, configs) {
            @Override
            public boolean isEngineDefault() {
                return true;
            }
        };

        synchronized (textureReferences) {
            textureReferences.add(new TextureReference(texture));
        }

        return texture;
    }

    /**
     * Only clears the three static fields; the registry still holds its weak references.
     */
    public static void destroy() {
        whiteTexture = null;
        emptyTexture = null;
        blackTexture = null;
    }

    /**
     * Empties both weak lists and the byte counter but leaves solidReferences untouched.
     */
    public static void lostContext() {
        synchronized (textureReferences) {
            textureReferences.clear();
        }

        synchronized (toDeleteReferences) {
            toDeleteReferences.clear();
        }

        measued_vram_use_bytes = 0;
    }


    /**
     * Does what the onProjectSwap callback does, except that solidReferences is kept.
     */
    public static void swapProjects() {
        synchronized (textureReferences) {
            textureReferences.clear();
        }

        synchronized (toDeleteReferences) {
            toDeleteReferences.clear();
        }
    }
}
