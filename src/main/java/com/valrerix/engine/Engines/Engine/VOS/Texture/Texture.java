/*
 * Holds one image, loaded lazily from a path into a mutable Android bitmap that can be read,
 * edited and flagged for OpenGL upload. prepareImage reads an optional JSON .config beside the
 * file, then loadBitmap picks a source. That source is classpath assets for @@ASSET@@ paths or
 * asset projects, and otherwise the project folder on disk, where TIF and TGA files are first
 * converted to a cached .texture PNG. prepareImage must run before getPixel, setPixel or apply,
 * and apply sets the upload flag after edits. recycle frees the pixels so the next prepareImage
 * reloads them.
 */
package com.valrerix.engine.Engines.Engine.VOS.Texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Utils.TGA.TGAReader;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.beyka.tiffbitmapfactory.TiffBitmapFactory;
import org.beyka.tiffbitmapfactory.exceptions.CantOpenFileException;
import org.beyka.tiffbitmapfactory.exceptions.DecodeTiffException;
import org.beyka.tiffbitmapfactory.exceptions.NotEnoughtMemoryException;

public class Texture implements Serializable {
    //mutable state
    public transient int ID = 0;

    public transient Bitmap bitmap = null;

    public int width, height;

    public String file;

    public boolean loadedInOpenGL;
    /**
     * apply() sets this to true; nothing in this class clears it.
     */
    public AtomicBoolean scheduledOpenglUpload = new AtomicBoolean();

    public Type type;

    public boolean isOnController = false;

    public boolean isValidID = false;

    public int oglWidht, oglHeight;

    //Config
    public TexConfig texConfig = null;
    /**
     * When non-null, prepareImage skips reading the .config JSON and leaves texConfig as it is.
     */
    public TexConfig forcedTexConfig = null;

    //Cached values
    JAVARuntime.Texture run;


    /**
     * Matches the TIF and TGA extensions, the two formats that loadUnsupportedFormats converts to
     * a .texture PNG before decoding.
     */
    public static boolean isUnsupportedFormat(String filename) {
        return FormatDictionaries.formatMatch(StringUtils.getExtensionName(filename), FormatDictionaries.TIF) || FormatDictionaries.formatMatch(StringUtils.getExtensionName(filename), FormatDictionaries.TGA);
    }

    public Texture() {

    }

    public Texture(String file) {
        this.file = file;
        bitmap = null;
    }

    /**
     * Requires a loaded bitmap; call it after setPixel edits so the new pixels get uploaded.
     */
    public void apply() {
        if (bitmap == null) {
            throw new TextureNotPreparedException("Is necessary to call texture.prepareImage() before applying modifications");
        } else {
            scheduledOpenglUpload.set(true);
        }
    }

    public Bitmap prepareImage(Context context) {
        return prepareImage(context, false);
    }

    public Bitmap prepareImage(Context context, boolean ignoreTextureCache) {
        // Loading happens once. While a bitmap is held, later calls return it unchanged and
        // ignoreTextureCache has no effect.
        if (bitmap == null) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            options.inMutable = false;

            if (forcedTexConfig == null) {
                //If a matching .config file exists, use it as a configuration
                try {
                    // Any failure reading or parsing file + ".config" is swallowed and leaves
                    // texConfig as it was; if that is null, the default below is used.
                    texConfig = new Gson().fromJson(Core.classExporter.loadJson(file + ".config", context), TexConfig.class);
                } catch (Exception ignored) {
                }

                if (texConfig == null) {
                    texConfig = new TexConfig();
                }
            }

            try {
                Bitmap output = loadBitmap(context, options, file, ignoreTextureCache);
                if (output != null) {
                    // Copying to a mutable ARGB_8888 bitmap lets setPixel work, and the decoded
                    // original is freed right away. On any failure bitmap stays null and null is
                    // returned.
                    bitmap = output.copy(Bitmap.Config.ARGB_8888, true);
                    output.recycle();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Core.console.LogError("Failed to alloc enough memory to load texture " + file);
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (bitmap != null) {
                //store image width and height
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }

        }
        return bitmap;
    }

    private Bitmap loadBitmap(Context context, BitmapFactory.Options options, String file, boolean ignoreTextureCache) {
        Bitmap bitmap = null;
        try {
            if (file.startsWith("@@ASSET@@")) {
                String name = file.replace("@@ASSET@@", "");
                //load asset is the core asset
                if (!name.startsWith("/")) {
                    name = "/" + name;
                }
                InputStream inputStream = null;
                // The path with its extension replaced by .texture is tried first, and the named
                // file is the fallback.
                if (!ignoreTextureCache) {
                    inputStream = getClass().getResourceAsStream("/assets" + StringUtils.removeExtension(name) + ".texture");
                }
                if (inputStream == null) {
                    inputStream = getClass().getResourceAsStream("/assets" + name);
                }
                bitmap = BitmapFactory.decodeStream(inputStream);
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bitmap == null) {
                    Core.console.LogError("FAILED TO FOUND TEXTURE : " + "/assets" + name);
                }
                return bitmap;
            } else {


                // For a project stored as a packaged asset, files are read from the classpath
                // under /assets plus the project location with its marker removed.
                if (Core.projectController.getLoadedProjectLocation(context).startsWith("@@ASSET@@")) {
                    //load in assets
                    if (file.contains("/")) {
                        String pathToFile = file.substring(0, file.lastIndexOf("/"));
                        String fileThruPath = file.substring(file.lastIndexOf("/"));
                        if (pathToFile.contains("_")) {
                            // Underscores are dropped from the directory part only:
                            // "my_dir/a_b.png" becomes "mydir/a_b.png", because fileThruPath keeps
                            // the leading slash found by lastIndexOf.
                            pathToFile = pathToFile.replace("_", "");
                        }
                        file = pathToFile + fileThruPath;
                        String path = Core.projectController.getLoadedProjectLocation(context).replace("@@ASSET@@", "") + "/";
                        InputStream stream = null;
                        if (!ignoreTextureCache) {
                            stream = getClass().getResourceAsStream("/assets" + path + StringUtils.removeExtension(file) + ".texture");
                        }
                        if (stream == null) {
                            stream = getClass().getResourceAsStream("/assets" + path + file);
                        }
                        Bitmap decoded = BitmapFactory.decodeStream(stream);
                        if (stream != null) {
                            stream.close();
                        }
                        return decoded;
                    } else {
                        // A bare file name gets a leading slash here, because this branch adds no
                        // "/" after the project path.
                        if (!file.startsWith("/")) {
                            file = "/" + file;
                        }
                        String path = Core.projectController.getLoadedProjectLocation(context).replace("@@ASSET@@", "");
                        InputStream stream = null;
                        if (!ignoreTextureCache) {
                            stream = getClass().getResourceAsStream("/assets" + path + StringUtils.removeExtension(file) + ".texture");
                        }
                        if (stream == null) {
                            stream = getClass().getResourceAsStream("/assets" + path + file);
                        }
                        Bitmap decoded = BitmapFactory.decodeStream(stream);
                        if (stream != null) {
                            stream.close();
                        }
                        return decoded;
                    }
                } else {
                    //load in custom loaded path with tga and tiff support
                    boolean load = false;
                    // On disk, a .texture file beside the source acts as the cache. It is used
                    // directly unless ignoreTextureCache asks loadUnsupportedFormats to regenerate
                    // it.
                    File javaFile = new File(Core.projectController.getLoadedProjectLocation(context) + "/" + StringUtils.removeExtension(file) + ".texture");
                    if (javaFile.exists()) {
                        if (ignoreTextureCache) {
                            load = loadUnsupportedFormats(file, context);
                        } else {
                            load = true;
                        }
                    } else {
                        load = loadUnsupportedFormats(file, context);
                    }
                    // load is true when a cache exists or a TIF/TGA conversion succeeded.
                    // Otherwise the original file is decoded directly, which is how formats
                    // BitmapFactory reads get loaded.
                    if (load) {
                        return BitmapFactory.decodeFile(javaFile.getAbsolutePath(), options);
                    }

                    return BitmapFactory.decodeFile(Core.projectController.getLoadedProjectLocation(context) + "/" + file, options);
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            // recycle() clears the field, not the local variable. The local result is returned,
            // and it is null unless an asset decode had already finished.
            recycle();
            Core.console.LogError("Failed to alloc enough memory to load texture " + file);
            return bitmap;
        }
    }

    /**
     * Frees the native pixel memory and nulls the field, so the next prepareImage reloads from the
     * file.
     */
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Converts a TIF or TGA source into a PNG written to the path with its extension replaced by
     * .texture. It returns false for any other extension and after any caught error.
     */
    private boolean loadUnsupportedFormats(String file, Context context) {
        if (FormatDictionaries.formatMatch(StringUtils.getExtensionName(file), FormatDictionaries.TIF)) {
            //load tiff
            try {
                Bitmap bitmap = TiffBitmapFactory.decodeFile(new File(Core.projectController.getLoadedProjectLocation(context) + "/" + file));
                if (bitmap != null) {
                    String pathTo = StringUtils.removeExtension(file) + ".texture";
                    FileOutputStream re = Core.classExporter.getExportOutputStream(pathTo, context);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, re);
                    re.close();
                    bitmap.recycle();
                }
                return true;
            } catch (CantOpenFileException e) {
                e.printStackTrace();
            } catch (DecodeTiffException e) {
                e.printStackTrace();
            } catch (NotEnoughtMemoryException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Error | Exception error) {
                error.printStackTrace();
            }
            return false;
        } else if (FormatDictionaries.formatMatch(StringUtils.getExtensionName(file), FormatDictionaries.TGA)) {
            //load tga
            try {

                InputStream inputStream = Core.classExporter.getLoadInputStream(file, context);
                byte[] raw;
                try {
                    raw = new byte[inputStream.available()];
                    inputStream.read(raw);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                // w is passed as both stride and row width, so colors must hold w*h packed ARGB
                // values.
                int[] colors = TGAReader.read(raw,
                        TGAReader.ARGB);

                int w, h;
                w = TGAReader.getWidth(raw);
                h = TGAReader.getHeight(raw);
                // The bitmap field serves as scratch here and is reset to null after encoding, so
                // prepareImage still finds it empty.
                bitmap = Bitmap.createBitmap(colors, 0, w, w, h, Bitmap.Config.ARGB_8888);

                if (bitmap != null) {
                    String pathTo = StringUtils.removeExtension(file) + ".texture";
                    FileOutputStream re = Core.classExporter.getExportOutputStream(pathTo, context);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, re);
                    re.close();
                    bitmap.recycle();
                    bitmap = null;
                    return true;
                } else {
                    System.out.println("Failed to load TGA bitmap");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }

        }

        return false;
    }

    /**
     * Wraps the packed ARGB int at (x, y) in a new ColorINT; coordinates outside the bitmap make
     * Bitmap.getPixel throw.
     */
    public ColorINT getPixel(int x, int y) {
        if (bitmap == null) {
            throw new TextureNotPreparedException("Is necessary to call texture.prepareImage() before applying modifications");
        } else {
            int p = bitmap.getPixel(x, y);
            return new ColorINT(p);
        }
    }

    public void setPixel(int x, int y, ColorINT color) {
        if (bitmap == null) {
            throw new TextureNotPreparedException("Is necessary to call texture.prepareImage() before applying modifications");
        } else {
            // Writing needs a mutable bitmap, which prepareImage's ARGB_8888 copy provides.
            bitmap.setPixel(x, y, color.intColor);
        }
    }

    public JAVARuntime.Texture toJAVARuntime() {
        if (run == null) {
            run = new JAVARuntime.Texture(new VOSTextureInstance(this));
        }
        return run;
    }

    @Override
    public Texture clone() {
        return this;
    }

    /**
     * Clears only the file path; bitmap and ID are left untouched.
     */
    public void TurnGarbage() {
        file = null;
    }

    public enum Type {
        Normal,
        Color,
        Depth
    }
}
