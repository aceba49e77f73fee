package texturebase;

/**
 * Pixel memory of a texture that lives on the Java heap instead of in native code.
 */
public interface SoftwareTextureBuffer {

    /**
     * Releases the pixels and the GL texture made from them. The buffer is unusable afterwards.
     */
    void free();
}
