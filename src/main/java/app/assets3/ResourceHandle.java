/*
 * Pairs a weakly held Texture2 with an int slot and an unloadRequested flag. getRaw and isAlive
 * see null once the texture has been collected.
 */
package app.assets3;

import app.texture.Texture2;
import java.lang.ref.WeakReference;

public class ResourceHandle {
    public WeakReference<Texture2> reference = null;
    public boolean unloadRequested;
    public int slot;

    public ResourceHandle(Texture2 texture2, int slot) {
        reference = new WeakReference<>(texture2);
        this.slot = slot;
    }

    public <T extends Texture2> T getRaw() {
        return (T) reference.get();
    }

    public boolean isAlive() {
        return reference.get() != null;
    }
}
