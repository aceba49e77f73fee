package com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Main.Core.Main;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for marketplace modules. Subclasses must override onBindViewHolder.
 */
public class Module {

    /**
     * Registry of module classes, filled once when the class loads.
     */
    private static final List<Class> modules = new ArrayList<>();

    static {
        // The registry's one entry, HorizontalProductListModule, is left out of the build (it
        // needs the absent Product), so the registry stays empty.
    }

    /**
     * Both fields read Main's context when an instance is built, so Main must already hold a
     * context before any module is created.
     */
    public final Context context = Main.getContext();
    public final LayoutInflater layoutInflater = LayoutInflater.from(Main.getContext());

    @Expose private String className;

    public Module() {
    }

    public static Module deserialize(JsonObject jsonObject) {
        // Registered module types are walked, but none is matched yet
        for (int i = 0; i < modules.size(); i++) {
            Class moduleClass = modules.get(i);
        }
        return null;
    }

    public String getClassName() {
        return className;
    }

    public View onBindViewHolder() {
        // Calling this base version always throws.
        throw new RuntimeException("Override this method at " + this.getClass().getSimpleName());
    }

    public int getHorizontalPadding() {
        return 0;
    }

}
