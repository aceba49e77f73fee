/*
 * Queued request to generate a map from a texture, carrying the bias, an optional owner and the
 * callback to notify when the map is done.
 */
package app.maps;

import app.texture.NamedResource;

public class MapRequest {
    public NamedResource texture;
    public Object owner;
    public MapCallback callback;
    /**
     * Only the first constructor overrides this default of 80; the other two leave it as is.
     */
    public float bias = 80f;

    public MapRequest(float bias, NamedResource texture, MapCallback callback) {
        this.bias = bias;
        this.texture = texture;
        this.callback = callback;
    }

    public float getBias() {
        return bias;
    }

    public void setBias(float bias) {
        this.bias = bias;
    }

    public MapRequest(NamedResource texture, MapCallback callback) {
        this.texture = texture;
        this.callback = callback;
    }

    public MapRequest(Object owner, NamedResource texture, MapCallback callback) {
        this.owner = owner;
        this.texture = texture;
        this.callback = callback;
    }
}
