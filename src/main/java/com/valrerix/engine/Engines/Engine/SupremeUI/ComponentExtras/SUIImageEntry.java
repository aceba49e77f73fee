/*
 * Stores serialized image settings for a UI rect and drives the SUIImageElement that draws them.
 * update first runs attachToRect, which binds the element to the rect and copies color, border
 * mode, mask flag and draw layer into it, then loads the texture. Loading goes through
 * TextureManager and remembers a file that failed in textureFile so it is not retried on every
 * call; without a usable texture the listener's default theme image is drawn. The build helpers
 * rewrite imageFile to its packaged name and report it as a dependency.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras;

import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIImageElement;

import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIImageUtils;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIUnit;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIController;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;

import app.exception2.EngineException;

import com.valrerix.engine.Engines.Engine.Texture.FileTexture;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;

import com.valrerix.engine.Engines.Engine.Texture.Manager.TextureManager;


import android.content.Context;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDicFile;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Engines.Utils.DependencyRequest;
import com.valrerix.engine.Engines.Utils.FilesDependency;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;


import com.google.gson.annotations.Expose;

import objects.GameObjectUtils;

import logging.ErrorReporter;

/**
 * Serializable image settings for a UI rect, plus the SUIImageElement that draws them.
 */
public class SUIImageEntry implements Serializable {

    //<editor-fold desc="Variables">

    @Expose
    public String imageFile;
    @Expose
    public ColorINT color = new ColorINT();
    @Expose
    public boolean ignoreMask = false;
    /**
     * Given in borderUnitType units and converted to pixels only for the Sliced type.
     */
    @Expose
    public int border = 4;
    @Expose
    public SUIImageUtils.Type imageType = SUIImageUtils.Type.Sliced;
    @Expose
    public SUIUnit.UnitType borderUnitType = SUIUnit.UnitType.DIP;

    public String textureFile;//File that last failed to load, so it is not retried on every update
    /**
     * Last loaded or assigned texture; loadTexture compares a FileTexture's file with imageFile to
     * decide whether to reload.
     */
    public TextureInstance texture;
    public SUIRect rect;

    /**
     * The drawing element; every apply and update method writes into it, and getRenderer returns
     * it.
     */
    public final SUIImageElement container = new SUIImageElement();
    public boolean enabled = true;
    //</editor-fold>

    //<editor-fold desc="Internal Api">

    public final void updateMask() {
        // Inverse of ignoreMask: ignoring the mask makes the element not maskable.
        container.maskable = !ignoreMask;
    }

    /**
     * A FileTexture whose file differs from imageFile is reloaded; a missing texture is loaded; a
     * non-null texture of another kind is kept whatever imageFile says. Example: "a.png" fails, so
     * textureFile becomes "a.png" and later calls skip it; setting imageFile to "b.png" tries
     * again, and a success clears textureFile.
     */
    public final void loadTexture(SUIImageEntryListener valueSupplier) {
        if (imageFile == null || imageFile.isEmpty())
            texture = null;
        else {
            if (texture instanceof FileTexture) {
                if (!((FileTexture) texture).getFile().equals(imageFile)) {
                    try {
                        if (textureFile == null || !textureFile.equals(imageFile)) {
                            texture = TextureManager.loadTexture(imageFile);
                            textureFile = null;
                        }
                    } catch (EngineException e) {
                        e.printStackTrace();
                        texture = null;
                        textureFile = imageFile;

                        // The stack trace is always printed; the error report only goes out when
                        // the rect's object is active in the hierarchy.
                        if (rect != null && GameObjectUtils.isActiveInHierarchy(rect.gameObject))
                            ErrorReporter.report("Failed to load texture (" + imageFile + ") at " + rect.gameObject.getPosition() + " cause " + e.getMessage());
                    }
                }
            } else {
                if (texture == null) {
                    try {
                        if (textureFile == null || !textureFile.equals(imageFile)) {
                            texture = TextureManager.loadTexture(imageFile);
                            textureFile = null;
                        }
                    } catch (EngineException e) {
                        e.printStackTrace();
                        texture = null;
                        textureFile = imageFile;

                        if (rect != null && GameObjectUtils.isActiveInHierarchy(rect.gameObject))
                            ErrorReporter.report("Failed to load texture (" + imageFile + ") at " + rect.gameObject.getPosition() + " cause " + e.getMessage());
                    }
                }
            }
        }


        // A texture marked garbage is not drawn, though the field keeps it.
        if (texture != null && !texture.isGarbage()) {
            container.texture = texture;
            return;
        }

        // valueSupplier must be non-null whenever no usable texture exists, since it is
        // dereferenced here.
        container.texture = valueSupplier.getDefaultThemeImage();
    }

    //</editor-fold>

    //<editor-fold desc="Public Api">
    public SUIImageEntry() {
    }

    public SUIImageEntry(ColorINT color) {
        this.color = color;
    }

    public SUIImageEntry(ColorINT color, boolean ignoreMask, SUIImageUtils.Type imageType) {
        this.color = color;
        this.ignoreMask = ignoreMask;
        this.imageType = imageType;
    }

    public SUIImageEntry(String imageFile, ColorINT color, boolean ignoreMask, int border, SUIUnit.UnitType borderUnitType, SUIImageUtils.Type imageType) {
        this.imageFile = imageFile;
        this.color = color;
        this.ignoreMask = ignoreMask;
        this.border = border;
        this.borderUnitType = borderUnitType;
        this.imageType = imageType;
    }

    public SUIImageEntry(ColorINT color, SUIImageUtils.Type imageType) {
        this.color = color;
        this.imageType = imageType;
    }

    public void attachToRect(SUIController container, SUIRect rect, SUIImageEntryListener valueSupplier) {
        this.rect = rect;

        //Set to renderer
        this.container.set(rect);

        applyColor();
        applyImageType(container);
        updateMask();

        // Read from the rect on every attach, so a depth change is picked up on the next update.
        this.container.layer = rect.getTotalLayer();
    }

    /**
     * Delegates to loadTexture; error reports use the rect stored by attachToRect.
     */
    public void updateTexture(SUIRect rect, SUIImageEntryListener valueSupplier) {
        loadTexture(valueSupplier);
    }

    /**
     * Binds the entry to the rect and loads its texture. No controller is needed: applyImageType
     * draws on this entry's own element.
     */
    public void update(SUIRect rect, SUIImageEntryListener valueSupplier) {
        attachToRect(null, rect, valueSupplier);
        updateTexture(rect, valueSupplier);
    }

    public final void applyColor() {
        container.color = color;
    }

    public final void applyImageType(SUIController container) {
        // Sliced draws a frame whose border is converted to pixels from borderUnitType.
        // Simple clears the frame. Any other type leaves the frame as it was.
        switch (imageType) {
            case Sliced: {
                this.container.updateVertex(SUIUnit.getPixels(border, borderUnitType));
            }
            break;
            case Simple: {
                this.container.updateWithoutBorder();
            }
            break;
        }
    }

    //</editor-fold>

    //<editor-fold desc="Getters and Setters">
    public ColorINT getColor() {
        return color;
    }

    public void setColor(ColorINT color) {
        this.color = color;
    }

    public boolean isIgnoreMask() {
        return ignoreMask;
    }

    public void setIgnoreMask(boolean ignoreMask) {
        this.ignoreMask = ignoreMask;
    }

    public int getBorder() {
        return border;
    }

    public void setBorder(int border) {
        this.border = border;
    }

    public SUIUnit.UnitType getBorderUnitType() {
        return borderUnitType;
    }

    public void setBorderUnitType(SUIUnit.UnitType borderUnitType) {
        this.borderUnitType = borderUnitType;
    }

    public SUIImageElement getRenderer() {
        return container;
    }

    public TextureInstance getTexture() {
        return texture;
    }

    /**
     * Keeps imageFile in step so loadTexture keeps the texture: a FileTexture sets its own file,
     * which then matches; any other non-null texture sets a fixed string, and loadTexture only
     * loads into a null texture of that kind. Passing null leaves imageFile, so the next load
     * reads it again.
     */
    public void setTexture(TextureInstance texture) {
        this.texture = texture;
        if (texture instanceof FileTexture)
            imageFile = ((FileTexture) texture).getFile();
        else if (texture != null)
            imageFile = "@@";
    }

    public String getImageFile() {
        return imageFile;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    public SUIImageUtils.Type getImageType() {
        return imageType;
    }

    public void setImageType(SUIImageUtils.Type imageType) {
        this.imageType = imageType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    //</editor-fold>

    @Override
    public SUIImageEntry clone() {
        // A null color is also replaced on this instance. Only the settings carry over; texture,
        // rect and the failure marker start empty.
        if (color == null)
            color = new ColorINT();

        return new SUIImageEntry(imageFile, color.clone(), ignoreMask, border, borderUnitType, imageType);
    }

    /**
     * Points imageFile at the packaged copy of the image when the build renamed it.
     */
    public void addBuildData(BuildDictionary dictionary) {
        // A file not found in the dictionary leaves imageFile unchanged.
        final BuildDicFile file = dictionary.findFile(imageFile);
        if (file != null) {
            dictionary.log("SUIImage: REPLACING " + imageFile + " TO " + file.getNewName());
            imageFile = file.getNewName();
        }
    }

    /**
     * The image file, added as it is even when null or empty, as the packaging step collects it.
     */
    public FilesDependency getDependencyFiles(DependencyRequest request) {
        FilesDependency dependency = new FilesDependency();
        dependency.files.add(imageFile);
        return dependency;
    }

    /**
     * Inspector rows for the image file, its color, border and mask setting. Each edit calls
     * callback.onChanged so the owning component is marked changed.
     */
    public List<InsEntry> getInspectorItems(Context context, final EventCallback callback) {
        List<InsEntry> list = new LinkedList<>();
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                // String concatenation shows a null imageFile as the text "null".
                return new Variable("temp", imageFile + "");
            }

            @Override
            public void set(Variable object) {
                if (object == null) return;
                setImageFile(object.str_value);
                callback.onChanged();
            }
        }, "Image", InsEntry.Type.Texture, context));
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("temp", getColor());
            }

            @Override
            public void set(Variable object) {
                if (object == null || object.color_value == null) return;
                setColor(object.color_value);
                callback.onChanged();
            }
        }, "Color", InsEntry.Type.Color, context));
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                // Sent as text but read back through int_value in set.
                return new Variable("temp", border + "");
            }

            @Override
            public void set(Variable object) {
                if (object == null) return;
                setBorder(object.int_value);
                callback.onChanged();
            }
        }, "Border", InsEntry.Type.SLInt));
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public Variable get() {
                return new Variable("temp", ignoreMask);
            }

            @Override
            public void set(Variable object) {
                if (object == null || object.booolean_value == null) return;
                setIgnoreMask(object.booolean_value);
                callback.onChanged();
            }
        }, "Ignore mask", InsEntry.Type.SLBoolean));
        return list;
    }
}
