/*
 * Supplies a circular mask for a UI rect: an image plus rotation, length and smoothing values,
 * pushed into an outline widget that an element group wraps for rendering. updateLayout keeps the
 * texture in step with imageFile and remembers a file that failed to load so it is not retried on
 * every call. It then copies rect, texture, depth and clamped angle metrics into the widget and
 * marks the component dirty. Every constructor declares an SUIRect as a required component.
 */
package com.valrerix.game.Engines.Engine.SupremeUI.Components.Mask;

import editor.rules.SUIComponentRefs;

import JAVARuntime.Component;

import app.texture.NamedResource;
import app.texture.Texture2;

import app.exception2.EngineException;

import ui.group.ElementGroup;
import ui.widget.UIOutlineWidget;

import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.SupremeUI.Components.Rect.SUIRect;

import console.ErrorReporter;

import objects.GameObjectUtils;

import registry.ComponentRegistration;
import registry.ComponentRegistry;

import requirements.ComponentBinding;
import requirements.RequiredComponent;

import serialization.SerializedField;

import texturecache.DefaultTextures;

import util.MathUtils;

public class SUICircularMask extends SUIComponentRefs {
    public static final String typeName = "SUICircularMask";
    public static final Class javaClass = SUICircularMask.class;

    /**
     * Drives the texture: updateLayout loads whatever this names when it differs from the current
     * named texture's file.
     */
    @SerializedField
    public String imageFile;

    @SerializedField
    public float rotation = 0.0f;

    @SerializedField
    public float length = 45.0f;

    @SerializedField
    public float smooth = 0.0f;

    public Texture2 texture;
    /**
     * Built with metrics enabled; its box offsets carry the clamped rotation, length and smooth
     * values.
     */
    public final UIOutlineWidget maskData = new UIOutlineWidget().withMetrics();

    public final ElementGroup maskRenderer = new ElementGroup(maskData);
    /**
     * Name of the last file whose load threw; while imageFile equals it, no new load is tried. A
     * successful load clears it.
     */
    public String failedImageFile;

    // Registers this component type
    static {
        ComponentRegistry.register(new ComponentRegistration() {
            @Override
            public Class getComponentClass() {
                return SUICircularMask.javaClass;
            }

            @Override
            public String getName() {
                return "SUICircularMask";
            }
        });
    }

    public UIOutlineWidget getMaskData() {
        return maskData;
    }

    public ElementGroup getMaskRenderer() {
        return maskRenderer;
    }

    public Texture2 getTexture() {
        return texture;
    }

    public void setTexture(Texture2 texture) {
        // Taking imageFile from a named texture keeps the next updateLayout from seeing a name
        // mismatch and loading again. A texture without a file name leaves imageFile as it was.
        this.texture = texture;
        if (texture instanceof NamedResource)
            this.imageFile = ((NamedResource) texture).getFileName();
    }

    /**
     * Set on every updateLayout; nothing in this class clears it.
     */
    public boolean dirty = false;

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.Type get() {
        return com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.Type.SUICircularMask;
    }

    public final ComponentBinding requirement;

    public SUICircularMask(String imageFile) {
        super(typeName);
        this.imageFile = imageFile;
        this.requirement = new RequiredComponent(SUIRect.class, typeName, "SUIRect");
    }

    public SUICircularMask(String imageFile, float rotation, float length, float smooth) {
        super(typeName);
        this.imageFile = imageFile;
        this.rotation = rotation;
        this.length = length;
        this.smooth = smooth;
        this.requirement = new RequiredComponent(SUIRect.class, typeName, "SUIRect");
    }

    public float getLength() {
        return length;
    }

    public float getRotation() {
        return rotation;
    }

    public float getSmooth() {
        return smooth;
    }


    public void setLength(float length) {
        this.length = length;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setSmooth(float smooth) {
        this.smooth = smooth;
    }

    public SUICircularMask() {
        super(typeName);

        this.requirement = new RequiredComponent(SUIRect.class, typeName, "SUIRect");
    }

    @Override
    public void updateLayout(GameObject object, boolean isMaskElement) {
        super.updateLayout(object, isMaskElement);
        // A null or empty name drops the texture. An already set texture that is not a
        // NamedResource is kept as it is, since neither branch below applies to it.
        if (imageFile == null || imageFile.isEmpty()) {
            texture = null;
        } else {
            if (texture instanceof NamedResource) {
                if (!((NamedResource) texture).getFileName().equals(imageFile)) {
                    try {
                        // Example: a failing file sets failedImageFile and leaves texture null.
                        // The next call takes the null-texture branch and skips the load because
                        // the names match, and this lasts until imageFile changes.
                        if (failedImageFile == null || !failedImageFile.equals(imageFile)) {
                            texture = DefaultTextures.load(imageFile);
                            failedImageFile = null;
                        }
                    } catch (EngineException e) {
                        e.printStackTrace();
                        texture = null;
                        failedImageFile = imageFile;
                        // The stack trace is always printed, but the error is reported only when
                        // the rect's game object is valid.
                        if (rect != null && GameObjectUtils.isValid(rect.gameObject))
                            ErrorReporter.error("Failed to load texture (" + imageFile + ") at " + rect.gameObject.getName() + " cause " + e.getMessage());
                    }
                }
            } else if (texture == null) {
                try {
                    if (failedImageFile == null || !failedImageFile.equals(imageFile)) {
                        texture = DefaultTextures.load(imageFile);
                        failedImageFile = null;
                    }
                } catch (EngineException e) {
                    e.printStackTrace();
                    texture = null;
                    failedImageFile = imageFile;
                    if (rect != null && GameObjectUtils.isValid(rect.gameObject))
                        ErrorReporter.error("Failed to load texture (" + imageFile + ") at " + rect.gameObject.getName() + " cause " + e.getMessage());
                }
            }
        }
        // rect must be set by the time this runs, since its depth is read below without a check.
        maskData.setRect(rect);
        maskData.target = texture;

        maskData.depth = rect.getDepth();

        // Rotation and length are clamped to -smooth..smooth + 360, and smooth itself to 0..360.
        // With smooth 10, a rotation of 400 becomes 370 and -20 becomes -10. The bounds use the
        // unclamped smooth.
        maskData.boxMetrics.offsetX = MathUtils.clamp(-smooth, rotation, smooth + 360);
        maskData.boxMetrics.offsetY = MathUtils.clamp(-smooth, length, smooth + 360);

        maskData.boxMetrics.offsetZ = MathUtils.clamp(0, smooth, 360);

        dirty = true;
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component clone() {
        // Copies the four serialized settings; the texture, the failure memo and the widget state
        // start fresh.
        return new SUICircularMask(imageFile, rotation, length, smooth);
    }

    @Override
    public ComponentBinding getRequirement() {
        return requirement;
    }

    public Component component;

    @Override
    public void setComponent(Component component) {
        this.component = component;
    }

    @Override
    public Component getComponent() {
        // Created on first request and reused unless setComponent replaces it.
        if (component == null)
            component = new JAVARuntime.SUICircularMask(this);
        return component;
    }
}
