package buffers;

import java.lang.ref.WeakReference;

/**
 * One native buffer tracked by a BufferManager: the pointer, and its owner held weakly so the
 * manager notices when the owner has been collected.
 */
public class NativeBufferTask {
    public final WeakReference<Object> owner;
    public final long pointer;
    public final boolean isNative;
    public boolean released;

    public NativeBufferTask(Object owner, long pointer, boolean isNative) {
        this.owner = new WeakReference<>(owner);
        this.pointer = pointer;
        this.isNative = isNative;
    }
}
