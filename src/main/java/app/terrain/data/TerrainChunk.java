package app.terrain.data;

import com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain.Layer.TerrainLayer;
import com.valrerix.engine.Engines.Engine.Texture.ScratchTexture;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Engine.Texture.Utils.TextureConfig;

import app.terrain.buffer.Vector3i;
import weights.LayerWeights;

/**
 * Splat tile of a terrain patch: up to three layers, in the red, green and blue channels of one
 * texture. The texture holds each layer's weights over the patch's square of the layer grid,
 * starting at (offsetCol, offsetRow), chunkParams.z cells per side. prepare refills it after an
 * invalidate and update uploads the filled data.
 */
public class TerrainChunk {

    public enum Channel {None, R, G, B}

    private final int offsetCol;
    private final int offsetRow;
    private final TerrainLayer[] layers = new TerrainLayer[3];
    private final LayerWeights[] weights = new LayerWeights[3];
    private TextureInstance texture;
    private boolean dirty = true;
    private boolean uploadPending;

    public TerrainChunk(int offsetCol, int offsetRow) {
        this.offsetCol = offsetCol;
        this.offsetRow = offsetRow;
    }

    /**
     * A channel is still unused.
     */
    public synchronized boolean isFree() {
        for (TerrainLayer l : layers) if (l == null) return true;
        return false;
    }

    /**
     * Puts the layer in the first unused channel; does nothing when all three are used.
     */
    public synchronized void assign(TerrainLayer layer, LayerWeights layerWeights) {
        for (int i = 0; i < layers.length; i++) {
            if (layers[i] == null) {
                layers[i] = layer;
                weights[i] = layerWeights;
                dirty = true;
                return;
            }
        }
    }

    public synchronized Channel getChannel(TerrainLayer layer) {
        if (layer == null) return Channel.None;
        if (layers[0] == layer) return Channel.R;
        if (layers[1] == layer) return Channel.G;
        if (layers[2] == layer) return Channel.B;
        return Channel.None;
    }

    public boolean containsLayer(TerrainLayer layer) {
        return getChannel(layer) != Channel.None;
    }

    public TerrainLayer getLayerR() {
        return layers[0];
    }

    public TerrainLayer getLayerG() {
        return layers[1];
    }

    public TerrainLayer getLayerB() {
        return layers[2];
    }

    public TextureInstance getTexture() {
        return texture;
    }

    public synchronized boolean isEnabled() {
        return texture != null && (layers[0] != null || layers[1] != null || layers[2] != null);
    }

    public synchronized void invalidate() {
        dirty = true;
    }

    /**
     * The layers' weights were rebuilt: the texture is filled again on the next prepare.
     */
    public synchronized void refresh() {
        dirty = true;
    }

    /**
     * Fills the texture when invalidated or when the tile size changed; a new texture is made for
     * a new size.
     */
    public synchronized void prepare(Vector3i chunkParams) {
        int size = Math.max(1, chunkParams.z);
        boolean resize = texture == null || texture.getWidth() != size || texture.getHeight() != size;
        if (!dirty && !resize) return;
        if (resize) {
            if (texture != null) texture.setGarbage();
            TextureConfig config = new TextureConfig();
            config.wrap = TextureConfig.Wrap.Clamp;
            config.filter = TextureConfig.Filter.BiLinear;
            config.genMipmaps = false;
            config.allowModifications = true;
            texture = new ScratchTexture(size, size, config);
        }
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                texture.setFloats(x, y, weightAt(0, x, y), weightAt(1, x, y), weightAt(2, x, y), 1f);
            }
        }
        dirty = false;
        uploadPending = true;
    }

    /**
     * Uploads what the last prepare filled.
     */
    public synchronized void update(Vector3i chunkParams) {
        if (uploadPending && texture != null) {
            texture.apply();
            uploadPending = false;
        }
    }

    /**
     * Frees the texture and empties the channels.
     */
    public synchronized void release() {
        if (texture != null) texture.setGarbage();
        texture = null;
        for (int i = 0; i < layers.length; i++) {
            layers[i] = null;
            weights[i] = null;
        }
        dirty = true;
        uploadPending = false;
    }

    private float weightAt(int channel, int x, int y) {
        LayerWeights w = weights[channel];
        if (w == null) return 0f;
        int gx = Math.min(offsetCol + x, w.getWidth() - 1);
        int gy = Math.min(offsetRow + y, w.getHeight() - 1);
        return w.get(gx, gy);
    }
}
