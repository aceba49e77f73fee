/*
 * Groups the chunks of one integer grid cell and hands new instances to the last chunk, appending
 * a new chunk when that one is full. updateCenter places the cell on each axis from
 * (coord-1)*width to coord*width and stores the midpoint. update forwards the frame to every
 * chunk.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.HPOPV2;

import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.STerrain;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import instancing.HPOReference;

import java.util.ArrayList;
import java.util.List;

import serialization.SerializedField;

import utils.FileUtils;

public class Region {
    @SerializedField
    public final List<Chunk> chunkList = new ArrayList<>();
    public HPOPV2 owner;
    @SerializedField
    private String tag = FileUtils.generateId();
    @SerializedField
    private Coords coords = new Coords();
    @SerializedField
    private Vector3 regionCenter = new Vector3();

    /**
     * Only the last chunk is checked for space, so chunks that lost items to removal are not
     * filled again here.
     */
    public HPOReference addItem(Vector3 position, int maxElements, int maxVertices) {
        Chunk chunk;
        if (chunkList.isEmpty()) {
            chunk = new Chunk();
            chunkList.add(chunk);
        } else {
            chunk = chunkList.get(chunkList.size() - 1);
            if (!chunk.hasCapacity(maxElements, maxVertices)) {
                chunk = new Chunk();
                chunkList.add(chunk);
            }
        }
        final HPOReference hpoRef = chunk.addItem(maxElements, maxVertices);
        // Coords and position are set after the chunk has created the item, and setting the
        // position also requests a rebuild.
        hpoRef.setCoords(coords);
        hpoRef.setPosition(position);
        return hpoRef;
    }

    /**
     * With width 10 and coords (2, 0, -1), the cell spans 10..20, -10..0 and -20..-10, giving a
     * center of (15, -5, -15).
     */
    public void updateCenter(HPOPV2 hpopv2) {
        float width = hpopv2.getRegionWidth();

        float minX = (coords.getX() - 1) * width;
        float maxX = coords.getX() * width;

        float minY = (coords.getY() - 1) * width;
        float maxY = coords.getY() * width;

        float minZ = (coords.getZ() - 1) * width;
        float maxZ = (coords.getZ()) * width;

        float centroidX = (maxX + minX) / 2;
        float centroidY = (maxY + minY) / 2;
        float centroidZ = (maxZ + minZ) / 2;

        if (regionCenter == null) regionCenter = new Vector3();
        regionCenter.set(centroidX, centroidY, centroidZ);
    }

    public int getChunkCount() {
        return chunkList.size();
    }

    /**
     * Offered to every chunk; only the one the reference belongs to removes it.
     */
    public void removeItem(HPOReference ref) {
        for (int i = 0; i < chunkList.size(); i++) {
            chunkList.get(i).removeItem(ref);
        }
    }

    public void removeChunk(Chunk chunk) {
        chunkList.remove(chunk);
    }

    public Chunk getChunk(int i) {
        return chunkList.get(i);
    }

    public Coords getCoords() {
        return coords;
    }

    public Vector3 getRegionCenter() {
        return regionCenter;
    }

    public String getTag() {
        return tag;
    }

    public void update(HPOPV2 hpov, STerrain terrain) {
        owner = hpov;
        for (int i = 0; i < chunkList.size(); i++) {
            chunkList.get(i).update(hpov, terrain);
        }
    }

    public Region(int x, int y, int z, HPOPV2 hpopv2) {
        coords = new Coords(x, y, z);
        updateCenter(hpopv2);
    }

    public Region(Coords coord, HPOPV2 hpopv2) {
        this.coords = coord;
        updateCenter(hpopv2);
    }

    /**
     * Leaves the default coords and center; updateCenter is not run.
     */
    public Region() {
    }
}
