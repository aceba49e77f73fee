/*
 * Holds one pending normal-map job: the source texture, a caller value handed back unchanged to
 * the listener, and the listener NMGenerator calls when the job finishes.
 */
package com.valrerix.engine.Engines.Engine.NormalMapGenerator;

import com.valrerix.engine.Engines.Engine.Texture.FileTexture;

public class GenQueue {
    public Object userData;
    public FileTexture texture;
    public GenQueueListener genQueueListener;

    public GenQueue(Object userData, FileTexture texture,GenQueueListener genQueueListener) {
        this.userData=userData;
        this.texture = texture;
        this.genQueueListener = genQueueListener;
    }

    public GenQueue(FileTexture texture,GenQueueListener genQueueListener) {
        this.texture = texture;
        this.genQueueListener = genQueueListener;
    }
}
