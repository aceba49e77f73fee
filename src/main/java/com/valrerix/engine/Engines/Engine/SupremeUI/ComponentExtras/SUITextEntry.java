/*
 * Holds the saved settings of one piece of UI text and turns them into a drawable SUITextElement.
 * Each render first calls loadFont, which converts the resolution to pixels and either loads the
 * first font or stages a replacement in pendingFont. It then copies the fields and the computed
 * scale into the reused guiText. build and getDependencyFiles keep fontFile in step with
 * packaging, and getContextItems exposes the editable fields to the inspector, each edit writing
 * straight into these fields.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras;

import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUITextElement;

import JAVARuntime.GUIText;
import JAVARuntime.STextAlignment;

import com.valrerix.engine.Engines.Engine.Engine;
import app.world.DisplayUtils;

import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIUnit;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIUnit.UnitType;

import com.valrerix.engine.Engines.Engine.TextRender.Font;

import app.assets.CompiledAssets;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDicFile;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Engines.Utils.DependencyRequest;
import com.valrerix.engine.Engines.Utils.FilesDependency;

import java.nio.file.Paths;

import com.google.gson.annotations.Expose;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIController;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class SUITextEntry {

    /**
     * Converts by constant name, so it works only while both enums declare the same names; a name
     * missing from the target enum makes valueOf throw IllegalArgumentException, and a null
     * argument throws NullPointerException.
     */
    public static Alignment toAlignment(STextAlignment a) {
        return SUITextEntry.Alignment.valueOf(a.toString());
    }

    public static STextAlignment toTextAlignment(Alignment a) {
        return STextAlignment.valueOf(a.toString());
    }

    public enum Alignment {
        TopLeft, TopCenter, TopRight,
        MiddleLeft, MiddleCenter, MiddleRight,
        BottomLeft, BottomCenter, BottomRight;

        /**
         * Builds a new array on every call, in declaration order, so callers may modify it freely.
         */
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

    /**
     * Font size before unit conversion: loadFont turns it into pixels through SUIUnit with
     * resolutionUnit, and in ScreenPercentage mode getComputedScale also divides it by the screen
     * width.
     */
    @Expose
    private int resolution = 8;

    @Expose
    private UnitType resolutionUnit = UnitType.DIP;

    /**
     * Used unchanged in Fixed mode; in ScreenPercentage mode it is divided by resolution / screen
     * width.
     */
    @Expose
    private float scale = 11.25f;

    @Expose
    private ScaleBased scaleBased = ScaleBased.Fixed;

    @Expose
    private boolean ignoreMask = false;

    /**
     * font is what render hands to guiText; pendingFont is never drawn directly, only moved into
     * font by loadFont.
     */
    public Font font;
    public Font pendingFont;

    /**
     * Created once and reused; render overwrites its rect, color, mask flag, layer, text, font,
     * component, alignment and scale on each call, so those values set from elsewhere last only
     * until the next render.
     */
    public final SUITextElement guiText = new SUITextElement();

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

    /**
     * Fields not passed keep their declared defaults, such as Fixed scaling at 11.25 and a
     * resolution of 8 DIP.
     */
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

    @Override
    public SUITextEntry clone() {
        // A null color is replaced on this entry itself before copying, because color.clone()
        // below needs a non-null color.
        if (this.color == null)
            color = new ColorINT();

        // font, pendingFont and guiText are not carried over, so the copy loads its own font on
        // its first render; only color is cloned, the other values are passed as they are.
        SUITextEntry copy = new SUITextEntry(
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
        copy.setIgnoreMask(this.ignoreMask);
        return copy;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public ColorINT getColor() {
        return color;
    }


    public SUITextElement getGuiText() {
        return guiText;
    }

    public Ellipsize getEllipsize() {
        return ellipsize;
    }

    /**
     * ScreenPercentage divides scale by resolution / screen width. For example, resolution 8 and
     * screen width 4 give percent 2 and a scale of 11.25 / 2 = 5.625. A screen width of 0 makes
     * percent infinite, so the result is 0.
     */
    public final float getComputedScale() {
        switch (scaleBased) {
            case Fixed:
                return scale;

            // resolution acts as the reference screen width here: with resolution 720 on a
            // 1440-pixel-wide screen, percent is 0.5 and scale 11.25 becomes 22.5, while a
            // 720-pixel screen leaves it at 11.25.
            case ScreenPercentage:
                final int screenWidth = DisplayUtils.getScreenWidth();
                // The cast makes this a float division; without it 720 / 1440 would be 0.
                final float percent = resolution / (float) screenWidth;
                return scale / percent;

            default:
                return 1;
        }
    }

    public Font getFont() {
        return font;
    }

    /**
     * Unlike getColor, never returns null: a missing color is replaced by a new ColorINT and kept
     * in the field.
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
        // Computed before any branch so the default and the file font are both requested at this
        // pixel size, and the size check against the current font uses it.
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

        if (font == null) {
            // A null or empty path selects the engine default font at that size, and return skips
            // the file lookup.
            if (fontFile == null || fontFile.isEmpty()) {
                font = Engine.fontController.loadDefault(resolve);
                return;
            } else {
                String fontPath = fontFile;

                // When the compiled asset path contains the @@ASSET@@ marker, the marker is
                // removed and fontFile is resolved under what remains, with normalize dropping .
                // and .. segments; otherwise fontFile is used as given.
                if (CompiledAssets.assetPath() != null) {
                    if (CompiledAssets.assetPath().contains("@@ASSET@@")) {
                        fontPath = CompiledAssets.assetPath().replace("@@ASSET@@", "");
                        fontPath = Paths.get(fontPath + "/" + fontFile).normalize().toString();
                    }
                }

                // The stream only tests whether the file can be opened; the font controller is
                // then given the path, and a file that cannot be opened falls back to the default
                // font.
                InputStream inputStream = Core.classExporter.getInputStream(fontPath);

                if (inputStream != null)
                    font = Engine.fontController.loadFont(fontPath, resolve);
                else
                    font = Engine.fontController.loadDefault(resolve);

                // Closing failures, Errors included, are printed and ignored so the font already
                // chosen is kept.
                try {
                    if (inputStream != null)
                        inputStream.close();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A replacement is staged when the pixel size or the file differs: if font was loaded
            // at 16 pixels and a resolution edit makes resolve 24, a 24-pixel font goes into
            // pendingFont while the 16-pixel one keeps drawing.
            if (font.getResolution() != resolve || !font.getFile().equals(fontFile)) {
                if (fontFile == null || fontFile.isEmpty()) {
                    // Clearing the file also switches to the default font through pendingFont
                    // rather than replacing font at once.
                    pendingFont = Engine.fontController.loadDefault(resolve);
                    return;
                } else {
                    String fontPath = fontFile;

                    if (CompiledAssets.assetPath() != null) {
                        if (CompiledAssets.assetPath().contains("@@ASSET@@")) {
                            fontPath = CompiledAssets.assetPath().replace("@@ASSET@@", "");
                            fontPath = Paths.get(fontPath + "/" + fontFile).normalize().toString();
                        }
                    }

                    InputStream inputStream = Core.classExporter.getInputStream(fontPath);

                    if (inputStream != null)
                        pendingFont = Engine.fontController.loadFont(fontPath, resolve);
                    else
                        pendingFont = Engine.fontController.loadDefault(resolve);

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

    public void render(SUIController controller, SUIRect rect, Component component) {
        // Runs first so a replacement that finished loading is swapped in and drawn this frame.
        loadFont(controller);

        guiText.set(rect);
        // The color object is shared, not copied, so changes made to it later show in guiText.
        guiText.color = color;
        guiText.maskable = !ignoreMask;
        guiText.layer = rect.getTotalLayer();
        guiText.text = text;
        guiText.font = font;
        guiText.component = component;
        try {
            // Alignment is mapped by name; an unknown name, or a null alignment whose toString
            // fails, is caught, printed and replaced with TopLeft so the text still renders.
            guiText.setAlignment(GUIText.Alignment.valueOf(getAlignment().toString()));
        } catch (Exception e) {

            e.printStackTrace();

            guiText.setAlignment(GUIText.Alignment.TopLeft);
        }
        // Recomputed every render, so ScreenPercentage text follows changes in screen width.
        guiText.scale = getComputedScale();
        guiText.layer = rect.getTotalLayer();
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public void setColor(ColorINT color) {
        this.color = color;
    }

    public void setFontColor(ColorINT color) {
        setColor(color);
    }

    public void setEllipsize(Ellipsize ellipsize) {
        this.ellipsize = ellipsize;
    }

    /**
     * Keeps fontFile in step with the given font, so loadFont's file comparison matches and no
     * reload is staged while the resolution also matches; a null font leaves fontFile as it was,
     * and the next loadFont loads from it.
     */
    public void setFont(Font font) {
        this.font = font;

        if (this.font != null)
            fontFile = font.getFile();
    }

    public void setColorChecked(ColorINT color) {
        // Unlike setColor, refuses null and throws instead of storing it.
        if(color == null) throw new NullPointerException("Font color can't be null");
        this.color = color;
    }

    public void setFontFile(String fontFile) {
        this.fontFile = fontFile;
    }

    public void setIgnoreMask(boolean ignoreMask) {
        this.ignoreMask = ignoreMask;
    }

    /**
     * Binds the entry to the rect it is laid out in and fills guiText for the next capture. No
     * controller is needed: loadFont does not read it.
     */
    public void attach(SUIRect rect, Component component) {
        render(null, rect, component);
    }

    /**
     * Points fontFile at the packaged copy of the font when the build renamed it.
     */
    public void build(BuildDictionary dictionary) {
        // When the dictionary has no entry for the path, fontFile is left unchanged.
        final BuildDicFile file = dictionary.findFile(fontFile);
        if (file != null) {
            dictionary.log("SUIText: REPLACING " + fontFile + " TO " + file.getNewName());
            fontFile = file.getNewName();
        }
    }

    /**
     * The font file, added as it is even when null or empty (the engine default font).
     */
    public FilesDependency getDependencyFiles(DependencyRequest request) {
        FilesDependency dependency = new FilesDependency();
        dependency.files.add(fontFile);
        return dependency;
    }

    /**
     * Inspector rows for the text, its color, scale, font resolution and font file. Each edit
     * calls listener.refresh so the owning component is marked changed.
     */
    public List<InsEntry> getContextItems(Context context, final SUITextInspectorListener listener) {
        List<InsEntry> list = new LinkedList<>();
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                // A null text is shown as an empty string in the inspector.
                return new Variable("temp", text == null ? "" : text);
            }

            @Override
            public void set(Variable object) {
                if (object == null) return;
                setText(object.str_value);
                listener.refresh();
            }
        }, "Text", InsEntry.Type.MLString, context));
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("temp", getColorSafe());
            }

            @Override
            public void set(Variable object) {
                // A variable without a color value is ignored, so setColor never stores null from
                // here.
                if (object == null || object.color_value == null) return;
                setColor(object.color_value);
                listener.refresh();
            }
        }, "Color", InsEntry.Type.Color, context));
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                // The current value is handed over as a string; set reads the typed float_value
                // back from the edited variable.
                return new Variable("temp", scale + "");
            }

            @Override
            public void set(Variable object) {
                if (object == null) return;
                setScale(object.float_value);
                listener.refresh();
            }
        }, "Scale", InsEntry.Type.SLFloat));
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("temp", resolution + "");
            }

            @Override
            public void set(Variable object) {
                if (object == null) return;
                setResolution(object.int_value);
                listener.refresh();
            }
        }, "Resolution", InsEntry.Type.SLInt));
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("temp", fontFile == null ? "" : fontFile);
            }

            @Override
            public void set(Variable object) {
                if (object == null) return;
                // An empty path stored here makes loadFont fall back to the default font, the same
                // as null.
                setFontFile(object.str_value);
                listener.refresh();
            }
        }, "Font", InsEntry.Type.InputFile, "ttf"));
        return list;
    }
}
