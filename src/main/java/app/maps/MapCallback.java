/*
 * Notified when a generated map file has been written for a texture.
 */
package app.maps;

import app.texture.Texture2;

public interface MapCallback {
    void onMapReady(Object owner, Texture2 resource, String outputName);
}
