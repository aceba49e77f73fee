/*
 * Keeps a framebuffer id and a renderbuffer id plus a weak link to their FBO, so the ids stay
 * readable after that FBO is collected.
 */
package com.valrerix.engine.Engines.Graphics.FBOS;

import java.lang.ref.WeakReference;

public class FrameBufferRef {

    public WeakReference<FBO> owner = null;
    public int framebufferId = 0, renderbufferId = 0;
    public boolean deleted = false;

    public FrameBufferRef(FBO owner, int framebufferId, int renderbufferId) {
        this.owner = new WeakReference<>(owner);
        this.framebufferId = framebufferId;
        this.renderbufferId = renderbufferId;
    }

    public FBO getOwner() {
        return owner.get();
    }

    public boolean isAlive() {
        // Turns false once garbage collection clears the weak reference; getOwner then returns
        // null.
        return owner.get() != null;
    }
}
