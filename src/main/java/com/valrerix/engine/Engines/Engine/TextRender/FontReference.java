/*
 * Weakly tracks a font while keeping a strong hold on its GL pointers, so the controller can
 * destroy them after the font is collected.
 */
package com.valrerix.engine.Engines.Engine.TextRender;

import com.valrerix.engine.Engines.Engine.TextRender.Lib.GLTextOGLPointers;

import java.lang.ref.WeakReference;

public class FontReference {
    public WeakReference<Font> weak = null;
    public GLTextOGLPointers pointers;

    public FontReference(Font referent) {
        this.weak = new WeakReference<>(referent);
        // Needs the referent's GLText to exist already.
        pointers = referent.getGlText().getOglPointers();
    }

    public boolean validate() {
        return weak.get() != null;
    }

    public boolean weakTest() {
        return weak.get() != null;
    }

    public Font get() {
        return weak.get();
    }
}
