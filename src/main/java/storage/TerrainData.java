package storage;

import app.terrain.buffer.HeightData;

import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.Layer.TerrainLayer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import weights.LayerWeights;

/**
 * The data file of a terrain: its heightmap and one weight map per layer, in the terrain's layer
 * order. The file holds the heightmap size and its heights, then the number of weight maps and,
 * for each, its width, height and values, all big-endian.
 */
public class TerrainData {

    private HeightData heightData;
    private final List<LayerWeights> weights = new ArrayList<>();
    /**
     * The layer list given to the last ensureLayers; getWeights looks layers up in it.
     */
    private List<TerrainLayer> layers = new ArrayList<>();

    public TerrainData(int resolution) {
        this.heightData = new HeightData(resolution);
    }

    public HeightData getHeightData() {
        return heightData;
    }

    /**
     * Resamples the heightmap when its size differs from resolution. True when it changed.
     */
    public boolean ensureResolution(int resolution) {
        if (heightData != null && heightData.getSize() == resolution) return false;
        heightData = heightData == null ? new HeightData(resolution) : heightData.resized(resolution);
        return true;
    }

    /**
     * Gives every layer a weight map of resolution x resolution, in the layers' order: missing
     * maps are added, maps of another size are resampled and extra maps are dropped. True when
     * any map was added, resized or dropped.
     */
    public boolean ensureLayers(List<TerrainLayer> layers, int resolution) {
        this.layers = layers;
        boolean changed = false;
        for (int i = 0; i < layers.size(); i++) {
            if (i >= weights.size()) {
                weights.add(new LayerWeights(resolution, resolution));
                changed = true;
            } else {
                LayerWeights w = weights.get(i);
                if (w.getWidth() != resolution || w.getHeight() != resolution) {
                    LayerWeights r = new LayerWeights(resolution, resolution);
                    for (int y = 0; y < resolution; y++)
                        for (int x = 0; x < resolution; x++)
                            r.set(x, y, w.get(x * w.getWidth() / resolution, y * w.getHeight() / resolution));
                    weights.set(i, r);
                    changed = true;
                }
            }
        }
        while (weights.size() > layers.size()) {
            weights.remove(weights.size() - 1);
            changed = true;
        }
        return changed;
    }

    public LayerWeights getWeightsAt(int index) {
        return weights.get(index);
    }

    /**
     * The map of a layer of the last ensureLayers list, or null for another layer.
     */
    public LayerWeights getWeights(TerrainLayer layer) {
        int index = layers.indexOf(layer);
        return index >= 0 && index < weights.size() ? weights.get(index) : null;
    }

    public int getWeightsCount() {
        return weights.size();
    }

    public static TerrainData load(InputStream stream) {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(stream))) {
            int size = in.readInt();
            TerrainData data = new TerrainData(size);
            for (int y = 0; y < size; y++)
                for (int x = 0; x < size; x++)
                    data.heightData.set(x, y, in.readFloat());
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                int w = in.readInt();
                int h = in.readInt();
                LayerWeights map = new LayerWeights(w, h);
                for (int y = 0; y < h; y++)
                    for (int x = 0; x < w; x++)
                        map.set(x, y, in.readFloat());
                data.weights.add(map);
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void save(File file) {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            int size = heightData.getSize();
            out.writeInt(size);
            for (int y = 0; y < size; y++)
                for (int x = 0; x < size; x++)
                    out.writeFloat(heightData.get(x, y));
            out.writeInt(weights.size());
            for (LayerWeights map : weights) {
                out.writeInt(map.getWidth());
                out.writeInt(map.getHeight());
                for (int y = 0; y < map.getHeight(); y++)
                    for (int x = 0; x < map.getWidth(); x++)
                        out.writeFloat(map.get(x, y));
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write terrain data to " + file, e);
        }
    }
}
