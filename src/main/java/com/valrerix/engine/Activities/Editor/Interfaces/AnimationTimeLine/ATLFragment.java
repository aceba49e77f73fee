/*
 * Shows a horizontal time line of animation frames and writes object transform edits into the key
 * frame at the selected frame. The editor core reaches it through the listener set in
 * onCreateView: loadAnimation rebuilds the frame list, and move, rotate and scale events pass
 * through getCurrentKeyFrame and a FrameEntry for the object into the store methods. fullList
 * holds one ATLKeyFrame per frame number. It starts at frames 0 to 99 and grows by ten as
 * scrolling nears its end; the adapter shows it and reports taps back through Callbacks. The play,
 * reverse and stop buttons drive the shared editor animation, and a handler loop keeps the
 * selected cell on the playing frame until breakLoop is set.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.AnimationTimeLine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Components.EventListeners.Core2ATL;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.engine.Engines.Engine.VOS.Animation.FrameEntry;
import com.valrerix.engine.Engines.Engine.VOS.Animation.Keyframe;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.SBoneTransform;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;

public class ATLFragment extends Fragment {

    /**
     * fullList is indexed by frame number, because createKeyframes and loadMore only append cells
     * with consecutive times starting at 0.
     */
    private List<ATLKeyFrame> animationFrames, fullList;
    private RecyclerView recyclerView;
    private ATLAdapter adapter;
    private TextView selectAnimationM;
    private Context context;

    /**
     * breakLoop asks the loop in startLooping to stop at its next tick. loopRunning stays true
     * while that loop still reposts itself, so another start only clears breakLoop instead of
     * posting a second loop.
     */
    boolean breakLoop = false;
    boolean loopRunning = false;
    /**
     * Milliseconds between loop ticks; 33 gives about 30 updates a second.
     */
    int refreshKeyframeDelay = 33;
    ImageView reverse_fore, stop_fore, play_fore;
    private Animation animation;

    /**
     * Frame number picked in the time line; -1 until the first createKeyframes sets it to 0.
     * createKeyFrame() and getCurrentKeyFrame place new key frames here.
     */
    private int selectedFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_animation_timeline, container, false);
        context = getContext();

        // An adapter kept from an earlier view is destroyed, so setList builds a new one bound to
        // this view's RecyclerView.
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }

        // Reset so the next createKeyframes selects frame 0 again and adopts any key frame there
        // as the current one.
        selectedFrame = -1;

        recyclerView = v.findViewById(R.id.recycler);


        // Replaces the core's listener with one bound to this fragment. loadAnimation and the
        // object events post their work to the UI thread, while exit and createKeyFrame run on the
        // caller's thread.
        Core.eventListeners.core2ATL = new Core2ATL() {
            @Override
            public void loadAnimation(Animation animation) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {

                        // A null animation is ignored, leaving the previous time line in place.
                        if (animation != null) {
                            ATLFragment.this.animation = animation;

                            // Cleared first because createKeyframes appends; without this every
                            // frame would be listed twice.
                            if (fullList != null) fullList.clear();
                            createKeyframes();

                            if (selectAnimationM != null) {
                                selectAnimationM.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

            @Override
            public void exit() {
                // Empties the frame list and shows the select-animation prompt again; the loaded
                // animation field is left as it is.
                if (fullList != null) fullList.clear();

                if (selectAnimationM != null) {
                    selectAnimationM.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public Keyframe createKeyFrame(int frame) {
                return insertKeyFrame(frame);
            }

            @Override
            public Keyframe createKeyFrame() {
                return insertKeyFrame(selectedFrame);
            }

            @Override
            public void onObjectRotate(final GameObject object) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        // Edits are recorded only in animation editor mode with an animation
                        // loaded. They go to the current key frame, which is created at the
                        // selected frame if none is set.
                        if (animation != null && Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.AnimationEditor) {
                            FrameEntry entry = getFrameEntryFromObjectInKeyFrame(getCurrentKeyFrame(), object);
                            storeRotation(entry, object.transform.getRotation());
                        }
                    });
                }
            }

            @Override
            public void onObjectMove(final GameObject object) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        if (animation != null && Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.AnimationEditor) {
                            FrameEntry entry = getFrameEntryFromObjectInKeyFrame(getCurrentKeyFrame(), object);
                            storePosition(entry, object.transform.getPosition());
                        }
                    });
                }
            }

            @Override
            public void onObjectScale(final GameObject object) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        if (animation != null && Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.AnimationEditor) {
                            FrameEntry entry = getFrameEntryFromObjectInKeyFrame(getCurrentKeyFrame(), object);
                            storeScale(entry, object.transform.getScale());
                        }
                    });
                }
            }
        };

        workView(v);

        // Made after the animation editor opened (its page is built after the tab's switch): the
        // time line shows the animation being edited.
        if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.AnimationEditor && Core.editor.worldViewConfig.Animation != null)
            Core.eventListeners.core2ATL.loadAnimation(Core.editor.worldViewConfig.Animation);

        return v;
    }

    /**
     * Inserts a key frame at selectedFrame and makes it current only when none is set, so later
     * edits keep landing in that same key frame.
     */
    private Keyframe getCurrentKeyFrame() {
        if (Core.editor.worldViewConfig.keyframe == null){
            Keyframe keyframe = insertKeyFrame(selectedFrame);
            Core.editor.worldViewConfig.keyframe = keyframe;
            return keyframe;
        }else{
            return Core.editor.worldViewConfig.keyframe;
        }
    }

    /**
     * Gets the key frame's entry for the object through insertFrameEntryByGUID, keyed by the
     * object's duplicable GUID.
     */
    private FrameEntry getFrameEntryFromObjectInKeyFrame(Keyframe keyframe, GameObject object){
        return keyframe.insertFrameEntryByGUID(object.getGuid().getDUPLICABLE_GUID());
    }

    /**
     * Stores a normalized rotation in the entry. The first time rotation is stored for this object
     * in the animation, its property flag is set and every entry getAllFrameEntryFromGUID returns
     * for it gets the same rotation, so the other key frames start from this value.
     */
    private void storeRotation(FrameEntry entry, Quaternion rotation){
        if (entry.transform == null){
            entry.transform = new SBoneTransform(null, null, null);
        }

        if (!animation.getProperty(entry.objectUID).rotation){
            System.out.println("ROTATION PROPERTY OF " + entry.objectUID + " NEEDS TO BE INITIALIZED");
            animation.getProperty(entry.objectUID).rotation = true;

            for (FrameEntry entryToSet : animation.getAllFrameEntryFromGUID(entry.objectUID, true)){
                System.out.println("INITIALIZING FRAMENTRY");
                if (entryToSet.transform == null){
                    entryToSet.transform = new SBoneTransform(null, null, null);
                }

                if (entryToSet.transform.rotation == null){
                    entryToSet.transform.rotation = rotation.normalize();
                }else{
                    entryToSet.transform.rotation.set(rotation.normalize());
                }
            }
        }

        // A missing rotation takes the normalized value; an existing one is updated in place
        // through set.
        if (entry.transform.rotation == null){
            entry.transform.rotation = rotation.normalize();
        }else{
            entry.transform.rotation.set(rotation.normalize());
        }
    }

    /**
     * Same pattern as storeRotation for position: the first store for the object fills each of its
     * entries, then this entry's vector, created if missing, is set from the object's position.
     */
    private void storePosition(FrameEntry entry, Vector3 position){
        if (entry.transform == null){
            entry.transform = new SBoneTransform(null, null, null);
        }

        if (!animation.getProperty(entry.objectUID).position){
            System.out.println("POSITION PROPERTY OF " + entry.objectUID + " NEEDS TO BE INITIALIZED");
            animation.getProperty(entry.objectUID).position = true;

            for (FrameEntry entryToSet : animation.getAllFrameEntryFromGUID(entry.objectUID, true)){
                System.out.println("INITIALIZING FRAMENTRY");
                if (entryToSet.transform == null){
                    entryToSet.transform = new SBoneTransform(null, null, null);
                }

                if (entryToSet.transform.position == null){
                    entryToSet.transform.position = new Vector3();
                }
                entryToSet.transform.position.set(position);
            }
        }

        if (entry.transform.position == null){
            entry.transform.position = new Vector3();
        }
        entry.transform.position.set(position);
    }

    /**
     * Same pattern for scale: the first store for the object fills each of its entries, then this
     * entry's scale vector, created if missing, is set from the object's scale.
     */
    private void storeScale(FrameEntry entry, Vector3 scale){
        if (entry.transform == null){
            entry.transform = new SBoneTransform(null, null, null);
        }

        if (!animation.getProperty(entry.objectUID).scale){
            System.out.println("SCALE PROPERTY OF " + entry.objectUID + " NEEDS TO BE INITIALIZED");
            animation.getProperty(entry.objectUID).scale = true;

            for (FrameEntry entryToSet : animation.getAllFrameEntryFromGUID(entry.objectUID, true)){
                System.out.println("INITIALIZING FRAMENTRY");
                if (entryToSet.transform == null){
                    entryToSet.transform = new SBoneTransform(null, null, null);
                }

                if (entryToSet.transform.scale == null){
                    entryToSet.transform.scale = new Vector3();
                }

                entryToSet.transform.scale.set(scale);
            }
        }

        if (entry.transform.scale == null){
            entry.transform.scale = new Vector3(1);
        }
        entry.transform.scale.set(scale);
    }

    /**
     * Adds a key frame at the given frame, re-sorts the animation's frames by time, and links it
     * to the cell with that frame number. Returns null when no animation is loaded. Example:
     * inserting at 12 into frames at 5 and 20 gives the order 5, 12, 20 and updates fullList item
     * 12.
     */
    private Keyframe insertKeyFrame(int frame){

        if (animation != null){
            Keyframe keyframe = new Keyframe(frame);
            animation.frames.add(keyframe);

            try{
                // Any exception the sort throws from a null entry or a concurrent change is
                // ignored, leaving the new key frame at the end of the list.
                Collections.sort(animation.frames, (keyframe1, keyframe2) -> Float.compare(keyframe1.frameTime, keyframe2.frameTime));
            }catch (NullPointerException | ConcurrentModificationException | IndexOutOfBoundsException ignored){ }

            for(int x = 0; x < fullList.size(); x++){
                if(fullList.get(x).frameTime == frame){
                    fullList.get(x).keyframe = keyframe;

                    if (getActivity() != null) {
                        int finalX = x;
                        // The cell refresh is posted because this can be reached off the UI thread
                        // through createKeyFrame.
                        getActivity().runOnUiThread(() -> {
                            if(adapter != null) adapter.notifyItemChanged(finalX);
                        });
                    }
                }
            }
            return keyframe;
        }

        return null;
    }

    /**
     * Binds the prompt, refresh and transport buttons. Each transport button's first child image
     * is tinted, and after a click only the clicked one carries the on color.
     */
    private void workView(View v){

        selectAnimationM = v.findViewById(R.id.textView23);

        ImageView refresh = v.findViewById(R.id.refresh);
        if(refresh != null) refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh rebuilds every cell from the animation's current key frames.
                if(animation != null){
                    if (fullList != null) fullList.clear();
                    createKeyframes();
                }

            }
        });

        ConstraintLayout reverse = v.findViewById(R.id.atl_reverse);
        reverse_fore = (ImageView) reverse.getChildAt(0);
        ConstraintLayout stop = v.findViewById(R.id.atl_stop);
        stop_fore = (ImageView) stop.getChildAt(0);
        ConstraintLayout play = v.findViewById(R.id.atl_play);
        play_fore = (ImageView) play.getChildAt(0);

        reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverse loops the shared editor animation at speed -1 from the selected frame,
                // starts the selection loop, and calls enterAnimationEditor again with the same
                // object, animation and player.
                if (Core.editor.worldViewConfig.Animation != null) {
                    Core.editor.worldViewConfig.Animation.playInLoop();
                    Core.editor.worldViewConfig.Animation.setSpeed(-1);

                    startLooping();

                    if (Core.editor.worldViewConfig.Animation != null) Core.editor.worldViewConfig.Animation.frameTime = selectedFrame;

                    ImageUtils.setColorFilter(reverse_fore, context, R.color.interface_playbuttons_background_on);
                    ImageUtils.setColorFilter(stop_fore, context, R.color.interface_playbuttons_background);
                    ImageUtils.setColorFilter(play_fore, context, R.color.interface_playbuttons_background);

                    if (Core.eventListeners.core2AE != null){
                        Core.eventListeners.core2AE.enterAnimationEditor(Core.editor.worldViewConfig.AnimationObj, Core.editor.worldViewConfig.Animation, Core.editor.worldViewConfig.animationPlayer);
                    }
                }
            }
        });
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop halts playback, resets speed to forward and ends the selection loop at its
                // next tick. It selects the frame playback stopped on, truncated to an int, so
                // 17.8 selects 17.
                if (Core.editor.worldViewConfig.Animation != null) {
                    Core.editor.worldViewConfig.Animation.stop();
                    Core.editor.worldViewConfig.Animation.setSpeed(1);
                    breakLoop = true;
                    if(adapter != null && Core.editor.worldViewConfig.Animation != null) adapter.setSelected((int) Core.editor.worldViewConfig.Animation.frameTime);
                    ImageUtils.setColorFilter(reverse_fore, context, R.color.interface_playbuttons_background);
                    ImageUtils.setColorFilter(stop_fore, context, R.color.interface_playbuttons_background_on);
                    ImageUtils.setColorFilter(play_fore, context, R.color.interface_playbuttons_background);

                    if (Core.eventListeners.core2AE != null){
                        Core.eventListeners.core2AE.enterAnimationEditor(Core.editor.worldViewConfig.AnimationObj, Core.editor.worldViewConfig.Animation, Core.editor.worldViewConfig.animationPlayer);
                    }
                }
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play does the same as reverse, but at speed 1.
                if (Core.editor.worldViewConfig.Animation != null) {
                    Core.editor.worldViewConfig.Animation.playInLoop();
                    Core.editor.worldViewConfig.Animation.setSpeed(1);

                    startLooping();

                    if (Core.editor.worldViewConfig.Animation != null) Core.editor.worldViewConfig.Animation.frameTime = selectedFrame;

                    ImageUtils.setColorFilter(reverse_fore, context, R.color.interface_playbuttons_background);
                    ImageUtils.setColorFilter(stop_fore, context, R.color.interface_playbuttons_background);
                    ImageUtils.setColorFilter(play_fore, context, R.color.interface_playbuttons_background_on);

                    if (Core.eventListeners.core2AE != null){
                        Core.eventListeners.core2AE.enterAnimationEditor(Core.editor.worldViewConfig.AnimationObj, Core.editor.worldViewConfig.Animation, Core.editor.worldViewConfig.animationPlayer);
                    }
                }
            }
        });
    }

    /**
     * The Handler is bound to the calling thread's Looper. Every refreshKeyframeDelay ms it
     * selects the animation's current frame, reposting until breakLoop is true and then clearing
     * loopRunning. If a loop is still running, only breakLoop is cleared, which keeps that loop
     * alive.
     */
    public void startLooping(){
        if(!loopRunning){
            Handler handler = new Handler();
            // Keeps the selected frame in sync with the playing animation until breakLoop is set
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Log.e("Handler repeat", ATLFragment.this.getClass().getName() + " l:435");
                    if(adapter != null && Core.editor.worldViewConfig.Animation != null) {
                        try{
                            // Errors from selecting a frame are ignored, so one bad tick does not
                            // end the loop.
                            adapter.setSelected((int) Core.editor.worldViewConfig.Animation.frameTime);
                        }catch (Exception ignored){ }
                    }
                    if(!breakLoop)  handler.postDelayed(this, refreshKeyframeDelay);
                    else loopRunning = false;
                }
            };
            loopRunning = true;
            breakLoop = false;

            handler.postDelayed(runnable, refreshKeyframeDelay);
        } else {
            breakLoop = false;
        }
    }

    /**
     * Appends cells for frames 0 to 99, each linked to the key frame at that time or to null. It
     * then tints the buttons and starts or stops the selection loop to match the animation's play
     * state, and hands the list to the adapter. animation must be non-null, and callers clear
     * fullList first since this appends.
     */
    public void createKeyframes(){

        if(fullList == null) fullList = new LinkedList<>();

        for(int x = 0; x < 100; x++){
            Keyframe kf = searchKeyframe(x);
            fullList.add(new ATLKeyFrame(x, kf, animation));

            // Runs only on the first build: selection becomes frame 0, so later iterations and
            // later builds skip this block.
            if(selectedFrame == -1) {

                if (x == 0 && kf != null) {
                    Core.editor.worldViewConfig.keyframe = kf;
                }

                selectedFrame = 0;
            }
        }

        if (animation.playing) {
            // A speed above 0 lights play; zero or below lights reverse.
            if (animation.speed > 0) {
                ImageUtils.setColorFilter(reverse_fore, context, R.color.interface_playbuttons_background);
                ImageUtils.setColorFilter(stop_fore, context, R.color.interface_playbuttons_background);
                ImageUtils.setColorFilter(play_fore, context, R.color.interface_playbuttons_background_on);
            } else {
                ImageUtils.setColorFilter(reverse_fore, context, R.color.interface_playbuttons_background_on);
                ImageUtils.setColorFilter(stop_fore, context, R.color.interface_playbuttons_background);
                ImageUtils.setColorFilter(play_fore, context, R.color.interface_playbuttons_background);
            }

            startLooping();
        } else {
            ImageUtils.setColorFilter(reverse_fore, context, R.color.interface_playbuttons_background);
            ImageUtils.setColorFilter(stop_fore, context, R.color.interface_playbuttons_background_on);
            ImageUtils.setColorFilter(play_fore, context, R.color.interface_playbuttons_background);
            breakLoop = true;
        }

        setList();

    }

    /**
     * Linear scan returning the first key frame whose frameTime equals the frame number, skipping
     * null entries; null when none matches.
     */
    private Keyframe searchKeyframe(int frame){

        for(Keyframe k: animation.frames){
            if(k == null) continue;
            if(k.frameTime == frame) return k;
        }

        return null;
    }

    /**
     * Appends ten more cells after the last one, so with 100 cells it adds frames 100 to 109. It
     * then tells the adapter about the inserted range and ignores errors from that notification.
     */
    public void loadMore(){

        if(fullList == null) fullList = new LinkedList<>();
        int lastItem = fullList.size();

        for(int x = 0; x < 10; x++){
            Keyframe kf = searchKeyframe(x + lastItem);
            fullList.add(new ATLKeyFrame(x + lastItem, kf, animation));
        }

        adapter.setObjects(fullList, false);

        try{
            adapter.notifyItemRangeInserted(lastItem, fullList.size() - lastItem);
        }catch (Exception ignored){ }
    }

    /**
     * The first call builds the horizontal layout, the adapter with its selection callback,
     * pinch-to-resize cells and load-on-scroll. Later calls only hand the current fullList to the
     * existing adapter.
     */
    public void setList(){

        if(adapter == null) {

            final LinearLayoutManager rvlm = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(rvlm);

            adapter = new ATLAdapter(context, getParentFragmentManager(), fullList, new Callbacks() {
                @Override
                public void onSelectFrame(int frame) {
                    // Records the frame and poses the animated object at it. The cell's key frame,
                    // possibly null, becomes the editor's current one, so a null lets the next
                    // edit create a key frame there through getCurrentKeyFrame.
                    selectedFrame = frame;
                    if(animation != null && Core.editor.worldViewConfig.AnimationObj != null){
                        animation.setFrame(Core.editor.worldViewConfig.AnimationObj, frame);

                        if(fullList.size() > frame) Core.editor.worldViewConfig.keyframe = fullList.get(frame).keyframe;
                    }
                }
            }, Mathf.dpToPx(16, context), 30);

            recyclerView.setAdapter(adapter);

            // One-element array so the listeners can change it. It holds the cell size at the
            // start of the current pinch.
            final int[] orginalSize = {adapter.size};
            ScaleGestureDetector mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener(){
                @Override
                public boolean onScale(ScaleGestureDetector detector) {

                    // The scale factor is cut to two decimals (1.237 becomes 1.23) and multiplied
                    // by the base size. Mathf.clamp then bounds it against the 16 dp and 64 dp
                    // pixel sizes, so a 40 px base and factor 1.5 give 60 px.
                    float scalefator = detector.getScaleFactor();

                    scalefator *= 1;
                    scalefator *= 100;
                    scalefator = ((int) scalefator)/100f;

                    if(adapter !=null){
                        scalefator *= orginalSize[0];
                        int size =  Mathf.clamp(Mathf.dpToPx(16, context), (int) scalefator ,  Mathf.dpToPx(64, context));
                        adapter.setSize(size);
                    }

                    return super.onScale(detector);
                }
            });

            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    mScaleGestureDetector.onTouchEvent(event);

                    // When a finger lifts, the current size becomes the base, so each pinch scales
                    // from where the last one ended. Returning false leaves scrolling to the
                    // RecyclerView.
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        orginalSize[0] = adapter.size;
                    }

                    return false;
                }
            });
            // Item animations are turned off for the frequent cell changes from selection and
            // edits.
            recyclerView.setItemAnimator(null);

            // loadMore runs once the last visible position is within ten of the end; with 100
            // items that is position 90.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Append more frames when the end of the timeline comes near
                    if(rvlm.getItemCount() <= rvlm.findLastVisibleItemPosition() + 10) loadMore();

                }

            });
        }else{
            adapter.setObjects(fullList);
        }

    }

    /**
     * The adapter is destroyed and cleared so a later onCreateView builds a fresh one, and the
     * refresh loop ends at its next tick until a new view starts it again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view-bound references are dropped so the fragment keeps nothing from the destroyed
        // view.
        context = null;
        breakLoop = true;
        recyclerView = null;

        if(adapter != null) adapter.destroy();

        adapter = null;

    }
}
