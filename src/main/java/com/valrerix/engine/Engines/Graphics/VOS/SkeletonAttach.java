package com.valrerix.engine.Engines.Graphics.VOS;

/**
 * Skeleton vertex attribute locations enabled for one draw; -1 marks an attribute that was not
 * enabled, so detaching skips it.
 */
public class SkeletonAttach {

    public boolean enableAnimation;
    public int positionAttribute = -1,
            weigthsAttribute = -1,
            jointIndiceAttribute = -1;

    public SkeletonAttach(boolean enableAnimation) {
        this.enableAnimation = enableAnimation;
    }
}
