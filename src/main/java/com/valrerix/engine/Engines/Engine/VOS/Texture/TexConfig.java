package com.valrerix.engine.Engines.Engine.VOS.Texture;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Sampling of a loaded texture (read from the texture's ".config" file or forced by a material):
 * filter, wrap mode and whether mipmaps are generated.
 */
public class TexConfig implements Serializable {

    public enum Filter {Nearest, BiLinear, TriLinear}

    public enum Wrap {Clamp, Repeat, MirrorRepeat}

    @Expose
    public Filter filter = Filter.BiLinear;
    @Expose
    public Wrap wrap = Wrap.Repeat;
    @Expose
    public boolean genMipmaps = true;

    public TexConfig() {
    }
}
