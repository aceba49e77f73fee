/*
 * Unchecked exception for skinning joints. Because it extends RuntimeException, callers need not
 * declare or catch it, and each constructor hands its arguments straight to the matching
 * superclass constructor.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.SkeletonBone;

//Exception for when the SkinJoint is not built correctly
public class SkinJointUnpreparedException extends RuntimeException {
    public SkinJointUnpreparedException() {
    }

    public SkinJointUnpreparedException(String message) {
        super(message);
    }

    public SkinJointUnpreparedException(String message, Throwable cause) {
        super(message, cause);
    }

    public SkinJointUnpreparedException(Throwable cause) {
        super(cause);
    }

    /**
     * Both flags go to Throwable. Passing false turns off suppressed-exception recording, or
     * stack-trace filling, for this instance.
     */
    public SkinJointUnpreparedException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
