/*
 * Holds a list of HPO entries as persisted content, alongside transient bake data (vertices and
 * renderers) that accumulates at runtime. saveAll serializes everything with the shared
 * Core.classExporter builder. saveWithouBake uses a fresh Gson that writes only @Expose fields and
 * excludes bakeVertexes, then marks each bake vertex volatile. Both save methods return false only
 * on OutOfMemoryError.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils;

import JAVARuntime.HPOPData;

import android.content.Context;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

import java.io.Serializable;
import java.util.ArrayList;

public class HPOPFile implements Serializable {
    @Expose
    public ArrayList<HPO> hpos;
    /**
     * Set to true by saveWithouBake and never reset in this class.
     */
    public transient boolean volatileVertexes = false;
    public transient ArrayList<Vertex> bakeVertexes;
    private transient ArrayList<ModelRenderer> bakeRenderer;

    public HPOPFile() {

    }

    public HPOPFile(ArrayList<HPO> hpos) {
        this.hpos = hpos;
    }

    public ArrayList<HPO> getHpos() {
        if (hpos == null) {
            hpos = new ArrayList<>();
        }
        return hpos;
    }

    public void setHpos(ArrayList<HPO> hpos) {
        this.hpos = hpos;
    }

    public ArrayList<Vertex> getBakeVertexes() {
        if (bakeVertexes == null) {
            bakeVertexes = new ArrayList<>();
        }
        return bakeVertexes;
    }

    public ArrayList<ModelRenderer> getBakeRenderer() {
        if (bakeRenderer == null) {
            bakeRenderer = new ArrayList<>();
        }
        return bakeRenderer;
    }

    /**
     * getBakeVertexes is called first so that the list exists before the add.
     */
    public void addVertex(Vertex vertex) {
        getBakeVertexes();
        bakeVertexes.add(vertex);
    }

    /**
     * Built on the first toJAVARuntime call and returned unchanged on every later call.
     */
    HPOPData run;
    public HPOPData toJAVARuntime(){
        if(run == null){
            run = new HPOPData(this);
        }
        return run;
    }

    /**
     * Only OutOfMemoryError is caught; any other exception propagates to the caller.
     */
    public static boolean saveAll(HPOPFile hpopFile, String file, Context context) {
        try {
            String json = Core.classExporter.getBuilder().toJson(hpopFile);
            Core.classExporter.exportJson(file, json, context);
            return true;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean saveWithouBake(HPOPFile hpopFile, String file, String subFile, Context context) {
        try {
            // The flag is set before serialization, so it stays true even when the export fails.
            hpopFile.volatileVertexes = true;

            GsonBuilder builder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // Drops bakeVertexes by name in addition to the @Expose filter.
                    if (f.getName().equals("bakeVertexes")) {
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            });

            String json = builder.create().toJson(hpopFile);

            Core.classExporter.exportJson(file, json, context);
            // Vertices are marked volatile only after the JSON has been exported.
            for (Vertex vertex : hpopFile.getBakeVertexes()) {
                vertex.turnVolatile();
            }

            return true;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return false;
        }
    }
}
