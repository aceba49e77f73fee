package com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras;

import ui.widget.UIText;

import JAVARuntime.GUIText;
import JAVARuntime.STextAlignment;

import app.world.Engine;
import app.world.DisplayUtils;

import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIUnit;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIUnit.UnitType;

import fonts.Font;

import app.assets.CompiledAssets;

import storage.AssetLoader;

import files.FileUtils;

import com.google.gson.annotations.Expose;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIController;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;

import java.io.InputStream;

/**
 * Holds the serialized text settings of a SUI element; render copies them into guiText on every
 * call, so changes show on the next render.
 */
public class SUITextEntry {

    /**
     * Converts by constant name, so valueOf throws IllegalArgumentException if STextAlignment has
     * a name this enum lacks.
     */
    public static Alignment toAlignment(STextAlignment a) {
        return SUITextEntry.Alignment.valueOf(a.toString());
    }

    /**
     * Converts by constant name and throws IllegalArgumentException if the name is absent from
     * STextAlignment.
     */
    public static STextAlignment toTextAlignment(Alignment a) {
        return STextAlignment.valueOf(a.toString());
    }

    public enum Alignment {
        TopLeft, TopCenter, TopRight,
        MiddleLeft, MiddleCenter, MiddleRight,
        BottomLeft, BottomCenter, BottomRight;

        public static Alignment[] getAll() {
            Alignment[] toReturn = {TopLeft, TopCenter, TopRight, MiddleLeft, MiddleCenter, MiddleRight, BottomLeft, BottomCenter, BottomRight};
            return toReturn;
        }
    }

    public enum ScaleBased {
        Fixed, ScreenPercentage;

        public static ScaleBased[] getAll() {
            ScaleBased[] toReturn = {ScaleBased.Fixed, ScaleBased.ScreenPercentage};
            return toReturn;
        }
    }

    public enum Ellipsize {
        END, MIDDLE, NONE, MARQUEE;

        public static Ellipsize[] getAll() {
            Ellipsize[] toReturn = {Ellipsize.END, Ellipsize.MIDDLE, Ellipsize.NONE, Ellipsize.MARQUEE};
            return toReturn;
        }
    }

    @Expose
    private String text = "My Text";

    @Expose
    private SUITextEntry.Ellipsize ellipsize = SUITextEntry.Ellipsize.NONE;

    @Expose
    private ColorINT color = new ColorINT();

    @Expose
    private Alignment alignment = Alignment.TopLeft;

    //Path of the font file
    @Expose
    private String fontFile;

    @Expose
    private int resolution = 8;

    @Expose
    private UnitType resolutionUnit = UnitType.DIP;

    @Expose
    private float scale = 11.25f;

    @Expose
    private ScaleBased scaleBased = ScaleBased.Fixed;

    @Expose
    private boolean ignoreMask = false;

    /**
     * font is what render draws with; pendingFont holds a replacement until it reports isLoaded,
     * so text keeps drawing with the old font meanwhile.
     */
    public Font font;
    public Font pendingFont;

    public final UIText guiText = new UIText();

    public SUITextEntry() {
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public void setResolutionUnit(UnitType resolutionUnit) {
        this.resolutionUnit = resolutionUnit;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setScaleBased(ScaleBased scaleBased) {
        this.scaleBased = scaleBased;
    }

    public SUITextEntry(String text, Alignment alignment) {
        this.text = text;
        this.alignment = alignment;
    }

    public SUITextEntry(String text, ColorINT color, Alignment alignment) {
        this.text = text;
        this.color = color;
        this.alignment = alignment;
    }

    public SUITextEntry(String text, Ellipsize ellipsize, ColorINT color, Alignment alignment, String fontFile, int resolution, UnitType resolutionUnit, float scale, ScaleBased scaleBased) {
        this.text = text;
        this.ellipsize = ellipsize;
        this.color = color;
        this.alignment = alignment;
        this.fontFile = fontFile;
        this.resolution = resolution;
        this.resolutionUnit = resolutionUnit;
        this.scale = scale;
        this.scaleBased = scaleBased;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * A null color is replaced on this instance first, so the copy always gets its own clone of a
     * color. Fonts are not passed on and are resolved again on the copy's first render.
     */
    @Override
    public SUITextEntry clone() {
        if (this.color == null)
            color = new ColorINT();

        return new SUITextEntry(
                this.text,
                this.ellipsize,
                this.color.clone(),
                this.alignment,
                this.fontFile,
                this.resolution,
                resolutionUnit,
                this.scale,
                this.scaleBased
        );
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public ColorINT getColor() {
        return color;
    }


    public UIText getGuiText() {
        return guiText;
    }

    public Ellipsize getEllipsize() {
        return ellipsize;
    }

    /**
     * ScreenPercentage divides scale by resolution / session count. For example, resolution 8 and
     * session 4 give percent 2 and a scale of 11.25 / 2 = 5.625. A session count of 0 makes
     * percent infinite, so the result is 0.
     */
    public final float getComputedScale() {
        switch (scaleBased) {
            case Fixed:
                return scale;

            case ScreenPercentage:
                final int session = DisplayUtils.getSessionCounter();
                final float percent = resolution / (float) session;
                return scale / percent;

            default:
                return 1;
        }
    }

    public Font getFont() {
        return font;
    }

    /**
     * Lazily replaces a null color, so callers never get null back.
     */
    public ColorINT getColorSafe() {
        if (color == null)
            color = new ColorINT();
        return color;
    }

    public String getFontFile() {
        return fontFile;
    }

    public int getResolution() {
        return resolution;
    }

    public UnitType getResolutionUnit() {
        return resolutionUnit;
    }

    public float getScale() {
        return scale;
    }

    public ScaleBased getScaleBased() {
        return scaleBased;
    }

    public String getText() {
        return text;
    }

    public boolean isIgnoreMask() {
        return ignoreMask;
    }

    /**
     * Resolves the resolution to pixels from its unit. The first font is assigned
     * directly. Later size or file changes go into pendingFont, which is swapped in on a later
     * call once it has loaded.
     */
    public final void loadFont(SUIController controller) {
        int resolve = SUIUnit.getPixels(
                resolution,
                resolutionUnit
        );

        // Swap in the replacement font once it has finished loading
        if (pendingFont != null) {
            if (pendingFont.isLoaded()) {
                font = pendingFont;
                pendingFont = null;
            }
        }

        // The swap above runs first, so a freshly loaded font is compared against the current size
        // and file in this same call.
        if (font == null) {
            if (fontFile == null || fontFile.isEmpty()) {
                // A null or empty fontFile means the engine default font at the resolved size.
                font = Engine.fonts.getDefault(resolve);
                return;
            } else {
                String fontPath = fontFile;

                // When the asset path contains the @@ASSET@@ marker, the marker is removed and
                // fontFile is resolved under that directory; otherwise fontFile is used as given.
                if (CompiledAssets.assetPath() != null) {
                    if (CompiledAssets.assetPath().contains("@@ASSET@@")) {
                        fontPath = CompiledAssets.assetPath().replace("@@ASSET@@", "");
                        fontPath = FileUtils.normalize((fontPath + "/" + fontFile));
                    }
                }

                // The stream only tests whether the file opens. A missing file falls back to the
                // default font, and failures while closing are printed and ignored.
                InputStream inputStream = AssetLoader.open(fontPath);

                if (inputStream != null)
                    font = Engine.fonts.load(fontPath, resolve);
                else
                    font = Engine.fonts.getDefault(resolve);

                try {
                    if (inputStream != null)
                        inputStream.close();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A reload is queued when the resolved size or the file name no longer matches the
            // current font.
            if (font.getSize() != resolve || !font.getFile().equals(fontFile)) {
                if (fontFile == null || fontFile.isEmpty()) {
                    pendingFont = Engine.fonts.getDefault(resolve);
                    return;
                } else {
                    String fontPath = fontFile;

                    if (CompiledAssets.assetPath() != null) {
                        if (CompiledAssets.assetPath().contains("@@ASSET@@")) {
                            fontPath = CompiledAssets.assetPath().replace("@@ASSET@@", "");
                            fontPath = FileUtils.normalize((fontPath + "/" + fontFile));
                        }
                    }

                    InputStream inputStream = AssetLoader.open(fontPath);

                    if (inputStream != null)
                        pendingFont = Engine.fonts.load(fontPath, resolve);
                    else
                        pendingFont = Engine.fonts.getDefault(resolve);

                    try {
                        if (inputStream != null)
                            inputStream.close();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * loadFont runs first so the font handed to guiText matches the current resolution. color is
     * passed by reference, not copied.
     */
    public void render(SUIController controller, SUIRect rect, Component component) {
        loadFont(controller);

        guiText.setRect(rect);
        guiText.textColor = color;
        guiText.visible = !ignoreMask;
        guiText.depth = rect.getDepth();
        guiText.text = text;
        guiText.font = font;
        guiText.component = component;
        // The alignment is mapped by name. An unmatched name, or a null alignment, is printed and
        // falls back to TopLeft.
        try {
            guiText.setAlignment(GUIText.Alignment.valueOf(getAlignment().toString()));
        } catch (Exception e) {

            e.printStackTrace();

            guiText.setAlignment(GUIText.Alignment.TopLeft);
        }
        guiText.scale = getComputedScale();
        guiText.depth = rect.getDepth();
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public void setColor(ColorINT color) {
        this.color = color;
    }

    public void setEllipsize(Ellipsize ellipsize) {
        this.ellipsize = ellipsize;
    }

    /**
     * Keeps fontFile in step with the given font so loadFont does not see a file mismatch. A null
     * font leaves fontFile unchanged, and loadFont picks a font again.
     */
    public void setFont(Font font) {
        this.font = font;

        if (this.font != null)
            fontFile = font.getFile();
    }

    /**
     * Unlike setColor, this rejects null.
     */
    public void setColorChecked(ColorINT color) {
        if(color == null) throw new NullPointerException("Font color can't be null");
        this.color = color;
    }

    public void setFontFile(String fontFile) {
        this.fontFile = fontFile;
    }

    public void setIgnoreMask(boolean ignoreMask) {
        this.ignoreMask = ignoreMask;
    }
}
