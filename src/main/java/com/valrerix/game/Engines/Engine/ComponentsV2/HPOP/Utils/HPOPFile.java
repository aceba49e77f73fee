/*
 * Wraps a list of HPO transforms and writes it as JSON text through
 * EngineHub.shaderManager.writeText. saveBinary uses the Gson instance from shaderManager, while
 * saveJson builds its own Gson that leaves out any field named bakeVertexes. Both return false
 * only on OutOfMemoryError; any other exception reaches the caller. The vertex and renderer lists
 * are transient and are created empty on first access.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.HPOP.Utils;

import android.content.Context;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO;

import app.engine.EngineHub;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.game.Engines.Engine.Vertex.Vertex;

import java.io.Serializable;
import java.util.ArrayList;

import serialization.SerializedField;

@Deprecated
public class HPOPFile implements Serializable {
    @SerializedField
    public ArrayList<HPO> hpos;

    public transient ArrayList<Vertex> vertices;
    public transient ArrayList<ModelRenderer> modelRenderers;

    public HPOPFile(ArrayList<HPO> hpos) {
        this.hpos = hpos;
    }

    public HPOPFile() {
    }

    /**
     * Despite its name, this writes the same kind of JSON text as saveJson, only through
     * shaderManager's shared Gson.
     */
    public static boolean saveBinary(HPOPFile file, String path, Context context) {
        try {
            final String text = EngineHub.shaderManager.getGson().toJson(file);
            EngineHub.shaderManager.writeText(path, text, context);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean saveJson(HPOPFile file, String path, String tag, Context context) {
        try {
            // The builder returned by i() gets, through s(), a strategy that drops every field
            // named bakeVertexes in any class being serialized and skips no class.
            final String text = new GsonBuilder().i().s(new ExclusionStrategy(){
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    if (f.getName().equals("bakeVertexes"))
                        return true;

                    return false;
                }

                @Override
                public boolean shouldSkipClass(Class<?> csob) {
                    return false;
                }
            }).create().toJson(file);
            EngineHub.shaderManager.writeText(path, text, context);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void addVertex(Vertex v) {
        // Called only for its side effect, so the list exists before add.
        getVertices();
        vertices.add(v);
    }

    public ArrayList<ModelRenderer> getModelRenderers() {
        if (modelRenderers == null) {
            modelRenderers = new ArrayList<>();
        }

        return modelRenderers;
    }

    public ArrayList<Vertex> getVertices() {
        if (vertices == null) {
            vertices = new ArrayList<>();
        }

        return vertices;
    }

    /**
     * hpos is null after the no-argument constructor; this creates it empty on demand.
     */
    public ArrayList<HPO> getHpos() {
        if (hpos == null) {
            hpos = new ArrayList<>();
        }
        return hpos;
    }

    public void setHpos(ArrayList<HPO> hpos) {
        this.hpos = hpos;
    }
}
