/*
 * Holds a keyframe animation built in the editor and applies it to a hierarchy of game objects.
 * Each keyframe carries per-object transform entries keyed by a UID. setFrame picks the two
 * keyframes around a frame number, calculateProgression turns the frame into a blend fraction, and
 * interpolateValues pushes position, rotation and scale into the matching objects found under a
 * root object. A lazily built list of AnimationProperty records tracks which channels each object
 * animates; it drives both the inspector rows from getPropertiesEntries and the remove methods
 * those rows call. Playback state lives in plain transient flags, and static script bindings
 * expose speed, the playback methods and a no-argument constructor.
 */
package com.valrerix.engine.Engines.Engine.VOS.Animation;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.CustomViewCallbacks;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.VOS.Quaternion.QuaternionUtils;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.VOS.Vector.Vector3.VectorUtils;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FileGUID;
import com.valrerix.engine.Utils.ImageUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;

public class Animation implements Serializable
{
    /**
     * insertKeyFrame keeps these sorted by ascending frameTime, and both setFrame and getLength
     * depend on that order. Null elements are skipped by the sampling and editing loops.
     */
    @Expose
    public List<Keyframe> frames;

    @Expose
    public FileGUID fg;

    /**
     * Current playback position. play and stop reset it to 0, while playInLoop leaves it as it is.
     */
    public transient float frameTime = 0;

    /**
     * File location used to save is as a UTILFile
     */
    public transient String file;
    public transient boolean playing =false;
    /**
     * Starts at 1; scripts can set it through the speed binding from either an int or a float.
     */
    public transient float speed = 1;
    public transient boolean loop = false;

    /**
     * Cache for getLength. It only changes when getLength(true) sees at least one keyframe, so
     * with no keyframes it keeps its last value, which is 0 for a fresh instance.
     */
    private transient int length;

    public Animation()
    {
        // Starts with an empty, mutable list so insertKeyFrame and the loops below work without a
        // null check.
        frames = new ArrayList<Keyframe>();
    }

    public Animation(List<Keyframe> frames) {
        // Stores the caller's list itself rather than a copy, so later edits through either
        // reference are seen by both.
        this.frames = frames;
    }

    /**
     * Poses the objects for an integer frame by finding the first non-null keyframe at or after
     * that frame and blending from its predecessor. If the frame lies beyond the last keyframe,
     * the loop finds nothing and the objects keep their current transforms. For example, with
     * keyframes at 0, 10 and 20, frame 15 stops the loop at index 2 and blends keyframe 10 into
     * keyframe 20.
     */
    public void setFrame(GameObject defaultGameObject, int frame)
    {
        if(defaultGameObject == null || defaultGameObject.transform == null) return;

        if(frames == null || frames.size() <= 0) return;

        Keyframe keyFrame = null;

        for (int i = 0; i < frames.size(); i++)
        {
            keyFrame = frames.get(i);
            if(keyFrame == null) continue;

            if(keyFrame.frameTime >= frame)
            {
                if(i > 0)
                {
                    // The predecessor itself may be a null element. In that case
                    // calculateProgression falls back to applying keyFrame alone at progression 1.
                    calculateProgression(defaultGameObject, frames.get(i - 1), keyFrame, frame);
                }
                else
                {
                    // At or before the first keyframe there is no predecessor, so the first two
                    // keyframes are used instead. With frame 0 and keyframes at 0 and 10, the
                    // progression is (0 - 0) / (10 - 0) = 0.
                    if(frames.size() >= 2)
                    {
                        calculateProgression(defaultGameObject, frames.get(0), frames.get(1), frame);
                    }
                    else
                    {
                        // A lone keyframe is passed as the previous key with no next key, which
                        // makes calculateProgression apply it at progression 0.
                        calculateProgression(defaultGameObject, frames.get(0), null, frame);
                    }
                }

                // Only the first keyframe that matches is used; later ones are never examined.
                return;
            }
        }
    }


    public void removeObjectProperty(String dGUID) {
        // If several properties share the UID, matchIndex ends at the last match and only that
        // one is removed.
        int matchIndex = -1;
        for (int i = 0; i < getProperties().size(); i++) {
            AnimationProperty property = getProperties().get(i);
            if (property.objectUID.equals(dGUID)) {
                matchIndex = i;
            }
        }

        if (matchIndex > -1) {
            getProperties().remove(matchIndex);
        }

        // The second pass strips this object's entries out of every keyframe, so no sampled data
        // outlives the removed property.
        for (Keyframe keyframe : frames) {
            if (keyframe == null) continue;
            // Indices are collected first because removing during the for-each would throw
            // ConcurrentModificationException.
            List<Integer> del = new ArrayList<>();
            int i = 0;

            for (FrameEntry e : keyframe.entryList) {
                if (e != null && e.objectUID.equals(dGUID)) {
                    del.add(i);
                }
                i++;
            }
            if (del.size() > 0) {
                // Removing from the highest index down keeps the earlier collected indices
                // pointing at the same entries. The (int) cast selects List.remove(int index)
                // instead of remove(Object), which would search for an Integer element.
                for (int j = del.size() - 1; j >= 0; j--) {
                    keyframe.entryList.remove((int) del.get(j));
                }
            }
        }
    }

    /**
     * Turns off the position channel for one object by clearing its property flag and nulling the
     * position in every matching entry. Clearing the data matters, because generateProperties
     * switches the flag back on whenever it meets an entry with a non-null position.
     */
    public void removePositionProperty(String dGUID) {
        for (AnimationProperty a : getProperties()) {
            if (a.objectUID.equals(dGUID)) {
                a.position = false;
            }
        }

        for (Keyframe keyframe : frames) {
            if (keyframe == null) continue;

            for (FrameEntry e : keyframe.entryList) {
                if (e == null) continue;
                if (e.objectUID.equals(dGUID) && e.transform != null) {
                    e.transform.position = null;
                }
            }
        }
    }

    /**
     * Rotation counterpart of removePositionProperty. Nulling every matching rotation is what
     * stops generateProperties from setting the flag again.
     */
    public void removeRotationProperty(String dGUID) {
        for (AnimationProperty a : getProperties()) {
            if (a.objectUID.equals(dGUID)) {
                a.rotation = false;
            }
        }
        for (Keyframe keyframe : frames) {
            if (keyframe == null) continue;

            for (FrameEntry e : keyframe.entryList) {
                if (e == null) continue;
                if (e.objectUID.equals(dGUID)) {
                    e.transform.rotation = null;
                }
            }
        }
    }

    /**
     * Scale counterpart of removePositionProperty. Nulling every matching scale is what stops
     * generateProperties from setting the flag again.
     */
    public void removeScaleProperty(String dGUID) {
        for (AnimationProperty a : getProperties()) {
            if (a.objectUID.equals(dGUID)) {
                a.scale = false;
            }
        }
        for (Keyframe keyframe : frames) {
            if (keyframe == null) continue;

            for (FrameEntry e : keyframe.entryList) {
                if (e == null) continue;
                if (e.objectUID.equals(dGUID)) {
                    e.transform.scale = null;
                }
            }
        }
    }


    /**
     * Turns a frame number into the blend fraction (frame - previous) / (next - previous). The
     * next key's time is cast to float so the division is not integer division; for example, keys
     * at 10 and 20 with frame 15 give 5 / 10.0 = 0.5. With a previous key only, that key is
     * applied at 0. With a next key only, that key is applied at 1. With neither, nothing happens.
     */
    public void calculateProgression(GameObject gameObject, Keyframe previusKey, Keyframe keyFrame, int frame)
    {
        if(previusKey != null && keyFrame != null)
        {
            interpolateValues(gameObject, previusKey, keyFrame, (frame - previusKey.frameTime) / (((float) keyFrame.frameTime) - previusKey.frameTime) );

        } else if (previusKey != null)
        {
            interpolateValues(gameObject, previusKey, null, 0
            );
        } else if(keyFrame != null)
        {
            interpolateValues(gameObject, null, keyFrame, 1);
        }
    }

    /**
     * Applies keyframe data to the objects under defaultGameObject, resolving each entry's
     * objectUID through ObjectUtils.findAnyDGUID and skipping entries whose object is not found.
     * When both keys are given, the loop is driven by the previous key's entries. An object that
     * appears only in the later key is therefore not touched on that call.
     */
    public void interpolateValues(GameObject defaultGameObject, Keyframe previusKey, Keyframe keyFrame, float progression)
    {

        GameObject objEntry = null;

        if(previusKey != null && keyFrame != null )
        {

            /**
             * Itirando sobre os objetos existente na animação, o costatizando se a tramsformação deles era corentde
             */
            for (FrameEntry entry : previusKey.entryList)
            {
                if (entry == null) continue;

                objEntry = ObjectUtils.findAnyDGUID(defaultGameObject, entry.objectUID);
                if (objEntry == null) continue;

                // Whether this object also has an entry in the next key decides between a
                // two-sided blend and applying the previous entry on its own.
                FrameEntry nextEntry = keyFrame.getFrameEntryByGUID(entry.objectUID);

                if(nextEntry != null)
                {
                    interpolateBetween(progression, entry, objEntry, nextEntry);

                }else
                {
                    setFrom(progression, entry, objEntry);

                }

            }


        }
        else if(previusKey != null)
        {
            for (FrameEntry entry : previusKey.entryList)
            {
                if (entry == null) continue;
                objEntry = ObjectUtils.findAnyDGUID(defaultGameObject, entry.objectUID);
                if(objEntry == null) continue;

                setFrom(progression, entry, objEntry);

            }

        }
        else if(keyFrame != null)
        {
            for (FrameEntry entry : keyFrame.entryList)
            {
                if (entry == null) continue;
                objEntry = ObjectUtils.findAnyDGUID(defaultGameObject, entry.objectUID);
                if(objEntry == null) continue;

                setFrom(progression, entry, objEntry);

            }
        }
    }

    /**
     * Blends a channel only when both entries hold it; a channel present on just one side leaves
     * the object's value untouched. The object's current vector or quaternion is passed as both of
     * the last two arguments of the interpolate helpers.
     */
    private void interpolateBetween(float progression, FrameEntry entry, GameObject objEntry, FrameEntry nextEntry) {
        if(entry.transform != null && nextEntry.transform != null)
        {
            if(entry.transform.position != null && nextEntry.transform.position != null)
            {
                VectorUtils.interpolate(entry.transform.position, nextEntry.transform.position, progression, objEntry.transform.getPosition(), objEntry.transform.getPosition());

            }

            if(entry.transform.rotation != null && nextEntry.transform.rotation != null)
            {
                QuaternionUtils.interpolate(entry.transform.rotation, nextEntry.transform.rotation, progression, objEntry.transform.getRotation(), objEntry.transform.getRotation());

            }

            if(entry.transform.scale != null && nextEntry.transform.scale != null)
            {
                VectorUtils.interpolate(entry.transform.scale, nextEntry.transform.scale, progression, objEntry.transform.getScale(), objEntry.transform.getScale());

            }
        }

    }

    /**
     * One-sided variant: each non-null channel of the entry goes to the interpolate helpers with
     * null as the other end. The caller's progression is used: 0 for a previous-only key, 1 for a
     * next-only key, or the computed fraction when the next key lacks this object.
     */
    private void setFrom(float progression, FrameEntry entry, GameObject objEntry)
    {
        if(entry.transform != null )
        {
            if(entry.transform.position != null)
            {
                VectorUtils.interpolate(entry.transform.position, null, progression, objEntry.transform.getPosition(), objEntry.transform.getPosition());

            }

            if(entry.transform.rotation != null)
            {
                QuaternionUtils.interpolate(entry.transform.rotation, null, progression, objEntry.transform.getRotation(), objEntry.transform.getRotation());

            }

            if(entry.transform.scale != null)
            {
                VectorUtils.interpolate(entry.transform.scale, null, progression, objEntry.transform.getScale(), objEntry.transform.getScale());

            }
        }
    }

    public int getLength()
    {
        return getLength(true);
    }

    /**
     * The length is the last keyframe's frameTime, which is the largest only because
     * insertKeyFrame keeps frames sorted; keyframes at 0, 10 and 25 give 25. Passing false returns
     * the cached value without reading frames.
     */
    public int getLength(boolean calculate)
    {
        if(calculate)
        {
            if(frames == null || frames.size() <= 0) return length;
            length = frames.get(frames.size() - 1).frameTime;

        }

        return length;
    }

    /**
     * Per-object channel flags. They are serialized with the keyframes but rebuilt from them
     * whenever the field is null.
     */
    @Expose
    public List<AnimationProperty> properties;


    public  List<AnimationProperty> getProperties()
    {
        // The list is assigned before generateProperties runs because generateProperties calls
        // back here through getProperty. With the field still null, that call would recurse
        // without end.
        if(properties == null)
        {
            properties = new LinkedList<>();
            generateProperties();
        }

        return properties;
    }

    /**
     * Walks every entry and registers its object through getProperty. A channel flag turns on at
     * the first entry holding that channel, and later entries missing it are given a default
     * Vector3 or Quaternion. Entries met before that first one are not filled in the same pass.
     * For example, with entry A lacking position followed by entry B holding it, only B sets the
     * flag, and a second call fills A.
     */
    public void generateProperties()
    {

        for (Keyframe keyframe : frames)
        {
            if(keyframe == null) continue;

            for (FrameEntry entry : keyframe.entryList)
            {
                if(entry == null) continue;

                AnimationProperty animationProperty = getProperty(entry.objectUID);

                if(!animationProperty.position)
                {
                    if(entry.transform != null && entry.transform.position != null) animationProperty.position = true;
                }
                else
                {
                    if(entry.transform != null && entry.transform.position == null) entry.transform.position = new Vector3();
                }

                if(!animationProperty.rotation)
                {
                    if(entry.transform != null && entry.transform.rotation != null) animationProperty.rotation = true;
                }
                else
                {
                    if(entry.transform != null && entry.transform.rotation == null) entry.transform.rotation = new Quaternion();
                }

                if(!animationProperty.scale)
                {
                    if(entry.transform != null && entry.transform.scale != null) animationProperty.scale = true;
                }
                else
                {
                    if(entry.transform != null && entry.transform.scale == null) entry.transform.scale = new Vector3();
                }
            }
        }
    }

    /**
     * Linear search by UID. When nothing matches, it creates and appends a new property, so it
     * never returns null.
     */
    public AnimationProperty getProperty(String dGUID)
    {
        for (AnimationProperty a : getProperties())
        {
            if(a.objectUID.equals(dGUID)) return a;
        }

        AnimationProperty animationProperty = new AnimationProperty(dGUID);
        getProperties().add(animationProperty);

        return animationProperty;

    }


    /**
     * Returns every entry for the UID across all non-null keyframes, in keyframe order; a keyframe
     * holding duplicates contributes each one. With createIfNull, each keyframe without a match
     * asks insertFrameEntryByGUID for an entry and adds what it returns, so the list then has at
     * least one element per non-null keyframe.
     */
    public List<FrameEntry> getAllFrameEntryFromGUID(String dGUID, boolean createIfNull)
    {
        List<FrameEntry> frameEntries = new LinkedList<>();

        boolean notNull;

        for (Keyframe key : frames)
        {
            if(key == null) continue;

            notNull = false;

            for (FrameEntry entry : key.entryList)
            {
                if(entry == null) continue;

                if(entry.objectUID.equals(dGUID))
                {
                    frameEntries.add(entry);
                    notNull = true;
                }
            }

            if(!notNull && createIfNull)
            {
                FrameEntry frameEntry = key.insertFrameEntryByGUID(dGUID);
                frameEntries.add(frameEntry);
            }

        }

        return frameEntries;
    }

    public void dump() {
        for (Keyframe keyframe : frames) {
            keyframe.logDump();
        }
    }

    /**
     * Returns the existing keyframe when one already sits at frameTime, so this method never adds
     * a second keyframe for the same time. Otherwise it appends a new key and re-sorts by time.
     * For example, with frames at 0, 10 and 20, inserting 15 appends it at the end, sorts to 0,
     * 10, 15, 20, and returns the new key.
     */
    public Keyframe insertKeyFrame(int frameTime)
    {
        if(frames == null) frames = new ArrayList<>();

        for (Keyframe keyFrame: frames)
        {
            if(keyFrame.frameTime == frameTime)
            {
                return keyFrame;
            }
        }

        Keyframe key = new Keyframe(frameTime);
        frames.add(key);

        // Sorting errors are swallowed; the new key stays in the list and is returned even if the
        // order could not be restored.
        try
        {
            Collections.sort(frames, new Comparator<Keyframe>()
            {
                @Override
                public int compare(Keyframe o1, Keyframe o2)
                {
                    return Float.compare(o1.frameTime, o2.frameTime);

                }
            });
        }
        catch (NullPointerException | ConcurrentModificationException | IndexOutOfBoundsException e){}

        return key;
    }



    /**
     * Builds the animation editor's inspector rows. A note row comes first, then, for each
     * property whose object resolves under defaultGameObject, a header row with the object's name
     * followed by one indented row per enabled channel. Each row's delete button calls the
     * matching remove method and then Core.eventListeners.core2AE.refresh(). Properties whose
     * object cannot be found produce no rows.
     */
    public  List<InsEntry> getPropertiesEntries(final Context context, final GameObject defaultGameObject)
    {
        List<InsEntry> list = new LinkedList<>();
        if(context == null || defaultGameObject == null) return list;

        list.add(new InsEntry(context.getResources().getString(R.string.activity_ae_tlpnote), 16));

        // Running this on every build fills defaults into entries that an earlier pass reached
        // before their channel flag was set. It also registers objects added to keyframes since
        // the last build.
        generateProperties();

        for (final AnimationProperty a : getProperties())
        {
            final GameObject guidObj = ObjectUtils.findAnyDGUID(defaultGameObject , a.objectUID);
            if(guidObj == null || guidObj.transform == null) continue;

            list.add(new InsEntry(new CustomViewCallbacks() {

                @Override
                public void onCreate(View bin, final Context context, InsEntry entry) {


                    LinearLayout left = bin.findViewById(R.id.leftspace);
                    // Indent level 0 keeps object rows flush left, while the channel rows below
                    // use level 1.
                    setLeftSpace(left, context, 0);

                    TextView name = bin.findViewById(R.id.name);
                    if(name != null) name.setText(guidObj.transform.name);


                    ImageView delete = bin.findViewById(R.id.remove);

                    if (delete != null)
                    {

                        delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();

                                removeObjectProperty(a.objectUID);

                                Core.eventListeners.core2AE.refresh();
                            }
                        });

                    }
                    else
                    {
                        System.out.println("AAnimation editor bin is null ");
                    }

                }
            }, R.layout.inspector_ae_atlproperties, null));


            if(a.position)
            {
                list.add(new InsEntry(new CustomViewCallbacks() {

                    @Override
                    public void onCreate(View bin, final Context context, InsEntry entry)
                    {

                        LinearLayout left = bin.findViewById(R.id.leftspace);
                        setLeftSpace(left, context, 1);

                        ImageView icon = bin.findViewById(R.id.icon);
                        ImageUtils.setFromResources(icon, R.drawable.axis_position, context);

                        TextView name = bin.findViewById(R.id.name);
                        if(name != null) name.setText("position");

                        ImageView delete = bin.findViewById(R.id.remove);
                        if (delete != null) {

                            delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();

                                    removePositionProperty(a.objectUID);

                                    Core.eventListeners.core2AE.refresh();
                                }
                            });

                        }

                    }
                }, R.layout.inspector_ae_atlproperties, null));
            }

            if(a.rotation)
            {
                list.add(new InsEntry(new CustomViewCallbacks() {

                    @Override
                    public void onCreate(View bin, final Context context, InsEntry entry)
                    {
                        LinearLayout left = bin.findViewById(R.id.leftspace);
                        setLeftSpace(left, context, 1);

                        ImageView icon = bin.findViewById(R.id.icon);
                        ImageUtils.setFromResources(icon, R.drawable.axis_rotation, context);

                        TextView name = bin.findViewById(R.id.name);
                        if(name != null) name.setText("rotation");

                        ImageView delete = bin.findViewById(R.id.remove);
                        if (delete != null)
                        {

                            delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();

                                    removeRotationProperty(a.objectUID);

                                    Core.eventListeners.core2AE.refresh();
                                }
                            });

                        }
                    }
                }, R.layout.inspector_ae_atlproperties, null));
            }

            if(a.scale)
            {
                list.add(new InsEntry(new CustomViewCallbacks() {

                    @Override
                    public void onCreate(View bin, final Context context, InsEntry entry)
                    {
                        LinearLayout left = bin.findViewById(R.id.leftspace);
                        setLeftSpace(left, context, 1);

                        ImageView icon = bin.findViewById(R.id.icon);
                        ImageUtils.setFromResources(icon, R.drawable.axis_scale, context);

                        TextView name = bin.findViewById(R.id.name);
                        if(name != null) name.setText("scale");

                        ImageView delete = bin.findViewById(R.id.remove);
                        if (delete != null)
                        {

                            delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();

                                    removeScaleProperty(a.objectUID);

                                    Core.eventListeners.core2AE.refresh();
                                }
                            });

                        }
                    }
                }, R.layout.inspector_ae_atlproperties, null));
            }
        }


        return list;
    }

    /**
     * Sets the indent width to value times the wo_object_height dimension in pixels: 0 collapses
     * it, 1 gives one unit of indent. The cast requires the left view's parent to be a
     * LinearLayout.
     */
    private void setLeftSpace(LinearLayout left, Context context, int value) {
        if(left != null)
        {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) left.getLayoutParams();
            p.width = (context.getResources().getDimensionPixelSize(R.dimen.wo_object_height) * value);
        }
    }

    /**
     * Returns the part of file after the last '/', so "anims/walk.anim" gives "walk.anim" and a
     * path without '/' comes back unchanged. file must be set first.
     */
    public String getName()
    {
        String result = file;
        if(result.contains("/"))
        {
            result = result.substring(result.lastIndexOf("/") + 1);
        }

        return result;
    }
    public String getFile()
    {
        return file;
    }

    //ACTIONS
    public void play()
    {
        // Always restarts from frame 0 and clears any loop flag set earlier.
        frameTime = 0;
        playing = true;
        loop = false;
    }

    public void playInLoop()
    {
        // Unlike play, this keeps frameTime, so looping continues from the current position.
        playing = true;
        loop = true;
    }

    public void stop()
    {
        playing = false;
        loop = false;
        frameTime = 0;
    }

    public void stopLoop()
    {
        // Only the loop flag changes; playing stays true.
        loop = false;
    }

    public void setSpeed(float speed)
    {
        this.speed = speed;
    }

    public boolean isPlaying()
    {
        return playing;
    }

    public boolean isLoop()
    {
        return loop;
    }



    public String toJson()
    {
        // Serializes with the shared builder from Core.classExporter; Gson skips the transient
        // fields.
        return Core.classExporter.getBuilder().toJson(this);
    }

    /**
     * Lazily created runtime wrapper, cached so repeated calls return the same object for this
     * animation.
     */
    JAVARuntime.Animation run;

    public JAVARuntime.Animation toJAVARuntime()
    {
        if(run == null) run = new JAVARuntime.Animation(this);
        return run;
    }


    /**
     * Script bindings built by initInterpreteList; this stays null until that method runs.
     */
    public static CD[] dictionary;

    /**
     * Registers the speed field and the playback callers for node scripts, then rebuilds the
     * constructor list. Each playback caller returns a Boolean variable: true when it reached a
     * non-null animation, false after logging an error. isPlaying and isLoop instead return the
     * flag itself.
     */
    public static void initInterpreteList()
    {
        List<CD> list = new ArrayList<>();

        list.add(new CD("speed", Variable.Type.Float, new CDInterface() {
            @Override
            public Variable get(ObjectScripts o, Variable parent) {
                // The getter returns null after logging when the parent is not an Animation
                // variable or wraps no animation.
                if(parent.type == Variable.Type.Animation)
                {
                    if(parent.animation_value != null)
                    {
                        return new Variable("_nv", parent.animation_value.speed);
                    }
                    else
                    {
                        Core.console.LogError("Trying to call speed on a null Animation");
                    }
                }
                else
                {
                    Core.console.LogError("INVALID VARIABLE TYPE " + parent.type + " Expected " + Variable.Type.Animation);
                }
                return null;
            }

            @Override
            public void set(ObjectScripts o, Variable parent, Variable value) {
                if(parent != null && value != null)
                {
                    if(parent.animation_value != null)
                    {
                        // Speed accepts Float or Int; an int such as 2 is widened to 2.0f, and any
                        // other type is logged and ignored.
                        if(value.type == Variable.Type.Float)
                        {
                            parent.animation_value.speed = value.float_value;
                        }
                        else if(value.type == Variable.Type.Int)
                        {
                            parent.animation_value.speed = value.int_value;
                        }
                        else
                        {
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( int/float ) Provided type ( " + value.type + " )");
                        }

                    }
                    else
                    {
                        Core.console.LogError("Trying to call speed on a null Animation");
                    }

                }
                else
                {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        //CALLERS

        list.add(new CD(new Caller("play()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {

                if (pl.getParent() != null) {

                    if (pl.getParent().animation_value != null)
                    {
                        pl.getParent().animation_value.play();
                        return new Variable("", true);
                    }
                    else
                    {
                        Core.console.LogError("NS Error: trying to play() on a null Animation.");
                    }
                }
                else
                {
                    Core.console.LogError("NS Error: trying to play() on a null Animation.");
                }

                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));

        list.add(new CD(new Caller("playInLoop()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {

                if (pl.getParent() != null)
                {

                    if (pl.getParent().animation_value != null)
                    {
                        pl.getParent().animation_value.playInLoop();
                        return new Variable("", true);
                    }
                    else
                    {
                        Core.console.LogError("NS Error: trying to playInLoop() on a null Animation.");
                    }
                }
                else
                {
                    Core.console.LogError("NS Error: trying to playInLoop() on a null Animation.");
                }

                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));

        list.add(new CD(new Caller("stop()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {

                if (pl.getParent() != null) {

                    if (pl.getParent().animation_value != null)
                    {
                        pl.getParent().animation_value.stop();
                        return new Variable("", true);
                    }
                    else
                    {
                        Core.console.LogError("NS Error: trying to stop() on a null Animation.");
                    }
                }
                else
                {
                    Core.console.LogError("NS Error: trying to stop() on a null Animation.");
                }

                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));

        list.add(new CD(new Caller("stopLoop()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {

                if (pl.getParent() != null) {

                    if (pl.getParent().animation_value != null)
                    {
                        pl.getParent().animation_value.stopLoop();
                        return new Variable("", true);
                    }
                    else
                    {
                        Core.console.LogError("NS Error: trying to stopLoop() on a null Animation.");
                    }
                }
                else
                {
                    Core.console.LogError("NS Error: trying to stopLoop() on a null Animation.");
                }

                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));

        list.add(new CD(new Caller("isPlaying()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {

                if (pl.getParent() != null) {

                    if (pl.getParent().animation_value != null)
                    {
                        return new Variable("", pl.getParent().animation_value.isPlaying());
                    }
                    else
                    {
                        Core.console.LogError("NS Error: trying to isPlaying() on a null Animation.");
                    }
                }
                else
                {
                    Core.console.LogError("NS Error: trying to isPlaying() on a null Animation.");
                }

                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));

        list.add(new CD(new Caller("isLoop()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {

                if (pl.getParent() != null) {

                    if (pl.getParent().animation_value != null)
                    {
                        return new Variable("", pl.getParent().animation_value.isLoop());
                    }
                    else
                    {
                        Core.console.LogError("NS Error: trying to isLoop() on a null Animation.");
                    }
                }
                else
                {
                    Core.console.LogError("NS Error: trying to isLoop() on a null Animation.");
                }

                return new Variable("", false);
            }
        }, 0, Variable.Type.Boolean)));

        CD[] interpreteArray = new CD[list.size()];
        dictionary = list.toArray(interpreteArray);

        // Calling initInterpreteList therefore also replaces constructors with a fresh list.
        getConstructors();
    }

    public static List<CD> constructors;

    /**
     * Builds the single "Animation()" constructor for scripts. It yields a fresh Animation only
     * when invoked with a New-typed parent, and null otherwise.
     */
    public static void getConstructors()
    {
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("Animation()", new CallerInterface() {
            @Override
            public Variable call(CallerPL pl) {

                if (pl.getParent() != null && pl.getParent().type == Variable.Type.New)
                {
                    return new Variable("", new Animation());
                }
                else return null;
            }
        }, 0, Variable.Type.Animation)));

    }

}
