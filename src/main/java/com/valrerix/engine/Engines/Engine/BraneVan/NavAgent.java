/*
 * Holds one agent's settings as public fields marked for Gson export: body height, radius, climb
 * and slope, cell sizes, region sizes, edge and detail tolerances, and tile limits. Plain getters
 * read them, and two methods derive region areas from cell counts. The color is saved through the
 * int-based saveAbleColor: toJsonElement copies braneVanColor into it before writing, and fromJson
 * copies it back after reading. Saving and loading must therefore go through those two methods for
 * the color to round-trip.
 */
package com.valrerix.engine.Engines.Engine.BraneVan;

import JAVARuntime.Color;
import JAVARuntime.Hide;
import JAVARuntime.Order;
import JAVARuntime.ReadOnly;

import com.valrerix.engine.Core.Core;

import annotations.BinderAnnotation;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;

import java.io.Serializable;

import com.google.gson.annotations.Expose;

import jobs.AgentJob;

import com.valrerix.engine.Utils.Project.FileUtils;

@BinderAnnotation
public class NavAgent extends AgentJob implements Serializable {

    @Order(idx = -10)
    @Expose
    public String name = "Default Agent";

    @Expose
    public float agentHeight = 1f;
    @Expose
    public float agentRadius = 0.15f;
    @Expose
    public float agentMaxClimb = 0.5f;
    @Expose
    public float agentMaxSlope = 45f;

    @Order(idx = -7)
    @Expose
    public Color braneVanColor = new Color(116, 185, 255);

    @Expose
    public float cellSize = 0.3f;
    @Expose
    public float cellHeight = 0.2f;
    @Expose
    public int regionMinSize = 8;
    @Expose
    public int regionMergeSize = 20;
    @Expose
    public float edgeMaxLen = 12f;
    @Expose
    public float edgeMaxError = 1.3f;
    @Expose
    public float detailSampleDist = 6f;
    @Expose
    public float detailSampleMaxError = 1;

    @Order(idx = -9)
    @Expose
    public int tileSize = 32;
    @Order(idx = -8)
    @Expose
    public int maxTiles = 2000;
    @Order(idx = 99)
    @ReadOnly
    @Expose
    public String ID = FileUtils.generateId().substring(0,4).toUpperCase();
    /**
     * Holds the color as an int for saving. Only toJsonElement and fromJson keep it in step with
     * braneVanColor.
     */
    @Hide
    @Expose
    private ColorINT saveAbleColor = new ColorINT(116,185,255);

    @Hide
    public transient boolean garbage = false;

    /**
     * The field is private and never assigned in this class, so getMaxPolysPerTile returns this
     * value on every instance.
     */
    @Hide
    private transient int maxPolysPerTile = 32768;
    @Hide
    private transient int vertsPerPoly = 6;

    /**
     * Builds an agent from JSON and copies the saved int color into braneVanColor. Returns null
     * when the text is not valid JSON.
     */
    public static NavAgent fromJson(String json){
        try{
            // Gson fills the exposed fields here, but braneVanColor still holds its default until
            // the following copy from saveAbleColor.
            final NavAgent navAgent = Core.classExporter.getBuilder().fromJson(json, NavAgent.class);
            // The color is stored through its serializable int form
            navAgent.braneVanColor.instance.copyFrom(navAgent.saveAbleColor);
            return navAgent;
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            return null;
        }
    }

    public Color getBraneVanColor() {
        // This returns the live Color object, so changes made through it are what the next
        // toJsonElement saves.
        return braneVanColor;
    }

    public float getRegionMergeArea() {
        // The size in cells is squared, then multiplied by the area of one cell; with the defaults
        // that is 20*20*0.3*0.3 = 36.
        return regionMergeSize * regionMergeSize * cellSize * cellSize;
    }

    public int getRegionMergeSize() {
        return regionMergeSize;
    }

    public float getRegionMinArea() {
        // The area is worked out the same way as the merge area; with the defaults it is
        // 8*8*0.3*0.3 = 5.76.
        return regionMinSize * regionMinSize * cellSize * cellSize;
    }

    public int getRegionMinSize() {
        return regionMinSize;
    }

    public int getTileSize() {
        return tileSize;
    }

    public boolean isGarbage() {
        return garbage;
    }

    public JsonElement toJsonElement(){
        // fromJson reads the color from saveAbleColor, so it must be refreshed from braneVanColor
        // before the tree is built, or a stale color is saved.
        saveAbleColor.copyFrom(braneVanColor.instance);
        JsonElement jsonElement = Core.classExporter.getBuilder().toJsonTree(this);
        return jsonElement;
    }

    public float getAgentHeight() {
        return agentHeight;
    }

    public float getAgentMaxClimb() {
        return agentMaxClimb;
    }

    public float getAgentMaxSlope() {
        return agentMaxSlope;
    }

    public float getAgentRadius() {
        return agentRadius;
    }

    public float getCellHeight() {
        return cellHeight;
    }

    public float getCellSize() {
        return cellSize;
    }

    public float getDetailSampleDist() {
        return detailSampleDist;
    }

    public float getDetailSampleMaxError() {
        return detailSampleMaxError;
    }

    public float getEdgeMaxError() {
        return edgeMaxError;
    }

    public float getEdgeMaxLen() {
        return edgeMaxLen;
    }

    public String getID() {
        return ID;
    }

    public int getMaxTiles() {
        return maxTiles;
    }

    public String getName() {
        return name;
    }

    public int getMaxPolysPerTile() {
        return maxPolysPerTile;
    }

    public int getVertsPerPoly() {
        // The value is always 6, because the field is private and never reassigned.
        return vertsPerPoly;
    }
}
