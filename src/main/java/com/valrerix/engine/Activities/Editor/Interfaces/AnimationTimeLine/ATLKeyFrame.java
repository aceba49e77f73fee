/*
 * One time line cell: a frame number, the key frame at that frame or null when there is none, and
 * the animation it belongs to.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.AnimationTimeLine;

import com.valrerix.engine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.engine.Engines.Engine.VOS.Animation.Keyframe;

public class ATLKeyFrame {

    public int frameTime;
    public Keyframe keyframe;
    public Animation animation;

    /**
     * This constructor leaves animation null.
     */
    public ATLKeyFrame(int time){

        frameTime = time;
        keyframe = null;
    }

    public ATLKeyFrame(int time, Keyframe keyframe, Animation animation){

        frameTime = time;
        this.keyframe = keyframe;
        this.animation = animation;
    }
}
