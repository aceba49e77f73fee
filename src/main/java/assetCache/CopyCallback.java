package assetCache;

/**
 * onSuccess and onFailure may fire once per file; onDone fires once at the end.
 */
public interface CopyCallback {
    /**
     * Called after each single file is copied.
     */
    public void onSuccess();
    /**
     * Called on a failed mkdirs or an I/O error.
     */
    public void onFailure();

    // Called once the top-level copy has completed.
    public void onDone();
}
