/*
 * Holds the saved state of all regions together with the per-chunk limits, width and instance
 * total, and loads and saves it as JSON through AssetLoader. After loading, regionMap is filled
 * from regionList keyed by each region's coords, giving lookup by grid cell. countHpos recomputes
 * the instance total by summing every chunk's count.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.HPOPV2;

import assets.AssetLoader;

import com.google.gson.t_2;

import context.AppContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import serialization.SerializedField;

public class DataFile implements Serializable {
    @SerializedField
    public final List<Region> regionList = new ArrayList<>();
    @SerializedField
    public int activeMaxVerticesPerChunk;
    @SerializedField
    public int activeMaxElementsPerChunk;
    @SerializedField
    public int activeWidth;
    @SerializedField
    public int hpoCount;

    /**
     * Filled by loadFromFile and emptied by clear. If two regions report equal coords, the later
     * one in the list replaces the earlier one here.
     */
    public final Map<Coords, Region> regionMap = new HashMap<>();

    public static void saveToFile(DataFile dataFile, String path) {
        String hpopData = AssetLoader.getGson().toJson(dataFile);
        AssetLoader.writeText(path, hpopData, AppContext.get());
    }

    /**
     * Returns null when Gson throws t_2 or when the text yields no object.
     */
    public static DataFile loadFromFile(String path) {
        DataFile result = null;
        try {
            result = AssetLoader.getGson().fromJson(AssetLoader.readText(path), DataFile.class);

            if (result != null) {
                for (int i = 0; i < result.regionList.size(); i++) {
                    final Region region = result.regionList.get(i);
                    result.regionMap.put(region.getCoords(), region);
                }
            }
        } catch (t_2 ignore) {
            return null;
        }

        return result;
    }

    public void clear() {
        regionList.clear();
        regionMap.clear();
        this.hpoCount = 0;
    }

    /**
     * hpoCount is not updated as items are added or removed, so call this before reading it.
     */
    public void countHpos() {
        this.hpoCount = 0;
        for (int i = 0; i < regionList.size(); i++) {
            Region region = regionList.get(i);
            for (int j = 0; j < region.getChunkCount(); j++) {
                Chunk chunk = region.getChunk(j);
                this.hpoCount += chunk.getCount();
            }
        }
    }
}
