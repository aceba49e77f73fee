/*
 * Holds one GlResource only weakly, with an id and the resource's buffer type, so tracking alone
 * does not keep the resource reachable.
 */
package buffer.cleanup;

import gl.resource.GlResource;

import java.lang.ref.WeakReference;

public class TrackedBuffer {
    public long id;
    public int bufferType;
    public WeakReference<GlResource> ref = null;

    public TrackedBuffer(GlResource resource, long id){
        this.ref = new WeakReference<>(resource);
        this.id = id;
        // Read once here so it stays available after the resource is collected.
        this.bufferType = resource.getBufferType();
    }

    public <T extends GlResource> T get(){
        return (T) ref.get();
    }
    public boolean isAlive(){
        return ref.get() != null;
    }
}
