/*
 * Supplies an image mask for a UI rect, feeding the rect, texture and depth into an outline widget
 * that an element group wraps for rendering. updateLayout keeps the texture matching imageFile and
 * fetches it through DefaultTextures.get only when there is no texture or its file name differs.
 * It then refreshes the widget and marks the component dirty. Each constructor declares an SUIRect
 * as a required component.
 */
package com.valrerix.game.Engines.Engine.SupremeUI.Components.Mask;

import editor.rules.SUIComponentRefs;

import JAVARuntime.Component;

import app.texture.NamedResource;
import app.texture.Texture2;

import ui.group.ElementGroup;
import ui.widget.UIOutlineWidget;

import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.SupremeUI.Components.Rect.SUIRect;

import registry.ComponentRegistration;
import registry.ComponentRegistry;

import requirements.ComponentBinding;
import requirements.RequiredComponent;

import serialization.SerializedField;

import texturecache.DefaultTextures;

public class SUIMask extends SUIComponentRefs {
    public static final String typeName = "SUIMask";
    public static final Class javaClass = SUIMask.class;

    @SerializedField
    public String imageFile;

    public Texture2 texture;
    public final UIOutlineWidget maskData = new UIOutlineWidget();

    public final ElementGroup maskRenderer = new ElementGroup(maskData);

    // Registers this component type
    static {
        ComponentRegistry.register(new ComponentRegistration() {
            @Override
            public Class getComponentClass() {
                return SUIMask.javaClass;
            }

            @Override
            public String getName() {
                return "SUIMask";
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

    /**
     * Taking imageFile from a named texture lets updateLayout see matching names and keep the
     * texture instead of fetching it again.
     */
    public void setTexture(Texture2 texture) {
        this.texture = texture;
        if (texture instanceof NamedResource)
            this.imageFile = ((NamedResource) texture).getFileName();
    }

    /**
     * Set true by every updateLayout; this class never resets it.
     */
    public boolean dirty = false;

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.Type get() {
        return com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.Type.SUIMask;
    }

    public final ComponentBinding requirement;

    public SUIMask(String imageFile) {
        super(typeName);
        this.imageFile = imageFile;
        this.requirement = new RequiredComponent(SUIRect.class, typeName, "SUIRect");
    }

    public SUIMask() {
        super(typeName);

        this.requirement = new RequiredComponent(SUIRect.class, typeName, "SUIRect");
    }

    @Override
    public void updateLayout(GameObject object, boolean isMaskElement) {
        super.updateLayout(object, isMaskElement);
        // Example: imageFile a.png with a named texture for b.png triggers a new lookup. A texture
        // without a file name is kept as long as imageFile is non-empty. If the lookup yields
        // null, the null check repeats it on the next call.
        if (imageFile == null || imageFile.isEmpty()) {
            texture = null;
        } else {
            if (texture == null || (texture instanceof NamedResource && !((NamedResource) texture).getFileName().equals(imageFile)))
                texture = DefaultTextures.get(imageFile);
        }
        maskData.setRect(rect);
        maskData.target = texture;

        // rect must be non-null here, since its depth is read without a check.
        maskData.depth = rect.getDepth();

        dirty = true;
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component clone() {
        // Only imageFile is copied; when it is non-empty, the copy looks up the texture again on
        // its first updateLayout.
        return new SUIMask(imageFile);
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
            component = new JAVARuntime.SUIMask(this);
        return component;
    }
}
