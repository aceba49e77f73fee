/*
 * Renders a multi-line string in 3D at a GameObject's transform and measures it. Each update call
 * first runs loadFont. That keeps the current font in use while a replacement for a changed file
 * or resolution loads into pendingFont. The call then registers one Text3DRender with the engine's
 * 3D font renderer and copies the transform, text, color, scale and cached layout size into it.
 * LayoutState caches width, height, ascent and line height, and recomputes them only when the font
 * instance, text, scale or resolution changes. Disabling or removing the component unregisters the
 * render data, and the next update registers a fresh one. Every measurement multiplies glyph sizes
 * from the font's GL text by scale and 0.18.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.Text3D;

import com.valrerix.engine.Engines.Engine.Engine;

import com.valrerix.engine.Engines.Engine.TextRender.Font;

import com.valrerix.engine.Engines.Engine.TextRender.Lib.Text3DRender;

import com.valrerix.engine.Core.Core;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

import com.valrerix.engine.Engines.Native.OHString.OHString;

import java.io.InputStream;
import java.io.Serializable;


import com.google.gson.annotations.Expose;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

/// <summary>
/// Component that renders a text string at its GameObject's transform,
/// using the assigned <see cref="Font"/>.
/// </summary>

public class Text3D extends Component implements Serializable {

    static {
        // Registers the component when the class is first initialized. The anonymous descriptor
        // reads NAME and TYPE each time its methods are called, not at registration.
        ComponentRegistry.register(new ComponentDescriptor() {

            @Override
            public String componentName() {
                return NAME;
            }

            @Override
            public Class componentClass() {
                return TYPE;
            }

        });
    }

    // ======================== Variables =======================

    public static final Class TYPE = Text3D.class;
    public static final String NAME = "Text3D";

    @Expose
    public OHString text = new OHString("My Text");

    @Expose
    public ColorINT color = new ColorINT();

    /**
     * Multiplier on every glyph measurement. LayoutState receives it as its fontSize, so changing
     * it invalidates the cached layout.
     */
    @Expose
    public float scale = 0.2f;

    /// <summary>Path of the font file; empty uses the default font.</summary>
    @Expose
    public String fontFile = "";

    /// <summary>Resolution the font is loaded at.</summary>
    @Expose
    public int resolution = 50;

    /// <summary>Cached layout dimensions.
    ///     Recalculated only when the font, text or size changes.</summary>

    public final LayoutState layout = new LayoutState();

    // ======================== Non serialized  =======================
    public Font font;

    /// <summary>Newly loaded font that replaces the current one once it has loaded.</summary>
    public Font pendingFont;

    /// <summary>Data registered with the renderer.
    ///     Contains the font, text, transform and dimensions.</summary>
    public Text3DRender renderData = null;

    public Camera camera = null;

    /// <summary>Editor gizmo text: drawn only by renderOnlyToCamera when that is set.</summary>
    public boolean isGizmo = false;
    public Camera renderOnlyToCamera = null;

    public boolean needsRefresh = false;

    /**
     * Created lazily by getRuntimeComponent, or assigned through setRuntimeComponent.
     */
    public JAVARuntime.Component runtimeComponent;

    // ======================== Constructs =======================

    public Text3D() {
        super(NAME);
    }

    public Text3D(String text, float scale) {
        super(NAME);
        this.text = new OHString(text);
        this.scale = scale;
    }

    public Text3D(String text, ColorINT color, float scale) {
        super(NAME);
        this.text = new OHString(text);
        this.color = color;
        this.scale = scale;
    }

    public Text3D(String text, ColorINT color, float scale, String fontFile, int resolution) {
        super(NAME);
        this.text = new OHString(text);
        this.color = color;
        this.scale = scale;
        this.fontFile = fontFile;
        this.resolution = resolution;
    }

    // ======================== Getters =======================

    public ColorINT getColor() {
        return color;
    }

    @Override
    public String getComponentName() {
        return NAME;
    }

    @Override
    public Component.Type getComponentType() {
        return Component.Type.Text3D;
    }

    /**
     * Prefers the font still loading in pendingFont over the one in use, so callers see the font
     * that a changed fontFile or resolution will lead to.
     */
    public Font getActiveFont() {
        return pendingFont != null ? pendingFont : font;
    }

    /// <summary>Measures the width of a single line of <paramref name="text"/> in world units.
    /// Characters outside the font's range are measured as the last glyph.</summary>

    public float measureLineWidth(String text) {
        // Needs a loaded font, otherwise this throws. Each glyph index is char - 32, e.g. 'A' (65)
        // is 33. Indexes outside the table use its last glyph.
        int len = text.length();
        float width = 0f;

        for (int i = 0; i < len; i++) {
            int idx = (int) text.charAt(i) - 32;
            if (idx < 0 || idx >= font.getGlText().charWidths.length) idx = font.getGlText().charWidths.length - 1;
            width += font.getGlText().charWidths[idx] * scale * 0.18f;
        }

        // Adds one spaceX gap between each pair of neighbouring glyphs and none for a single
        // glyph. Example with scale 0.2 (factor 0.036): "Hi" with widths 10 and 4 and spaceX 2
        // gives 14 * 0.036 + 2 * 0.036 = 0.576.
        if (len > 1) {
            width += (len - 1) * font.getGlText().spaceX * scale * 0.18f;
        }

        return width;
    }

    /// <summary>Ascent from the last layout calculation.</summary>
    public float getAscent() {
        return layout.ascent;
    }

    /// <summary>Line height from the last layout calculation.</summary>
    public float getLineHeight() {
        return layout.lineHeight;
    }

    /// <summary>Maximum line width from last layout calculation.</summary>
    public float getWidth() {
        return layout.width;
    }

    /// <summary>Total height from last layout calculation.</summary>
    public float getHeight() {
        return layout.height;
    }

    /// <summary>Returns a copy of the text.</summary>
    public OHString getTextCopy() {
        return OHString.clone(text);
    }

    public int getResolution() {
        return resolution;
    }

    public float getScale() {
        return scale;
    }

    /// <summary>Returns horizontal advance for the given character, scaled by the text scale.
   /// Returns 0 when the font is not loaded.</summary>

    public float getCharAdvance(char ch) {
        // Returns the glyph width alone. The spaceX gap that the width measures add between glyphs
        // is not included.
        if (font == null || font.getGlText() == null) return 0f;
        int idx = (int) ch - 32;
        if (idx < 0 || idx >= font.getGlText().charWidths.length) idx = font.getGlText().charWidths.length - 1;
        return font.getGlText().charWidths[idx] * scale * 0.18f;
    }

    /// <summary>Widest glyph advance, scaled by the text scale.
    /// Returns 0 when the font is not loaded.</summary>
    public float getMeasuredMaxCharX() {
        if (font == null || font.getGlText() == null) return 0f;
        float max = 0f;
        // Scans the raw widths of the whole table, then applies scale and 0.18 once to the
        // largest.
        for (float w : font.getGlText().charWidths) if (w > max) max = w;
        return max * scale * 0.18f;
    }

    // ======================== Setters =======================

    public float measureLongestLine(String text) {

        // Splits on newlines and keeps the widest line from measureLineWidth. Non-empty text
        // therefore needs a loaded font.
        if (text == null || text.isEmpty()) return 0;

        String[] line = text.split("\n");
        float lastWidth = 0f;

        for (int i = 0; i < line.length; i++) {
            float width = measureLineWidth(line[i]);
            if (width >= lastWidth) {
                lastWidth = width;
            }
        }

        return lastWidth;
    }

    public final void loadFont() {

        // Step one: a replacement that has finished loading takes over, and pendingFont is cleared
        // so the comparison below is made against the new font.
        if (pendingFont != null && pendingFont.isLoaded()) {
            font = pendingFont;
            pendingFont = null;
        }

        // Step two, no font yet: load one synchronously into font so rendering can start. An empty
        // file name, or a file the class exporter cannot open, falls back to the default font at
        // the same resolution. The stream is opened only to test that the file exists and is
        // closed right after.
        if (font == null) {
            if (fontFile == null || fontFile.isEmpty()) {
                font = Engine.fontController.loadDefault(resolution);
            } else {
                InputStream fileData = Core.classExporter.getInputStream(fontFile);
                font = fileData != null ? Engine.fontController.loadFont(fontFile, resolution) : Engine.fontController.loadDefault(resolution);
                try {
                    if (fileData != null) fileData.close();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        } else if (font.getResolution() != resolution || !font.getFile().equals(fontFile)) {
            // Step three, a font is in use but its resolution or file no longer matches: the
            // replacement goes into pendingFont with the same fallbacks. The old font keeps
            // rendering until step one of a later call sees the new one loaded.
            if (fontFile == null || fontFile.isEmpty()) {
                pendingFont = Engine.fontController.loadDefault(resolution);
            } else {
                InputStream fileData = Core.classExporter.getInputStream(fontFile);
                pendingFont = fileData != null ? Engine.fontController.loadFont(fontFile, resolution) : Engine.fontController.loadDefault(resolution);
                try {
                    if (fileData != null) fileData.close();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Requires renderData to be non-null; update creates it before calling here.
     */
    public final void updateRenderData(GameObject gameObject) {
        if (font != null) {
            renderData.font = font;
            gameObject.transform.copyMatrixTo(renderData.modelMatrix);
            renderData.text = text.toString();
            renderData.component = this;
            renderData.scale = scale;
            renderData.colorINT = color;
            // Layout gets scale as its fontSize, so the cache is keyed on the current font, text,
            // scale and resolution.
            layout.ensureLayout(font, text, scale, resolution);
        }
        // Sizes are written even without a font. In that case they are whatever the last layout
        // left, or zero before any layout.
        renderData.globalSizeX = layout.width;
        renderData.globalSizeY = layout.height;
    }

    public void setColor(ColorINT color) {
        if (color == null) throw new NullPointerException("Color can't be null");
        this.color = color;
    }

    public void setFont(Font font) {
        // fontFile is synced so loadFont sees no file mismatch, and any pending replacement is
        // dropped. loadFont still queues a reload if this font's resolution differs from
        // resolution.
        this.fontFile = font.getFile();
        this.font = font;
        this.pendingFont = null;
    }

    public void setTextValue(OHString text) {
        // Stores a clone so later edits to the caller's object do not change this component's
        // text.
        this.text = OHString.clone(text);
    }

    @Override
    public void update(GameObject obj, boolean creating) {
        super.update(obj, creating);
        // loadFont must run first so updateRenderData sees a font that finished loading during
        // this call.
        loadFont();

        // Render data
        if (renderData == null) {
            // Registered once and reused. disabledUpdate and onRemovedFromObject unregister it and
            // set the field back to null, so the next update registers a new one.
            Engine.graphicsEngine.fontRenderer3D.textElements.add((renderData = new Text3DRender()));
        }

        if (renderData != null) {
            updateRenderData(obj);
        }

    }

    @Override
    public Component clone() {
        // Copies only the serialized settings. The clone loads its own font and registers its own
        // render data on its first update.
        Text3D clone = new Text3D();
        clone.text = OHString.clone(text);
        clone.color = ColorINT.copy(color);
        clone.scale = scale;
        clone.fontFile = fontFile;
        clone.resolution = resolution;
        return clone;
    }

    /// <summary>Measures the total height of the rendered text in world units.
    /// Accounts for <see cref="scale"/> but not for the GameObject's transform scale
    /// (apply that separately as it is a multiplier).
    /// Returns 0 if text is null/empty.</summary>

    public float measureHeight(String text) {

        // Null or empty text returns 0 before the font check, so this works without a loaded font.
        // String.split drops trailing empty strings, so "a\n\n" counts as one line.
        if (text == null || text.isEmpty()) return 0;
        String[] line = text.split("\n");
        return measureHeight(line);
    }

    /// <summary>Measures the maximum line width of the given text string in world units.
    /// Accounts for <see cref="scale"/> but not for the GameObject's transform scale
    /// (apply that separately as it is a multiplier).
    /// Returns 0 if text is null/empty.</summary>

    public float measureWidth(String text) {

        if (text == null || text.isEmpty()) return 0;
        String[] line = text.split("\n");
        return measureWidth(line);
    }

    @Override
    public void disabledUpdate(GameObject obj, boolean destroyed) {
        super.disabledUpdate(obj, destroyed);

        // Disable render data
        if (renderData != null) {
            Engine.graphicsEngine.fontRenderer3D.textElements.remove(renderData);
            renderData = null;
        }

    }

    @Override
    public void setRuntimeComponent(JAVARuntime.Component runtimeComponent) {
        this.runtimeComponent = runtimeComponent;
    }

    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        // Creates the runtime wrapper on first request and returns the same one afterwards.
        if (runtimeComponent == null) runtimeComponent = new JAVARuntime.Text3D(this);
        return runtimeComponent;
    }

    @Override
    public JAVARuntime.Component toJAVARuntime() {
        return getRuntimeComponent();
    }

    @Override
    public void posUpdate(GameObject obj, boolean paused) {
        super.posUpdate(obj, paused);
    }

    public float measureHeight(String[] line) {

        if (line == null) return 0;

        if (font == null)
            throw new NullPointerException("The font is null, measuring is not possible, maybe the font was not loaded yet?");

        // Half of one line height per line. Example: charHeight 20, scale 0.2 and three lines give
        // 20 * 0.036 * 3 / 2 = 1.08. LayoutState.computeHeight uses the same formula.
        return ((font.getGlText().charHeight * scale * 0.18f) * line.length) / 2f;
    }

    public float measureWidth(String[] line) {
        if (line == null) return 0;
        if (font == null)
            throw new NullPointerException("The font is null, measuring is not possible, maybe the font was not loaded yet?");

        float highestWidth = 0;

        // Same per-line sum as measureLineWidth, written inline; the widest line wins. A null
        // entry in the array throws.
        for (int i = 0; i < line.length; i++) {
            String textLine = line[i];
            int len = textLine.length();
            float width = 0f;

            for (int j = 0; j < len; j++) {
                int idx = (int) textLine.charAt(j) - 32;
                if (idx < 0 || idx >= font.getGlText().charWidths.length) idx = font.getGlText().charWidths.length - 1;
                width += font.getGlText().charWidths[idx] * scale * 0.18f;
            }

            if (len > 1) {
                width += (len - 1) * font.getGlText().spaceX * scale * 0.18f;
            }

            if (width >= highestWidth) {
                highestWidth = width;
            }
        }

        return highestWidth;
    }

    @Override
    public void onRemovedFromObject(GameObject obj, boolean runningGame) {
        super.onRemovedFromObject(obj, runningGame);
        // Same cleanup as disabledUpdate, for when the component leaves its object.
        if (renderData != null) {
            Engine.graphicsEngine.fontRenderer3D.textElements.remove(renderData);
            renderData = null;
        }
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /// <summary>Replaces the display text.
    /// The new <paramref name="text"/> is wrapped into a <see cref="Guid"/>.</summary>

    public void setText(String text) {
        this.text = new OHString(text);
    }

    /**
     * Caches text metrics for one combination of font instance, text, resolution and fontSize.
     * ensureLayout recomputes everything when any of them differs. Text3D passes its scale as
     * fontSize.
     */
    public static class LayoutState {

        public Font font;

        public float width = 0.0f;
        public float height = 0.0f;
        public float ascent = 0.0f;
        public float lineHeight = 0.0f;

        public int resolution = 0;
        public float fontSize = 0;

        public final OHString text = new OHString();
        /**
         * Stays false until an update with a usable font succeeds. While it is false, matchesText
         * fails, so the next ensureLayout always recomputes.
         */
        public boolean valid = false;

        public boolean matchesFont(Font font) {
            // Compares by identity, so a different Font object for the same file still triggers a
            // recompute.
            return this.font == font;
        }

        public boolean matchesSize(int resolution, float fontSize) {
            return this.resolution == resolution && this.fontSize == fontSize;
        }

        public boolean matchesText(OHString newText) {
            if (!valid || newText == null) return false;
            // Compares content against this cache's own copy of the text.
            return this.text.equals(newText);
        }

        /// <summary>Measures horizontal width of a single line at the given font size.</summary>

        public final float measureLine(Font font, float fontSize, String line) {
            // This has no fallback glyph, unlike measureLineWidth. A character outside the table
            // throws, is logged and adds no width, yet it still counts toward the (len - 1) spaceX
            // gaps.
            int len = line.length();
            float lineWidth = 0f;
            for (int j = 0; j < len; j++) {
                try {
                    int idx = (int) line.charAt(j) - 32;
                    float advance = font.getGlText().charWidths[idx];
                    lineWidth += font.getGlText().charWidths[idx] * fontSize * 0.18f;
                } catch (ArrayIndexOutOfBoundsException e) {
                    System.out.println("Failed to measure size of char (" + line.charAt(j) + ") at Text3D");
                }
            }
            if (len > 1) {
                lineWidth += (len - 1) * font.getGlText().spaceX * fontSize * 0.18f;
            }
            return lineWidth;
        }

        public final float computeAscent(Font font, float fontSize) {
            ascent = font.getGlText().ascent * fontSize * 0.18f;
            return ascent;
        }

        public final float computeLineHeight(Font font, float fontSize) {
            lineHeight = font.getGlText().charHeight * fontSize * 0.18f;
            return lineHeight;
        }

        public void update(Font font, float fontSize, int resolution, OHString newText) {
            try {
                // An unusable or still-loading font zeroes width and height and marks the cache
                // invalid. Ascent, lineHeight and the stored font are left as they were.
                if (font == null || font.getGlText() == null || !font.isLoaded()) {
                    this.width = 0;
                    this.height = 0;
                    this.valid = false;
                    text.set(""); // reset text
                    return;
                }

                // Holds the lock on the font's shared GL text object so that the setScale call and
                // the metric reads below happen together.
                synchronized (font.getGlText()) {
                    font.getGlText().setScale(fontSize);

                    // Empty text gives a valid layout of all zeros, so it is cached like any other
                    // text.
                    if (newText == null || newText.isEmpty()) {
                        text.set("");
                        width = 0f;
                        height = 0f;
                        ascent = 0f;
                        lineHeight = 0f;
                    } else {
                        String[] line = newText.toString().split("\n");

                        computeMaxWidth(font, fontSize, line);
                        computeHeight(font, fontSize, line);
                        computeAscent(font, fontSize);
                        computeLineHeight(font, fontSize);

                        text.set(newText); // keep an own copy
                    }

                    // The key fields are written only after the metrics. An exception above is
                    // caught and printed, and it leaves the old, mismatching key in place, so a
                    // later ensureLayout with the same arguments recomputes.
                    this.resolution = resolution;
                    this.fontSize = fontSize;
                    this.valid = true;
                    this.font = font;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public final float computeMaxWidth(Font font, float fontSize, String[] line) {
            float highest = 0f;
            for (int i = 0; i < line.length; i++) {
                String textLine = line[i];
                highest = Math.max(measureLine(font, fontSize, textLine), highest);
            }
            width = highest;
            return highest;
        }

        public final float computeHeight(Font font, float fontSize, String[] line) {
            height = (((font.getGlText().charHeight * fontSize * 0.18f) * line.length) / 2f);
            return height;
        }

        public void ensureLayout(Font font, OHString text, float fontSize, int resolution) {
            // Any mismatch in font identity, text or size recomputes everything. When all of them
            // match, the call costs only the comparisons.
            if (!matchesFont(font) || !matchesText(text) || !matchesSize(resolution, fontSize)) {
                update(font, fontSize, resolution, text);
            }
        }
    }
}
