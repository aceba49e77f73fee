package com.valrerix.engine.Engines.Engine.SupremeUI.Components;

import JAVARuntime.Component;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Extensions.LanguageSystem.Lang;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras.SUIImageEntry;
import com.valrerix.engine.R;

import core.MainThread;

import themes.Theme;
import themes.ThemeLoader;

import java.util.LinkedList;
import java.util.List;

import suibase.EventCallback;
import suibase.GameComponent;
import suibase.ThemeProvider;

import drawing.ComponentContract;

import properties.PropertySerializer;
import properties.PropertyContext;

import glyphs.Glyph;

import keys.KeyName;

import styles.Style;

import com.google.gson.annotations.Expose;

import datatypes.ComponentRef;
import datatypes.DataType;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import inspector.InspectorItem;

/**
 * Image component drawn from its SUIImageEntry and styled through a theme looked up by name. dirty
 * is raised after each update and cleared through clearDirty.
 */
public class SUIImage extends GameComponent implements ComponentContract {

    public static final String TAG = "SUIImage";
    public static final Class TYPE = SUIImage.class;

    public Component component;

    @Expose
    public final SUIImageEntry imageEntry;
    public Theme theme;

    @Expose
    public KeyName themeGetterName = new KeyName("Default");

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

    public SUIImage(SUIImageEntry imageEntry, String defaultThemePath) {
        super(TAG);
        this.imageEntry = imageEntry;
        themeGetterName = new KeyName(defaultThemePath);

    }

    public SUIImage(SUIImageEntry imageEntry, KeyName defaultThemePath) {
        super(TAG);
        this.imageEntry = imageEntry;
        themeGetterName = new KeyName(defaultThemePath);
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
     * Falls back to the context's default style when no theme is available, either because the
     * name is null or because loading gave nothing.
     */
    public Style resolveStyle() {
        final Theme theme = getTheme();
        if (theme != null) {
            return theme.getStyle(MainThread.instance.getContext());
        }
        return MainThread.instance.getContext().getDefaultStyle();
    }

    /**
     * Handed to the entry instead of a fixed style, so each request resolves the theme again and a
     * changed theme name is picked up.
     */
    public final ThemeProvider themeProvider = new ThemeProvider() {
        @Override
        public Style getStyle() {
            return resolveStyle();
        }
    };


    static {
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

    @Override
    public List<InspectorItem> getInspectorItems(Context context) {
        List<InspectorItem> toReturn = new LinkedList<>();

        if (context == null) return toReturn;

        toReturn.addAll(imageEntry.getInspectorItems(context, new EventCallback() {
            @Override
            public void onEvent() {
                notifyChanged();
            }
        }));

        return toReturn;
    }

    @Override
    public void setRuntimeComponent(Component component) {
        this.component = component;
    }

    @Override
    public com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component clone() {
        // The theme name is passed as a string. With a null name the copy gets the field default
        // "Default" instead of staying null.
        if (themeGetterName != null) {
            return new SUIImage(imageEntry.clone(), themeGetterName.toString());
        }
        return new SUIImage(imageEntry.clone());
    }

    @Override
    public Component getRuntimeComponent() {
        return component == null ? component = new JAVARuntime.SUIImage(this) : component;
    }

    @Override
    public void addBuildData(BuildDictionary d) {
        imageEntry.addBuildData(d);
    }

    @Override
    public void onAddedToObject(GameObject object, boolean afterStart) {
        super.onAddedToObject(object, afterStart);

        // Without a rect the entry is not updated and dirty keeps its value.
        if (suiRect != null) {
            imageEntry.update(suiRect, themeProvider);
            dirty = true;
        }
    }

    public SUIImageEntry getImageEntry() {
        return imageEntry;
    }

    /**
     * The cached theme is reused only while its name matches themeGetterName; otherwise it is
     * reloaded. A null name clears the cache and returns null.
     */
    public Theme getTheme() {
        if (themeGetterName == null) {
            theme = null;
            return null;
        }
        if (theme != null) {
            if (!theme.getName().matches(themeGetterName)) {
                theme = null;
            }
        }
        if (theme == null) {
            // If loading returns null, the next call tries again.
            theme = ThemeLoader.load(themeGetterName);
        }
        return theme;
    }

    public KeyName getThemeGetterName() {
        return themeGetterName;
    }

    public void setThemeGetterName(KeyName themeGetterName) {
        this.themeGetterName = themeGetterName;
    }

    public final DataType rectReference = new ComponentRef(SUIRect.class, TAG, "SUIRect");

    @Override
    public DataType getDataType() {
        return rectReference;
    }

    /**
     * Copies the entry's rows into this serializer, so the image's properties appear directly
     * under the component.
     */
    @Override
    public PropertySerializer getSerializer(PropertyContext f) {
        PropertySerializer s = new PropertySerializer();

        {
            PropertySerializer component = imageEntry.getSerializer(f);
            s.rows.addAll(component.rows);
        }

        return s;
    }

    /**
     * The layer argument is ignored, and the same glyph is returned for any layer.
     */
    @Override
    public Glyph getGlyph(int layer) {
        return imageEntry.getGlyph();
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public void clearDirty() {
        dirty = false;
    }

    @Override
    public int getLayer() {
        return 1;
    }
}
