/*
 * Keyframed transform animation for game objects. Each keyframe holds per-object entries.
 * applyFrame and update write interpolated position, rotation and scale straight into the objects'
 * transforms, while sample and advance collect the same values into a Pose instead. Both paths
 * find the bracketing keyframes by scanning keyframes in list order, so they rely on the list
 * being sorted by frameTime, which sortKeyframes and getOrCreateKeyframe keep. The playhead counts
 * frames, is advanced from the scaled delta, fps and speed, and is wrapped or stopped by
 * clampTime; animationProperties, which records the channels each object uses, is rebuilt lazily
 * from the keyframes.
 */
package com.valrerix.game.Engines.Engine.Animation;

import com.valrerix.engine.Engines.Engine.Time;

import app.animation.Pose;
import app.animation.PoseBone;

import android.content.Context;
import android.widget.LinearLayout;

import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.game.Engines.Engine.Quaternion.QuaternionUtils;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import ids.Guid;

import app.math.VectorUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;

import serialization.SerializedField;

import app.parallel.ListUtils;

import assets.AssetLoader;
import objects.GameObjectUtils;
import utils.MathUtils;

public class Animation implements Serializable {

    /**
     * Legacy store read only by load, which moves it into animationProperties and then nulls it.
     */
    @Deprecated
    @SerializedField
    private List<AnimationProperty> properties;

    /**
     * Must stay sorted by frameTime ascending, because applyFrame, sample and computeDuration read
     * it in list order.
     */
    @SerializedField
    public List<Keyframe> keyframes = new ArrayList<Keyframe>();
    /**
     * Legacy store; load appends its keyframes onto keyframes and then nulls it.
     */
    @Deprecated
    @SerializedField
    private List<Keyframe> frames = new ArrayList<Keyframe>();

    /**
     * Frames per second; update and advance multiply the scaled delta by it to get the number of
     * frames elapsed.
     */
    @SerializedField
    public int fps = 30;

    /**
     * One entry per object uid, flagging which of position, rotation and scale are animated; null
     * until getAnimationProperties builds it.
     */
    @SerializedField
    public List<AnimationProperty> animationProperties;

    public String label;

    public String path;

    /**
     * Cached end frame, refreshed by computeDuration(true) from the last keyframe's frameTime.
     */
    public int duration;

    public boolean playing = false;
    /**
     * Playhead measured in frames and kept fractional; it is truncated to int when sampled, so 7.9
     * samples frame 7.
     */
    public float time = 0.0f;

    /**
     * Playback rate multiplier; a negative value moves time backwards, and clampTime handles the
     * case where time drops below zero.
     */
    public float speed = 1.0f;
    /**
     * Scales keyframe positions only, not rotation or scale, before they are interpolated.
     */
    public float positionScale = 1.0f;
    /**
     * Work vectors shared by the apply and interpolate methods, so stored keyframe positions can
     * be scaled without being modified. Calls on one instance share them and must not run on
     * different threads at once.
     */
    public final Vector3 scratchPosition = new Vector3();
    public final Vector3 scratchPosition1 = new Vector3();
    /**
     * When true, clampTime wraps time at either end instead of stopping playback.
     */
    public boolean looping = false;

    public boolean ended;

    /**
     * Parses the file through AssetLoader; if that throws, the trace is printed and null is
     * returned. Otherwise the legacy fields are migrated and each non-null keyframe's restore() is
     * called.
     */
    public static Animation load(String file) {
        Animation animation = null;

        try {
            animation = AssetLoader.getInstance().fromJson(file, Animation.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (animation != null) {
            // Migrate data stored under the deprecated field names
            if (animation.properties != null) {
                // Any list already under the new name is replaced, not merged.
                animation.animationProperties = animation.properties;
                animation.properties = null;
            }

            if (animation.frames != null) {
                if (animation.keyframes == null)
                    animation.keyframes = new ArrayList<>();

                // Legacy frames are appended after existing keyframes without re-sorting.
                animation.keyframes.addAll(animation.frames);

                animation.frames = null;
            }

            for (int i = 0; i < animation.keyframes.size(); i++) {
                Keyframe keyframe = animation.keyframes.get(i);

                if (keyframe != null)
                    keyframe.restore();
            }
        }

        return animation;
    }

    public Animation(){

    }

    /**
     * Stops playback and rewinds to frame 0, also clearing looping.
     */
    public void reset() {
        playing = false;
        looping = false;
        time = 0f;
    }

    /**
     * Does not rewind; playback resumes from the current time and wraps at the ends.
     */
    public void playLooped() {
        playing = true;
        looping =true;
    }

    /**
     * Plays once from frame 0.
     */
    public void restart() {
        time = 0;
        playing = true;
        looping = false;
    }

    public void disableLooping() {
        looping = false;
    }

    /**
     * Drops the object's property and every entry for that uid from every keyframe.
     */
    public void removeForObject(Guid objectUid) {
        int index = -1;

        // The getter in the loop condition builds the list on first use, which is why the body can
        // read the field directly.
        for (int i = 0; i < getAnimationProperties().size(); i++) {
            AnimationProperty property = animationProperties.get(i);

            if (property.objectUID.sameAs(objectUid))
                index = i;
        }

        // If several properties share the uid, only the last match is removed.
        if (index > -1)
            getAnimationProperties().remove(index);

        // Indices of matching entries in the current keyframe; cleared and refilled for each
        // keyframe.
        List<Integer> events = new ArrayList<>();

        for (int i = 0; i < keyframes.size(); i++) {
            Keyframe keyframe = keyframes.get(i);

            if (keyframe == null)
                continue;

            events.clear();

            for (int j = 0; j < keyframe.entries.size(); j++) {
                FrameEntry event = keyframe.entries.get(j);

                if (event == null)
                    continue;

                if (event.objectUID.sameAs(objectUid))
                    events.add(j);
            }

            if (events.size() > 0) {
                // Removing from the highest index down keeps the lower collected indices valid:
                // matches at 1 and 3 remove 3 first, then 1.
                for (int j = events.size() - 1; j >= 0; j--) {
                    // Unboxing to int makes the next call remove by position rather than by value.
                    int index2 = events.get(j);

                    keyframe.entries.remove(index2);
                }
            }
        }
    }

    /**
     * Clears the object's position flag and nulls position in its entries, so later applies and
     * samples leave its position alone.
     */
    public void clearPositionsFor(Guid uid) {
        for (int i = 0; i < getAnimationProperties().size(); i++) {
            AnimationProperty property = animationProperties.get(i);

            if (property.objectUID.sameAs(uid))
                property.position = false;
        }

        for (int i = 0; i < keyframes.size(); i++) {
            Keyframe keyframe = keyframes.get(i);

            if (keyframe == null)
                continue;

            for (int j = 0; j < keyframe.entries.size(); j++) {
                FrameEntry event = keyframe.entries.get(j);

                if (event == null)
                    continue;

                if (event.objectUID.sameAs(uid) && (event.transform != null))
                    event.transform.position = null;
            }
        }
    }

    /**
     * Same as clearPositionsFor, for rotation.
     */
    public void clearRotationsFor(Guid uid) {
        for (int i = 0; i < getAnimationProperties().size(); i++) {
            AnimationProperty property = animationProperties.get(i);

            if (property.objectUID.sameAs(uid))
                property.rotation = false;
        }

        for (int i = 0; i < keyframes.size(); i++) {
            Keyframe keyframe = keyframes.get(i);

            if (keyframe == null)
                continue;

            for (int j = 0; j < keyframe.entries.size(); j++) {
                FrameEntry event = keyframe.entries.get(j);

                if (event == null)
                    continue;

                if (event.objectUID.sameAs(uid))
                    event.transform.rotation = null;
            }
        }
    }

    /**
     * Same as clearPositionsFor, for scale.
     */
    public void clearScalesFor(Guid uid) {
        for (int i = 0; i < getAnimationProperties().size(); i++) {
            AnimationProperty property = animationProperties.get(i);

            if (property.objectUID.sameAs(uid))
                property.scale = false;
        }

        for (int i = 0; i < keyframes.size(); i++) {
            Keyframe keyframe = keyframes.get(i);

            if (keyframe == null)
                continue;

            for (int j = 0; j < keyframe.entries.size(); j++) {
                FrameEntry event = keyframe.entries.get(j);

                if (event == null)
                    continue;

                if (event.objectUID.sameAs(uid))
                    event.transform.scale = null;
            }
        }
    }

    public void setFps(int fps){
        this.fps = fps;
    }

    /**
     * Throws RuntimeException when GameObjectUtils reports the object invalid. Frames past the
     * last keyframe match nothing, so nothing is applied.
     */
    public void applyFrame(final GameObject gameObject, final int frame) {
        if (GameObjectUtils.isInvalid(gameObject))
            throw new RuntimeException();

        Keyframe a = null;

        if (keyframes != null) {
            for (int i = 0; i < keyframes.size(); i++) {
                Keyframe keyframe = keyframes.get(i);

                if (keyframe == null)
                    continue;

                // This is the first keyframe at or after frame. With keyframes at 0, 10 and 20,
                // frame 15 stops at 20 with a at 10, and is applied between them.
                if (keyframe.frameTime >= frame) {
                    if (a != null) {
                        applyBetween(gameObject, a, keyframe, frame);

                        return;
                    }

                    // The frame is at or before the first keyframe, so that keyframe is applied
                    // alone at alpha 0.
                    applyBetween(gameObject, keyframe, null, frame);

                    return;
                } else {
                    a = keyframe;
                }
            }
        }
    }

    /**
     * Sorts ascending by frameTime; the int frame times are compared as floats.
     */
    public static int compareKeyframes(Keyframe o1, Keyframe o2) {
        return Float.compare(o1.frameTime, o2.frameTime);
    }

    /**
     * Expects no null keyframes, unlike most loops here; sortKeyframes removes them.
     */
    public void prepareKeyframes() {
        for (int i = 0; i < keyframes.size(); i++) {
            Keyframe keyframe = keyframes.get(i);

            keyframe.prepareEntries();
        }
    }

    public JAVARuntime.Animation runtime;

    /**
     * Created on the first call and reused for this instance afterwards; copy does not carry it
     * over.
     */
    public JAVARuntime.Animation getRuntime() {
        if (runtime == null)
            runtime = new JAVARuntime.Animation(this);

        return runtime;
    }

    /**
     * Same search as applyFrame, but the result goes into a new Pose. The Pose is returned empty
     * when there are no keyframes or the frame lies past the last one.
     */
    public Pose sample(final GameObject gameObject, final int frame) {
        if (GameObjectUtils.isInvalid(gameObject))
            throw new RuntimeException();

        Pose out = new Pose();
        Keyframe a = null;

        if (keyframes != null) {
            for (int i = 0; i < keyframes.size(); i++) {
                Keyframe keyframe = keyframes.get(i);

                if (keyframe == null)
                    continue;

                if (keyframe.frameTime >= frame) {
                    // With no earlier keyframe, this one is passed as the only keyframe, and
                    // interpolateAt gives it alpha 0.
                    if (a == null) {
                        a = keyframe;
                        keyframe = null;
                    }

                    interpolateAt(gameObject, a, keyframe, frame, out);

                    return out;
                }

                a = keyframe;
            }
        }

        return out;
    }

    public void setSpeed(float speed){
        this.speed = speed;
    }

    public boolean isLooping() {
        return looping;
    }

    public String getPath() {
        return path;
    }

    public int getFps() {
        return fps;
    }

    public boolean isPlaying() {
        return playing;
    }

    public String toJson() {
        final String json = AssetLoader.getInstance().toJson(this);
        return json;
    }

    public int getDuration() {
        return computeDuration(true);
    }

    /**
     * Sets the width to 24 dp times factor, converted to pixels; a null layout is ignored. The
     * layout params must be LinearLayout.LayoutParams, or the cast throws.
     */
    public final void setLayoutWidth(LinearLayout layout, Context context, int factor) {
        if (layout != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            params.width = MathUtils.dpToPx(24.0F, context) * factor;
        }
    }

    /**
     * With false, returns the cached duration field without recomputing it.
     */
    public int computeDuration(boolean setDuration) {
        if (setDuration) {
            // This local shadows the field; the return below reads the field, which has just been
            // assigned from it.
            int duration;

            if(keyframes != null && !keyframes.isEmpty()) {
                // Takes the last element as the end, which relies on sorted order: keyframes at 0,
                // 12 and 30 give 30.
                duration = keyframes.get(keyframes.size() - 1).frameTime;
            } else {
                duration = 0;
            }

            this.duration = duration;
        }

        return duration;
    }

    /**
     * alpha = (frame - a.frameTime) / (b.frameTime - a.frameTime). From applyFrame, a lies
     * strictly before frame and b at or after it, so the divisor is at least 1 and alpha falls in
     * (0, 1]. A lone a uses alpha 0 and a lone b uses alpha 1.
     */
    public void applyBetween(final GameObject gameObject, final Keyframe a, final Keyframe b, final int frame) {
        if (a != null && b != null) {
            int max = a.frameTime;
            int diff = b.frameTime - max;

            int a2 = frame - max;

            // The float cast avoids integer division: 5 / 10 would give 0, while the float version
            // gives 0.5.
            applyKeyframes(gameObject, a, b, a2 / (float) diff);
        } else {
            if (a != null) {
                applyKeyframes(gameObject, a, null, 0.0f);
            } else if (b != null) {
                applyKeyframes(gameObject, null, b, 1.0f);
            }
        }
    }

    /**
     * The current frame is applied before time advances, so the first call after restart shows
     * frame 0.
     */
    public void update(final GameObject gameObject) {
        applyFrame(gameObject, (int) time);

        // With a delta of 0.5, fps 30 and speed 1, time advances by 15 frames.
        time += Time.getScaledDeltaTime() * fps * speed;

        clampTime();
    }

    public Pose advance(final GameObject gameObject) {
        Pose pose = sample(gameObject, (int) time);

        time += Time.getScaledDeltaTime() * fps * speed;

        clampTime();

        return pose;
    }

    /**
     * Past the end, a looping animation jumps to 0 and drops the overshoot, so 22.3 with duration
     * 20 becomes 0; otherwise playback stops at duration. The ended flag is not touched here.
     */
    public final void clampTime() {
        int duration = computeDuration(true);

        if (time > duration) {
            if (looping) {
                time = 0;
            } else {
                playing = false;
                time = duration;
            }
        }

        // Reached only when speed is negative; looping jumps to the end, otherwise playback stops
        // at 0.
        if (time < 0) {
            if (looping) {
                time = duration;
            } else {
                playing = false;
                time = 0;
            }
        }
    }

    /**
     * With both keyframes present, only objects that have entries in a are driven; entries that
     * exist only in b are ignored. An a entry with no partner in b is applied alone at the given
     * alpha.
     */
    public void applyKeyframes(final GameObject gameObject, final Keyframe a, final Keyframe b, final float alpha) {
        if (a != null && b != null) {
            for (int i = 0; i < a.entries.size(); i++) {
                FrameEntry eventA = a.entries.get(i);

                if (eventA == null)
                    continue;

                // Entries whose object cannot be resolved from gameObject are skipped.
                final GameObject resolvedObject = eventA.resolveObject(gameObject);

                if (resolvedObject == null)
                    continue;

                FrameEntry eventB;

                //Start cache
                if ((eventA.pairedEntry != null) && (eventA.binding == eventA.pairedEntry.binding)) {
                    eventB = eventA.pairedEntry;
                } else {
                    // Looks up the partner in b by object uid and caches it on the entry, even
                    // when the result is null. The cache is reused only while both entries'
                    // binding fields are the same reference.
                    eventB = b.findEntry(eventA.objectUID);

                    eventA.pairedEntry = eventB;
                }
                //End cache

                if (eventB != null) {
                    interpolateTransforms(alpha, eventA, resolvedObject, eventB);
                } else {
                    applyEntry(alpha, eventA, resolvedObject);
                }
            }
        } else if (a != null) {
            // Single-keyframe cases apply each entry alone; the callers pass alpha 0 for a and 1
            // for b.
            for (int i = 0; i < a.entries.size(); i++) {
                FrameEntry event = a.entries.get(i);

                if (event == null)
                    continue;

                GameObject resolvedObject = event.resolveObject(gameObject);

                if (resolvedObject == null)
                    continue;

                applyEntry(alpha, event, resolvedObject);
            }
        } else if (b != null) {
            for (int i = 0; i < b.entries.size(); i++) {
                FrameEntry event = b.entries.get(i);

                if (event == null)
                    continue;

                GameObject resolvedObject = event.resolveObject(gameObject);

                if (resolvedObject == null)
                    continue;

                applyEntry(alpha, event, resolvedObject);
            }
        }
    }

    /**
     * Pose counterpart of applyKeyframes, with the same pairing and partner cache.
     */
    public void interpolateKeyframes(final GameObject gameObject, final Keyframe a, final Keyframe b, final float alpha, final Pose pose) {
        if (a != null && b != null) {
            for (int i = 0; i < a.entries.size(); i++) {
                FrameEntry bindingA = a.entries.get(i);

                if (bindingA == null)
                    continue;

                GameObject resolvedObject = bindingA.resolveObject(gameObject);
                if (resolvedObject == null)
                    continue;

                FrameEntry bindingB;
                if ((bindingA.pairedEntry != null) && (bindingA.binding == bindingA.pairedEntry.binding)) {
                    bindingB = bindingA.pairedEntry;
                } else {
                    bindingB = b.findEntry(bindingA.objectUID);

                    bindingA.pairedEntry = bindingB;
                }

                if (bindingB != null)
                    interpolateEntries(alpha, bindingA, resolvedObject, bindingB, pose);
                else
                    interpolateSingle(alpha, bindingA, resolvedObject, pose);
            }
        } else if (a != null) {
            for (int i = 0; i < a.entries.size(); i++) {
                FrameEntry binding = a.entries.get(i);

                if (binding == null)
                    continue;

                GameObject resolvedObject = binding.resolveObject(gameObject);

                if (resolvedObject != null)
                    interpolateSingle(alpha, binding, resolvedObject, pose);
            }
        } else if (b != null) {
            for (int i = 0; i < b.entries.size(); i++) {
                FrameEntry binding = b.entries.get(i);

                if (binding == null)
                    continue;

                GameObject resolvedObject = binding.resolveObject(gameObject);

                if (resolvedObject != null)
                    interpolateSingle(alpha, binding, resolvedObject, pose);
            }
        }
    }

    /**
     * Computes alpha the same way as applyBetween. When both keyframes are null it returns without
     * touching pose.
     */
    public void interpolateAt(final GameObject gameObject, final Keyframe a, final Keyframe b, final int frame, final Pose pose) {
        int max;
        Keyframe keyframeA;
        Keyframe keyframeB;
        float alpha;

        if (a != null && b != null) {
            max = a.frameTime;

            int diff = b.frameTime - max;
            int a2 = frame - max;

            keyframeA = a;
            keyframeB = b;
            alpha = a2 / (float) diff;
        } else if (a != null) {
            keyframeA = a;
            keyframeB = null;
            alpha = 0.0f;
        } else if (b != null) {
            keyframeA = null;
            keyframeB = b;
            alpha = 1.0f;
        } else {
            return;
        }

        interpolateKeyframes(gameObject, keyframeA, keyframeB, alpha, pose);
    }

    /**
     * Nulls are removed first, so the comparator never sees one. Exceptions from sorting are
     * printed, and the list may then keep its earlier order. Entries are sorted inside each
     * keyframe afterwards.
     */
    public void sortKeyframes() {
        ListUtils.removeNulls(keyframes);

        try {
            Collections.sort(keyframes, (o1, o2) -> compareKeyframes(o1, o2));
        } catch (NullPointerException | ConcurrentModificationException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < keyframes.size(); i++) {
            Keyframe keyframe = keyframes.get(i);

            keyframe.sortEntries();
        }
    }

    /**
     * Deep copy: properties and keyframes are copied through their own copy(), skipping nulls.
     * label and runtime are not carried over, and the new instance gets its own scratch vectors.
     */
    public Animation copy() {
        final Animation out = new Animation();
        out.path = this.path;
        out.fps = this.fps;
        out.positionScale = this.positionScale;
        out.duration = this.duration;
        out.playing = this.playing;
        out.time = this.time;
        out.speed = this.speed;
        out.looping = this.looping;
        out.ended = this.ended;

        if (this.animationProperties != null) {
            if (out.animationProperties != null) {
                out.animationProperties.clear();
            } else {
                out.animationProperties = new ArrayList<>();
            }

            for (int i = 0; i < this.animationProperties.size(); i++) {
                final AnimationProperty property = this.animationProperties.get(i);

                if (property != null)
                    out.animationProperties.add(property.copy());
            }
        } else {
            out.animationProperties = null;
        }

        out.keyframes.clear();

        for (int i = 0; i < this.keyframes.size(); i++) {
            final Keyframe keyframe = this.keyframes.get(i);

            if (keyframe != null)
                out.keyframes.add(keyframe.copy());
        }

        return out;
    }

    /**
     * Returns the part after the last slash: "anims/walk.anim" gives "walk.anim", and a path
     * without a slash is returned as is.
     */
    public String getFileName() {
        String file = path;

        if (file.contains("/"))
            file = path.substring(path.lastIndexOf("/") + 1);

        return file;
    }

    /**
     * The field must be assigned before updateProperties runs, because that calls
     * getOrCreateProperty, which calls back here and would recurse without end while the field is
     * still null.
     */
    public List<AnimationProperty> getAnimationProperties() {
        if (animationProperties == null) {
            animationProperties = new ArrayList<>();

            updateProperties();
        }

        return animationProperties;
    }

    /**
     * Flags are only ever set, never cleared, so an object whose position appears in even one
     * keyframe ends up with position true.
     */
    public void updateProperties() {
        for (int i = 0; i < keyframes.size(); i++) {
            final Keyframe keyframe = keyframes.get(i);

            if (keyframe != null) {
                for (int j = 0; j < keyframe.entries.size(); j++) {
                    final FrameEntry entry = keyframe.entries.get(j);

                    if (entry != null) {
                        AnimationProperty property = getOrCreateProperty(entry.objectUID);

                        if (!property.position) {
                            if ((entry.transform != null) && (entry.transform.position != null))
                                property.position = true;
                        }

                        if (!property.rotation) {
                            if ((entry.transform != null) && (entry.transform.rotation != null))
                                property.rotation = true;
                        }

                        if (!property.scale) {
                            if ((entry.transform != null) && (entry.transform.scale != null))
                                property.scale = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear search by uid; on a miss, a new property is appended with its constructor's default
     * flags.
     */
    public AnimationProperty getOrCreateProperty(Guid guid) {
        for (int i = 0; i < getAnimationProperties().size(); i++) {
            AnimationProperty property = animationProperties.get(i);

            if (property.objectUID.sameAs(guid))
                return property;
        }

        AnimationProperty property = new AnimationProperty(guid);
        // The field is non-null here because the getter in the loop above has already built it.
        animationProperties.add(property);

        return property;
    }

    /**
     * Collects, for each non-null keyframe, every entry for guid in list order. When a keyframe
     * has none and createMissing is true, the entry from createEntry is added instead, so each
     * keyframe contributes at least one.
     */
    public List<FrameEntry> getEntriesFor(Guid guid, boolean createMissing) {
        List<FrameEntry> entries = new LinkedList<>();

        for (int i = 0; i < keyframes.size(); i++) {
            Keyframe keyframe = keyframes.get(i);

            if (keyframe == null)
                continue;

            boolean added = false;

            for (int j = 0; j < keyframe.entries.size(); j++) {
                FrameEntry event = keyframe.entries.get(j);

                if (event == null)
                    continue;

                if (event.objectUID.sameAs(guid)) {
                    entries.add(event);
                    added = true;
                }
            }

            if (!added && createMissing)
                entries.add(keyframe.createEntry(guid));
        }

        return entries;
    }

    /**
     * Matches frameTime exactly. A new keyframe triggers a full sortKeyframes, keeping the order
     * that sampling and computeDuration rely on.
     */
    public Keyframe getOrCreateKeyframe(int frame) {
        for (int i = 0; i < keyframes.size(); i++) {
            Keyframe keyframe = keyframes.get(i);

            if (keyframe.frameTime == frame)
                return keyframe;
        }

        Keyframe out = new Keyframe(frame);
        keyframes.add(out);

        sortKeyframes();

        return out;
    }

    /**
     * Returns early when the entry has no transform or the object's transform is not ready. Only
     * channels with non-null values are written, and each goes back into the object's own
     * transform.
     */
    public final void applyEntry(final float alpha, final FrameEntry event, final GameObject gameObject) {
        if ((event.transform == null) || !gameObject.transform.isReady()) {
            return;
        }

        final com.valrerix.engine.Engines.Engine.Vector.Vector3 position = event.transform.position;

        if (position != null) {
            // Copies into scratch first so the keyframe's stored position is scaled without being
            // modified.
            this.scratchPosition.copySet(position);
            this.scratchPosition.scaleSelf(positionScale);

            // The object's current position is passed both as the fourth argument and as the
            // output, so the result is written in place.
            VectorUtils.lerpInto(this.scratchPosition, null, alpha, gameObject.transform.getPosition(), gameObject.transform.getPosition());
        }

        final com.valrerix.game.Engines.Engine.Quaternion.Quaternion rotation = event.transform.rotation;

        if (rotation != null)
            com.valrerix.game.Engines.Engine.Quaternion.QuaternionUtils.interpolate(rotation, null, alpha, gameObject.transform.getRotation(), gameObject.transform.getRotation());

        final com.valrerix.engine.Engines.Engine.Vector.Vector3 scale = event.transform.scale;

        if (scale != null)
            VectorUtils.lerpInto(scale, null, alpha, gameObject.transform.getScale(), gameObject.transform.getScale());

        // Rebuilds the transform once, after all three channels have been set.
        gameObject.transform.updateTransform();
    }

    /**
     * Pose version of interpolateTransforms: values go into a new PoseBone rather than the
     * object's transform. The bone is added only if at least one channel was set.
     */
    public final void interpolateEntries(final float alpha, final FrameEntry entryA, final GameObject gameObject, final FrameEntry entryB, final Pose pose) {
        if ((entryA.transform == null) || (entryB.transform == null) || !gameObject.transform.isReady())
            return;

        boolean changed = false;
        PoseBone bone = new PoseBone(gameObject);

        com.valrerix.engine.Engines.Engine.Vector.Vector3 positionA = entryA.transform.position;
        com.valrerix.engine.Engines.Engine.Vector.Vector3 positionB = entryB.transform.position;

        // Covers three cases: both positions, only B's, or only A's; when both are null,
        // bone.position stays null.
        if ((positionA != null) && (positionB != null)) {
            bone.position = new Vector3();

            this.scratchPosition.copySet(entryA.transform.position);
            this.scratchPosition.scaleSelf(positionScale);

            this.scratchPosition1.copySet(entryB.transform.position);
            this.scratchPosition1.scaleSelf(positionScale);

            VectorUtils.lerpInto(this.scratchPosition, this.scratchPosition1, alpha, gameObject.transform.getPosition(), bone.position);

            changed = true;
        } else if (((positionA == null)) && (positionB != null)) {
            bone.position = new Vector3();

            this.scratchPosition1.copySet(positionB);
            this.scratchPosition1.scaleSelf(positionScale);

            VectorUtils.lerpInto(null, this.scratchPosition1, alpha, gameObject.transform.getPosition(), bone.position);

            changed = true;
        } else if ((positionA != null) && (positionB == null)) {
            bone.position = new Vector3();

            this.scratchPosition.copySet(positionA);
            this.scratchPosition.scaleSelf(positionScale);

            VectorUtils.lerpInto(this.scratchPosition, null, alpha, gameObject.transform.getPosition(), bone.position);

            changed = true;
        }

        // Either side may be null here; the null side is handed to the interpolate utility as is.
        if ((entryA.transform.rotation != null) || (entryB.transform.rotation != null)) {
            bone.rotation = new Quaternion();

            QuaternionUtils.interpolate(entryA.transform.rotation, entryB.transform.rotation, alpha, gameObject.transform.getRotation(), bone.rotation);

            changed = true;
        }

        if ((entryA.transform.scale != null) || (entryB.transform.scale != null)) {
            bone.scale = new Vector3();

            VectorUtils.lerpInto(entryA.transform.scale, entryB.transform.scale, alpha, gameObject.transform.getScale(), bone.scale);

            changed = true;
        }

        // Called even though nothing above wrote to the object's transform.
        gameObject.transform.updateTransform();

        if (changed)
            pose.putBone(gameObject, bone);
    }

    /**
     * Same channel rules as interpolateEntries, but each result is written straight into the
     * object's transform.
     */
    public final void interpolateTransforms(final float alpha, final FrameEntry entryA, final GameObject gameObject, final FrameEntry entryB) {
        if ((entryA.transform == null) || (entryB.transform == null) || !gameObject.transform.isReady())
            return;

        com.valrerix.engine.Engines.Engine.Vector.Vector3 positionA = entryA.transform.position;
        com.valrerix.engine.Engines.Engine.Vector.Vector3 positionB = entryB.transform.position;

        if ((positionA != null) && (positionB != null)) {
            this.scratchPosition.copySet(entryA.transform.position);
            this.scratchPosition.scaleSelf(positionScale);

            this.scratchPosition1.copySet(entryB.transform.position);
            this.scratchPosition1.scaleSelf(positionScale);

            VectorUtils.lerpInto(this.scratchPosition, this.scratchPosition1, alpha, gameObject.transform.getPosition(), gameObject.transform.getPosition());
        } else if ((positionA == null) && (positionB != null)) {
            this.scratchPosition1.copySet(positionB);
            this.scratchPosition1.scaleSelf(positionScale);

            VectorUtils.lerpInto(null, this.scratchPosition1, alpha, gameObject.transform.getPosition(), gameObject.transform.getPosition());
        } else if ((positionA != null) && (positionB == null)) {
            this.scratchPosition.copySet(positionA);
            this.scratchPosition.scaleSelf(positionScale);

            VectorUtils.lerpInto(this.scratchPosition, null, alpha, gameObject.transform.getPosition(), gameObject.transform.getPosition());
        }

        if ((entryA.transform.rotation != null) || (entryB.transform.rotation != null)) {
            QuaternionUtils.interpolate(entryA.transform.rotation, entryB.transform.rotation, alpha, gameObject.transform.getRotation(), gameObject.transform.getRotation());
        }

        if ((entryA.transform.scale != null) || (entryB.transform.scale != null)) {
            VectorUtils.lerpInto(entryA.transform.scale, entryB.transform.scale, alpha, gameObject.transform.getScale(), gameObject.transform.getScale());
        }

        gameObject.transform.updateTransform();
    }

    /**
     * Single-entry Pose path: each non-null channel is interpolated against the object's current
     * value into the bone, which is added only if something was set.
     */
    public final void interpolateSingle(final float alpha, final FrameEntry entry, final GameObject gameObject, final Pose pose) {
        if ((entry.transform == null) || !gameObject.transform.isReady())
            return;

        boolean changed = false;
        PoseBone bone = new PoseBone(gameObject);

        com.valrerix.engine.Engines.Engine.Vector.Vector3 position = entry.transform.position;

        if (position != null) {
            bone.position = new Vector3();
            this.scratchPosition.copySet(entry.transform.position);
            this.scratchPosition.scaleSelf(positionScale);

            VectorUtils.lerpInto(this.scratchPosition, null, alpha, gameObject.transform.getPosition(), bone.position);

            changed = true;
        }

        if (entry.transform.rotation != null) {
            bone.rotation = new Quaternion();

            QuaternionUtils.interpolate(entry.transform.rotation, null, alpha, gameObject.transform.getRotation(), bone.rotation);

            changed = true;
        }

        if (entry.transform.scale != null) {
            bone.scale = new Vector3();

            VectorUtils.lerpInto(entry.transform.scale, null, alpha, gameObject.transform.getScale(), bone.scale);

            changed = true;
        }

        gameObject.transform.updateTransform();

        if (changed)
            pose.putBone(gameObject, bone);
    }
}
