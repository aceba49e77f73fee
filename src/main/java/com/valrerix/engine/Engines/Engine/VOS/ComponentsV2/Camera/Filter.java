/*
 * Defines the base type for camera post-processing filters. It holds the serialisedType tag, an
 * Editor, and empty preDraw and posDraw hooks that subclasses override to draw into a frame
 * buffer. The static deserialize method reads only the tag from raw JSON with org.json, then hands
 * the whole string to Gson as the matching subclass, so the tag alone picks the concrete class.
 * ListAdapter uses it for whole lists, writing each element with its runtime class so that a saved
 * list can be read back through deserialize. toJAVARuntime lazily builds one CameraFilter wrapper
 * per instance and reuses it.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;

import JAVARuntime.CameraFilter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Brightness;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Contrast;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Custom;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Flora;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Forest;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Happy;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.NightForest;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Pikmin;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Rose;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Saturation;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Suspicious;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Vignette;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.VignetteAverse;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Camera.Filters.Violeta;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.valrerix.engine.Engines.Graphics.FBOS.FrameBuffer;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses pass their own tag to the constructor, and that tag must appear in the deserialize
 * chain or a saved filter of that class cannot be loaded.
 */
public class Filter implements Serializable {

    /**
     * The tag is compared case-insensitively by deserialize. The empty default is replaced by the
     * constructor argument, and Gson overwrites it again from the JSON on load.
     */
    @Expose
    public String serialisedType = "";

    @Expose
    public Editor editor = new Editor();

    public Filter(String serialisedType) {
        this.serialisedType = serialisedType;
    }

    public void setSerialisedType(String serialisedType) {
        this.serialisedType = serialisedType;
    }

    /**
     * Returns a new empty list on each call, so a filter that does not override this shows no
     * inspector controls.
     */
    public List<InsEntry> getInspectorEntries(Context context) {
        return new LinkedList<>();
    }

    /**
     * Parses the JSON twice: once with org.json to read the tag, then with Gson into the class the
     * tag names. It returns null when the text is not a JSON object, when serialisedType is absent
     * (getString throws JSONException), or when the tag is unknown. Example:
     * {"serialisedType":"forest","color":…} matches "Forest" through equalsIgnoreCase and loads as
     * a Forest.
     */
    public static Filter deserialize(String json) {
        Gson gson = Core.classExporter.getBuilder();

        String type = "";

        try {
            JSONObject reader = new JSONObject(json);

            type = reader.getString("serialisedType");

            // The checks run in order and the first match returns. Saturation, Contrast and
            // Brightness are matched through their SERIALIZED_NAME constants, so the tag each one
            // writes and the one read here cannot drift apart.
            if ("Flora".equalsIgnoreCase(type)) return gson.fromJson(json, Flora.class);
            else if ("Forest".equalsIgnoreCase(type)) return gson.fromJson(json, Forest.class);
            else if ("Happy".equalsIgnoreCase(type)) return gson.fromJson(json, Happy.class);
            else if ("NightForest".equalsIgnoreCase(type)) return gson.fromJson(json, NightForest.class);
            else if ("Pikmin".equalsIgnoreCase(type)) return gson.fromJson(json, Pikmin.class);
            else if ("Rose".equalsIgnoreCase(type)) return gson.fromJson(json, Rose.class);
            else if ("Suspicious".equalsIgnoreCase(type)) return gson.fromJson(json, Suspicious.class);
            else if ("Vignette".equalsIgnoreCase(type)) return gson.fromJson(json, Vignette.class);
            else if ("VignetteAverse".equalsIgnoreCase(type)) return gson.fromJson(json, VignetteAverse.class);
            else if ("Violeta".equalsIgnoreCase(type)) return gson.fromJson(json, Violeta.class);
            else if ("Custom".equalsIgnoreCase(type)) return gson.fromJson(json, Custom.class);
            else if (Saturation.SERIALIZED_NAME.equalsIgnoreCase(type)) return gson.fromJson(json, Saturation.class);
            else if (Contrast.SERIALIZED_NAME.equalsIgnoreCase(type)) return gson.fromJson(json, Contrast.class);
            else if (Brightness.SERIALIZED_NAME.equalsIgnoreCase(type)) return gson.fromJson(json, Brightness.class);

            // An unrecognised tag is only printed and falls through to the null return below.
            System.out.println("Unknown filter type " + type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Callers get null for every failure case, with no exception, so a list can hold null
        // entries after loading.
        return null;
    }

    /**
     * How a camera's filter list is saved and loaded: each filter is written with the fields of
     * its own class and read back through deserialize as the class its serialisedType names.
     */
    public static class ListAdapter implements JsonSerializer<List<Filter>>, JsonDeserializer<List<Filter>> {
        /**
         * Serialising with filter.getClass() instead of the declared Filter type writes the
         * subclass's exposed fields, such as color or strength. With the declared type, only the
         * base fields would be saved and the filter's settings would be lost.
         */
        @Override
        public JsonElement serialize(List<Filter> filters, Type type, JsonSerializationContext context) {
            JsonArray array = new JsonArray();
            // A null entry is kept as a JSON null, so the array has the same length and order as
            // the list.
            for (Filter filter : filters) array.add(filter == null ? null : context.serialize(filter, filter.getClass()));
            return array;
        }

        /**
         * Each element is turned back into a string and sent through Filter.deserialize. A JSON
         * null becomes the text "null", which new JSONObject rejects, so the entry comes back as
         * null. Unknown tags also yield null, so the output list always has one entry per array
         * element. Input that is not a JSON array makes getAsJsonArray throw.
         */
        @Override
        public List<Filter> deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            List<Filter> filters = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) filters.add(Filter.deserialize(element.toString()));
            return filters;
        }
    }

    /**
     * Holds the cached runtime wrapper. It is package-private and not exposed, so it is neither
     * saved nor loaded. Flora and Forest declare their own run field, which hides this one.
     */
    CameraFilter run;

    /**
     * Creates the wrapper on the first call and returns the same object on later calls for this
     * filter instance.
     */
    public CameraFilter toJAVARuntime() {
        if(run == null) run = new CameraFilter(this);
        return run;
    }

    public String getTittle() {
        return "Untitled";
    }

    public void onDestroy() {

    }

    /**
     * Empty by default. Brightness and Contrast override this hook, while Custom, Flora and Forest
     * override posDraw.
     */
    public void preDraw(FrameBuffer frameBuffer, GraphicsEngine graphicsEngine, Camera camera) {

    }

    public void posDraw(FrameBuffer frameBuffer, GraphicsEngine graphicsEngine, Camera camera) {

    }
}
