/*
 * Draws an image on the object's `SUIRect` through an `SUIImageEntry`, taking its texture from a
 * theme picked by GUID. `themeSupplier` defers the texture lookup until the entry needs it and
 * falls back to the world's default texture when no theme resolves. Enabling the component applies
 * the entry, and each update attaches it to the rect; both set `ready`, which `markDirty` clears.
 * The type registers itself with `ComponentRegistry` when the class loads.
 */
package com.valrerix.game.Engines.Engine.SupremeUI.Components.Widgets;

import editor.rules.SUIComponentRefs;
import editor.rules.ValueSupplier;

import JAVARuntime.Component;

import app.world.Engine;

import theme.ThemeGetter;
import theme.ThemeRegistry;

import app.texture.NamedResource;

import guid.Guid;

import mask.MaskHolder;

import ui.widget.UIWidget;

import binding.ComponentBinding;
import binding.ClassComponentBinding;
import registry.ComponentRegistry;
import registry.ComponentDescriptor;

import serialization.SerializedField;

import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.ComponentType;
import com.valrerix.game.Engines.Engine.SupremeUI.ComponentExtras.SUIImageEntry;
import com.valrerix.game.Engines.Engine.SupremeUI.Components.Rect.SUIRect;

public class SUIImage extends SUIComponentRefs implements MaskHolder {
    public static final String TYPE_NAME = "SUIImage";
    public static final Class TYPE = SUIImage.class;
    /**
     * Theme looked up for `themeGetterName` and reused until the GUID changes; see `getTheme`.
     */
    public ThemeGetter cachedTheme;

    @SerializedField
    public Guid themeGetterName = new Guid("Default");
    public Component cachedComponent;
    public boolean ready = false;
    /**
     * Each call goes through `resolveThemeMaterial`, so it reflects the theme selected at that
     * moment.
     */
    public final ValueSupplier themeSupplier = new ValueSupplier() {
        @Override
        public NamedResource get() {
            return resolveThemeMaterial();
        }
    };

    public final ComponentBinding rectType = new ClassComponentBinding(SUIRect.class, TYPE_NAME, "SUIRect");
    @SerializedField
    public final SUIImageEntry imageEntry;

    public SUIImage() {
        super(TYPE_NAME);
        imageEntry = new SUIImageEntry();
    }

    @Override
    public String getName() {
        return TYPE_NAME;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.SUIImage;
    }

    public NamedResource resolveThemeMaterial() {
        final ThemeGetter theme = getTheme();
        return theme != null ? theme.getTexture(Engine.INSTANCE.getWorld()) : Engine.INSTANCE.getWorld().getDefaultTexture();
    }

    public SUIImageEntry getImageEntry() {
        return imageEntry;
    }

    public ThemeGetter getTheme() {
        // A null GUID clears the cache, so the supplier falls back to the world default texture.
        if (themeGetterName == null) {
            cachedTheme = null;
            return null;
        }

        // A cached theme whose source no longer matches the GUID is thrown away and looked up
        // again.
        if (cachedTheme != null && !cachedTheme.getSource().matches(themeGetterName)) {
            cachedTheme = null;
        }

        if (cachedTheme == null)
            cachedTheme = ThemeRegistry.find(themeGetterName);

        return cachedTheme;
    }

    public Guid getThemeGetterName() {
        return themeGetterName;
    }

    public void setThemeGetterName(final Guid themeGetterName) {
        this.themeGetterName = themeGetterName;
    }

    @Override
    public UIWidget getWidget(int i) {
        // The index is ignored, and the entry's single renderer is always returned.
        return imageEntry.getRenderer();
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void onUpdate(GameObject object, boolean clientUpdate) {
        super.onUpdate(object, clientUpdate);

        if (rect != null) {
            // Runs on every update while a rect exists, and marks the widget ready.
            imageEntry.attachToRect(controller, rect, themeSupplier);
            ready = true;
        }
    }

    @Override
    public void markDirty() {
        // The next update or enable that finds a rect sets `ready` again.
        ready = false;
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component clone() {
        if (themeGetterName != null) {
            // The clone gets a cloned entry and the same theme GUID, passed as a string.
            return new SUIImage(imageEntry.clone(), themeGetterName.toString());
        }

        return new SUIImage(imageEntry.clone());
    }


    @Override
    public ComponentBinding getBinding() {
        return rectType;
    }


    @Override
    public void setComponent(Component component) {
        this.cachedComponent = component;
    }


    @Override
    public Component getComponent() {
        if (cachedComponent == null) {
            // The runtime wrapper is created once, on first request, unless `setComponent` has
            // supplied one.
            cachedComponent = new JAVARuntime.SUIImage(this);
        }
        return cachedComponent;
    }

    @Override
    public void onEnable(GameObject object, boolean parentEnabled) {
        super.onEnable(object, parentEnabled);

        if (rect != null) {
            // Applies the entry as soon as the component is enabled, instead of waiting for the
            // next update.
            imageEntry.apply(rect, themeSupplier);
            ready = true;
        }
    }

    public SUIImage(SUIImageEntry imageEntry) {
        super(TYPE_NAME);
        this.imageEntry = imageEntry;
    }

    public SUIImage(String name) {
        super(name);
        imageEntry = new SUIImageEntry();
    }

    public SUIImage(SUIImageEntry imageEntry, String themeGetterName) {
        super(TYPE_NAME);
        this.imageEntry = imageEntry;
        this.themeGetterName = new Guid(themeGetterName);
    }

    public SUIImage(SUIImageEntry imageEntry, Guid themeGetterName) {
        super(TYPE_NAME);
        this.imageEntry = imageEntry;
        // A new `Guid` is built from the given one, so this component doesn't share the caller's
        // instance.
        this.themeGetterName = new Guid(themeGetterName);
    }

    public SUIImage(String name, SUIImageEntry imageEntry) {
        super(name);
        this.imageEntry = imageEntry;
    }
    static {
        // Runs once when the class loads and makes the type findable by its name.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getType() {
                return TYPE;
            }

            @Override
            public String getName() {
                return TYPE_NAME;
            }
        });
    }
}
