package JAVARuntime;

import hints.ConstructorHint;

import app.world.Engine;

import annotations.Exposed;

@ClassCategory(cat = "Fonts")
public final class FontLoader {

    @Exposed
    public transient a5.Font font;

    @Exposed
    public FontLoader(a5.Font font) {
        this.font = font;
    }

    private FontLoader() {
    }

    @ConstructorHint
    public FontLoader(Engine engine) {
    }

    /**
     * Loads the engine's default font at this resolution. Each call returns a new Font wrapper.
     */
    @MethodArgs("resolution")
    public static Font load(int resolution) {
        a5.Font f = Engine.I.loadDefaultFont(resolution);
        return new JAVARuntime.Font(f);
    }

    /**
     * file must be non-null, because only its path is passed to the engine.
     */
    @MethodArgs({"file", "resolution"})
    public static Font load(FontFile file, int resolution) {
        a5.Font f = Engine.I.loadFont(file.getFilePath(), resolution);
        return new JAVARuntime.Font(f);
    }
}
