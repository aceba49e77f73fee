package com.valrerix.engine.Engines.Engine.Texture.Utils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * How a texture is sampled and kept: filter and wrap modes, whether mipmaps are made, the kind of
 * data it holds, and whether its pixels stay readable and writable after upload.
 */
public class TextureConfig implements Serializable {

    public enum Filter {Nearest, BiLinear, TriLinear}

    public enum Wrap {Clamp, Repeat, MirrorRepeat}

    /**
     * What a GPU texture holds.
     */
    public enum Format {Color, Depth, R32F}

    /**
     * How the pixels are stored in memory.
     */
    public enum TextureFormat {RGBA4}

    @Expose
    public Filter filter = Filter.BiLinear;
    @Expose
    public Wrap wrap = Wrap.Repeat;
    @Expose
    public boolean genMipmaps = true;
    @Expose
    public boolean allowModifications;
    public Format format = Format.Color;

    public TextureConfig() {
    }

    public TextureConfig(boolean allowModifications) {
        this.allowModifications = allowModifications;
    }
}
