/*
 * Draws a UI image inside the component's suiRect through its SUIImageEntry and supplies a
 * theme-chosen default texture on request. Each onUpdate hands the entry suiRect and
 * themeProvider, and when the entry asks for a default image, themeProvider calls resolveStyle.
 * resolveStyle uses the cached getter from getTheme or, without one, the global theme's sprite.
 * The renderer sees a single element, the entry's renderer, which is captured only after an update
 * has set dirty.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Components;

import JAVARuntime.Component;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Extensions.LanguageSystem.Lang;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.SUIImageEntry;
import com.valrerix.engine.R;

import com.valrerix.engine.Engines.Engine.Engine;

import com.valrerix.engine.Engines.Engine.SupremeUI.Theme.SUIImageThemeGetter;
import com.valrerix.engine.Engines.Engine.SupremeUI.Theme.ThemeGetterController;

import java.util.LinkedList;
import java.util.List;

import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.EventCallback;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.GameComponent;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.SUIImageEntryListener;

import com.valrerix.engine.Engines.Engine.SupremeUI.Implementations.RenderableSUI;

import com.valrerix.engine.Engines.Utils.FilesDependency;
import com.valrerix.engine.Engines.Utils.DependencyRequest;

import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIElement;

import com.valrerix.engine.Engines.Native.OHString.OHString;

import com.valrerix.engine.Engines.Engine.Texture.FileTexture;

import com.google.gson.annotations.Expose;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.SimpleComponentRequired;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.ComponentRequired;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;

/**
 * Image component drawn from its SUIImageEntry and styled through a theme looked up by name. dirty
 * is raised after each update and cleared through setCaptured.
 */
public class SUIImage extends GameComponent implements RenderableSUI {

    public static final String TAG = "SUIImage";
    public static final Class TYPE = SUIImage.class;

    public Component component;

    @Expose
    public final SUIImageEntry imageEntry;
    /**
     * Cached getter, replaced by getTheme whenever its name no longer matches themeGetterName.
     */
    public SUIImageThemeGetter theme;

    /**
     * Serialized getter name; a null name leaves getTheme returning null, so resolveStyle falls
     * back to the global theme's sprite.
     */
    @Expose
    public OHString themeGetterName = new OHString("Default");

    /*Run time*/
    public boolean dirty = false;

    public SUIImage() {
        super(TAG);
        this.imageEntry = new SUIImageEntry();
    }

    public SUIImage(String name) {
        super(name);
        this.imageEntry = new SUIImageEntry();
    }

    public SUIImage(SUIImageEntry imageEntry) {
        super(TAG);
        this.imageEntry = imageEntry;
    }

    public SUIImage(String name, SUIImageEntry imageEntry) {
        super(name);
        this.imageEntry = imageEntry;
    }

    /**
     * Also sets the theme name, which clone uses to carry the name over to the copy.
     */
    public SUIImage(SUIImageEntry imageEntry, String defaultThemePath) {
        super(TAG);
        this.imageEntry = imageEntry;
        themeGetterName = new OHString(defaultThemePath);

    }

    /**
     * Stores a new OHString built from the argument rather than the argument itself.
     */
    public SUIImage(SUIImageEntry imageEntry, OHString defaultThemePath) {
        super(TAG);
        this.imageEntry = imageEntry;
        themeGetterName = new OHString(defaultThemePath);
    }

    @Override
    public int getIcon() {
        return R.drawable.sui_image;
    }

    @Override
    public String getComponentName() {
        return TAG;
    }

    @Override
    public Type getComponentType() {
        return Type.SUIImage;
    }

    @Override
    public int getPriority() {
        return 2;
    }

    /**
     * Asks the named getter for a texture matching the current global UI theme; without a getter
     * the global theme's own sprite is returned.
     */
    public FileTexture resolveStyle() {
        final SUIImageThemeGetter theme = getTheme();
        if (theme != null) {
            return theme.get(Engine.supremeUI.getTheme());
        }
        return Engine.supremeUI.getTheme().getSprite();
    }

    /**
     * Passed to imageEntry on every update; it resolves the texture at call time, so a changed
     * theme name takes effect on the next request.
     */
    public final SUIImageEntryListener themeProvider = new SUIImageEntryListener() {
        @Override
        public FileTexture getDefaultThemeImage() {
            return resolveStyle();
        }
    };


    static {
        // Runs once when the class is loaded, registering the component under TAG in the SUI
        // category.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return TYPE;
            }

            @Override
            public String getComponentName() {
                return TAG;
            }

            @Override
            public String getDisplayName() {
                return Lang.get(Lang.T.SUI_IMAGE);
            }

            @Override
            public String getCategory() {
                return "SUI";
            }

        });
    }

    @Override
    public String getDisplayName() {
        return Lang.get(Lang.T.SUI_IMAGE);
    }

    /**
     * A null context gives an empty list; otherwise only the image entry's items are returned, and
     * their edits call notifyChanged.
     */
    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> toReturn = new LinkedList<>();

        if (context == null) return toReturn;

        toReturn.addAll(imageEntry.getInspectorItems(context, new EventCallback() {
            @Override
            public void onChanged() {
                notifyChanged();
            }
        }));

        return toReturn;
    }

    @Override
    public void setRuntimeComponent(Component component) {
        this.component = component;
    }

    /**
     * The copy gets a cloned entry and the theme name as a string; with a null name the
     * one-argument constructor leaves the copy with its default name "Default".
     */
    @Override
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component clone() {
        if (themeGetterName != null) {
            return new SUIImage(imageEntry.clone(), themeGetterName.toString());
        }
        return new SUIImage(imageEntry.clone());
    }

    @Override
    public Component getRuntimeComponent() {
        // Created on first call and cached until setRuntimeComponent replaces it.
        return component == null ? component = new JAVARuntime.SUIImage(this) : component;
    }

    @Override
    public void addBuildData(BuildDictionary d) {
        imageEntry.addBuildData(d);
    }

    /**
     * Until suiRect is set the entry is not updated and dirty stays false, so there is nothing new
     * to capture.
     */
    @Override
    public void onUpdate(GameObject object, boolean afterStart) {
        super.onUpdate(object, afterStart);

        if (suiRect != null) {
            imageEntry.update(suiRect, themeProvider);
            dirty = true;
        }
    }

    public SUIImageEntry getImageEntry() {
        return imageEntry;
    }

    /**
     * A null name clears the cache and returns null; otherwise a getter whose name differs is
     * dropped and ThemeGetterController.inflate is called, and a null result means the next call
     * tries again.
     */
    public SUIImageThemeGetter getTheme() {
        if (themeGetterName == null) {
            theme = null;
            return null;
        }
        if (theme != null) {
            if (!theme.getName().equals(themeGetterName)) {
                theme = null;
            }
        }
        if (theme == null) {
            theme = ThemeGetterController.inflate(themeGetterName);
        }
        return theme;
    }

    public OHString getThemeGetterName() {
        return themeGetterName;
    }

    public void setThemeGetterName(OHString themeGetterName) {
        this.themeGetterName = themeGetterName;
    }

    public final ComponentRequired rectReference = new SimpleComponentRequired(SUIRect.class, TAG, "SUIRect");

    @Override
    public ComponentRequired getComponentRequired() {
        return rectReference;
    }

    /**
     * Only the image entry's files are gathered, copied into a new FilesDependency.
     */
    @Override
    public FilesDependency getDependencyFiles(DependencyRequest f) {
        FilesDependency s = new FilesDependency();

        {
            FilesDependency component = imageEntry.getDependencyFiles(f);
            s.files.addAll(component.files);
        }

        return s;
    }

    /**
     * The layer is ignored, matching elementCount of 1: the only element is the entry's renderer.
     */
    @Override
    public SUIElement getElement(int layer) {
        return imageEntry.getRenderer();
    }

    @Override
    public boolean allowCapture() {
        return dirty;
    }

    @Override
    public void setCaptured() {
        dirty = false;
    }

    @Override
    public int elementCount() {
        return 1;
    }
}
