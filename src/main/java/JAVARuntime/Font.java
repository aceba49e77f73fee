/*
 * Wraps an engine text-render font for scripts and forwards width and height measurement, for one
 * string or an array of lines, to that font.
 */
package JAVARuntime;

import hints.ConstructorHint;

import com.valrerix.engine.Engines.Engine.Engine;

import annotations.Exposed;

@ClassCategory(cat = "Fonts")
public class Font {

    /**
     * Every method delegates to this font. It is transient, so it stays out of serialized state.
     * The private and Engine constructors leave it null.
     */
    @Exposed
    public transient com.valrerix.engine.Engines.Engine.TextRender.Font font;

    @Exposed
    public Font(com.valrerix.engine.Engines.Engine.TextRender.Font font) {
        this.font = font;
    }

    private Font() {
    }

    @ConstructorHint
    public Font(Engine engine) {
    }

    public int getResolution() {
        return font.getResolution();
    }

    public float measureWidth(String text) {
        // Each measure overload calls Thread.requestEngineThread before touching the font;
        // getResolution does not.
        Thread.requestEngineThread();
        return font.measureWidth(text);
    }

    public float measureHeight(String text) {
        Thread.requestEngineThread();
        return font.measureHeight(text);
    }

    public float measureWidth(String[] lines) {
        Thread.requestEngineThread();
        return font.measureWidth(lines);
    }

    public float measureHeight(String[] lines) {
        Thread.requestEngineThread();
        return font.measureHeight(lines);
    }
}
