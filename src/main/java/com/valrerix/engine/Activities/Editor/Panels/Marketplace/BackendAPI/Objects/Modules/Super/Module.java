/*
 * Base type for marketplace home modules and the registry that turns JSON back into them. Each
 * JSON object names its concrete type under "className". fromJson and fromJsonObject compare that
 * name with the simple names in moduleClasses, ignoring case, and pass the object's text and the
 * matched class to GsonProvider. Subclasses supply createView; context and inflater come from Core
 * when an instance is constructed, so Core needs a context by then.
 */
package com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Modules.Super;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import com.google.gson.JsonObject;
import com.google.gson.t_2;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Modules.Ad.AdmobAd;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Modules.Ad.ValreRixAd;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Modules.HorizontalModules.HorizontalProductList;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Modules.HorizontalModules.HorizontalPromotionList;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Modules.Media.EmphasisVideo;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Modules.ProductViewer.EmphasisPackage;
import com.valrerix.engine.Activities.Editor.Panels.Marketplace.BackendAPI.Objects.Modules.Promotion.SinglePromotion;

import com.valrerix.engine.Core.Core;

import java.util.ArrayList;
import java.util.List;

import json.GsonProvider;

import org.json.JSONException;
import org.json.JSONObject;

import serialization.Serialized;

public class Module {
    public final Context context = Core.getContext();
    public final LayoutInflater inflater = LayoutInflater.from(Core.getContext());
    @Serialized
    private String className;
    public View view;

    /**
     * Registration order is search order and the first simple-name match wins; a new module type
     * must be added here for either lookup to find it.
     */
    public static final List<Class> moduleClasses = new ArrayList<>();

    static {
        moduleClasses.add(HorizontalProductList.class);
        moduleClasses.add(EmphasisVideo.class);
        moduleClasses.add(AdmobAd.class);
        moduleClasses.add(EmphasisPackage.class);
        moduleClasses.add(HorizontalPromotionList.class);
        moduleClasses.add(ValreRixAd.class);
        moduleClasses.add(SinglePromotion.class);
    }

    public static Module fromJson(JsonObject objectAsString) {
        // All double quotes are stripped from the text form, so a quoted "SinglePromotion"
        // compares as SinglePromotion.
        String className = objectAsString.E("className").toString().replace("\"", "");
        for (int i = 0; i < moduleClasses.size(); i++) {
            Class<?> clazz = moduleClasses.get(i);
            // Case is ignored: "singlepromotion" also selects SinglePromotion.
            if (!clazz.getSimpleName().equalsIgnoreCase(className)) continue;
            try {
                return (Module) GsonProvider.get().n(objectAsString.toString(), clazz);
            } catch (t_2 exception) {
                // The cause is wrapped with the module name so callers need no checked handling.
                throw new RuntimeException("Failed to deserialize " + className, exception);
            }
        }
        // A name that matches no registered class throws rather than returning null.
        throw new RuntimeException("Invalid module " + className);
    }

    public static Module fromJsonObject(JSONObject objectAsString) throws JSONException {
        // getString throws JSONException when "className" is absent and returns bare text, so no
        // quote stripping is needed here.
        String className = objectAsString.getString("className");
        for (int i = 0; i < moduleClasses.size(); i++) {
            Class<?> clazz = moduleClasses.get(i);
            if (!clazz.getSimpleName().equalsIgnoreCase(className)) continue;
            try {
                return (Module) GsonProvider.get().n(objectAsString.toString(), clazz);
            } catch (t_2 exception) {
                throw new RuntimeException("Failed to deserialize " + className, exception);
            }
        }
        throw new RuntimeException("Invalid module " + className);
    }

    public View createView() {
        // Every registered module must override this; the message names the concrete class that
        // did not.
        throw new RuntimeException("Override this method at " + getClass().getSimpleName());
    }

    /**
     * A span of 0 here and the no-op onScroll apply to any module that does not override them.
     */
    public int getSpanCount() {
        return 0;
    }

    public void onScroll(ScrollView scrollView, boolean painted) {

    }

    public String getClassName() {
        return className;
    }


}
