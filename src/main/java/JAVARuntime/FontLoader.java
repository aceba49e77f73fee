package JAVARuntime;

import hints.ConstructorHint;

import com.valrerix.engine.Engines.Engine.Engine;

import annotations.Exposed;

@ClassCategory(cat = "Fonts")
public final class FontLoader {

    @Exposed
    public transient com.valrerix.engine.Engines.Engine.TextRender.Font font;

    @Exposed
    public FontLoader(com.valrerix.engine.Engines.Engine.TextRender.Font font) {
        this.font = font;
    }

    private FontLoader() {
    }

    @ConstructorHint
    public FontLoader(Engine engine) {
    }

    @MethodArgs("resolution")
    public static Font load(int resolution) {
        // The controller loads the default font at the requested resolution, and the engine font
        // it returns is wrapped unchanged.
        com.valrerix.engine.Engines.Engine.TextRender.Font f = Engine.fontController.loadDefault(resolution);
        return new JAVARuntime.Font(f);
    }

    @MethodArgs({"file", "resolution"})
    public static Font load(FontFile file, int resolution) {
        // getFilePath is called on file directly, so a null file throws NullPointerException
        // before any loading happens.
        com.valrerix.engine.Engines.Engine.TextRender.Font f = Engine.fontController.loadFont(file.getFilePath(), resolution);
        return new JAVARuntime.Font(f);
    }
}
