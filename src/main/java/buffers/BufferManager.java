package buffers;

/**
 * Keeps the native buffers of a family of objects and releases each one (through its
 * BufferReleaser) once its owner is gone: collected, marked garbage, or unregistered.
 */
public interface BufferManager {

    interface BufferReleaser {
        void release(long ptrBuffer);
    }

    void register(NativeBufferTask task);

    /**
     * Releases the buffers of owner at once and stops tracking them.
     */
    void unregister(Object owner);

    void start();

    /**
     * While paused, flush releases nothing.
     */
    void pause();

    void resume();

    /**
     * Releases the buffers whose owners are gone.
     */
    void flush();

    /**
     * The GL context is gone: tells every live owner so it forgets its GL objects.
     */
    void lostContext();

    /**
     * Releases every buffer and stops.
     */
    void destroy();
}
