package com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection;

import com.valrerix.engine.Core.Core;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIController;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Coordinator.Injection.SUICoordinatorInjection;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Linear.Injection.SUILinearInjection;

import java.io.Serializable;
import java.lang.reflect.Field;

import com.google.gson.annotations.Expose;

import org.json.JSONException;

import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.UnitOutput;

/**
 * Base for per-layout data attached to a rect. Concrete types must override the writer, clone and
 * class methods, since these throw here.
 */
public class SUILayoutInjection implements Serializable {
    public SUIController controller;
    public SUIRect rect;
    @Expose
    public String serializedSUILayoutInjectionType;
    public Field[] declaredFields;

    public SUILayoutInjection(String serializedSUILayoutInjectionType) {
        this.serializedSUILayoutInjectionType = serializedSUILayoutInjectionType;
    }

    public SUIController getController() {
        return controller;
    }

    public void setController(SUIController controller) {
        this.controller = controller;
    }

    public SUIRect getRect() {
        return rect;
    }

    public void setRect(SUIRect rect) {
        this.rect = rect;
    }

    /**
     * Does nothing by default, so overrides can safely call super first.
     */
    public void resetAnchors() {

    }

    public UnitOutput getLeftPadding(UnitOutput sizeSpec){
        throw new RuntimeException("Override this method!");
    }

    public UnitOutput getRightPadding(UnitOutput sizeSpec){
        throw new RuntimeException("Override this method!");
    }

    public UnitOutput getTopPadding(UnitOutput sizeSpec){
        throw new RuntimeException("Override this method!");
    }

    public UnitOutput getBottomPadding(UnitOutput sizeSpec){
        throw new RuntimeException("Override this method!");
    }

    public boolean applyPaddingToMyself() {
        throw new RuntimeException("Override this method!");
    }

    @Override
    public SUILayoutInjection clone() {
        throw new RuntimeException("Override this method!");
    }

    public Class getInjectedClass() {
        throw new RuntimeException("Override this method!");
    }

    public Field[] getFields() {
        // Filled on the first call and reused afterwards. getDeclaredFields lists only fields
        // declared on the injected class itself, not inherited ones such as controller and rect.
        if(declaredFields == null) declaredFields = getInjectedClass().getDeclaredFields();
        return declaredFields;
    }

    // Picks the concrete injection class from the stored type name
    public static SUILayoutInjection fromJson(JsonObject json) throws JSONException {
        final Gson gson = Core.classExporter.getBuilder();
        final String serializedSUILayoutInjectionType = json.get("serializedSUILayoutInjectionType").getAsString();

        // Type names match case-insensitively and must stay equal to the name each subclass passes
        // to the constructor.
        if ("SUICoordinatorInjection".equalsIgnoreCase(serializedSUILayoutInjectionType)) {
            return gson.fromJson(json, SUICoordinatorInjection.class);
        }

        if (SUIConstraintInjection.TYPE_NAME.equalsIgnoreCase(serializedSUILayoutInjectionType)) {
            return gson.fromJson(json, SUIConstraintInjection.class);
        }

        if ("SUILinearInjection".equalsIgnoreCase(serializedSUILayoutInjectionType)) {
            return gson.fromJson(json, SUILinearInjection.class);
        }

        // An unknown type name yields null, so callers must handle a missing injection.
        System.out.println("Unknown SUILayoutInjection type " + serializedSUILayoutInjectionType);
        return null;
    }
}
