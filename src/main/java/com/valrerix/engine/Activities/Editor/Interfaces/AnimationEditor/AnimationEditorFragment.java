/*
 * Shows the animation editor's inspector list and keeps it in step with the engine's
 * animation-editor events. onCreateView puts a Core2AE listener into the global
 * Core.eventListeners slot. Each event stores the current object, animation and player, then
 * rebuilds the list through setList. On entering, the transforms of the object and every
 * descendant are recorded, keyed by duplicable GUID. On leaving, those transforms are written
 * back. onDestroyView takes the listener out of the global slot only if it is still this
 * instance's, and drops all view and model references.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.AnimationEditor;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorAdapter;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.InspectorContainer;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Components.EventListeners.Core2AE;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer.AnimationPlayer;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils.SBoneTransform;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.R;

import java.util.LinkedList;
import java.util.List;

public class AnimationEditorFragment extends Fragment {
    public RecyclerView listView;
    public View v;
    public InspectorAdapter Adapter;
    public LayoutInflater inflater;

    /**
     * Created lazily in setList and reused on every rebuild, so each of the two sections gets the
     * same Editor object, opened once, rather than a new one per refresh.
     */
    private Editor ALEditor;
    private Editor TLPEditor;
    private Core2AE core2AE;

    public Animation animation;
    public AnimationPlayer animationPlayer;
    public GameObject gameObject;

    /**
     * Filled depth-first by storeObject when editing starts, emptied after restoring; lookups scan
     * it linearly by uid.
     */
    public List<OriginalPos> originalPositions = new LinkedList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_animation_editor, container, false);
        this.v = v;
        this.inflater = inflater;

        this.listView = v.findViewById(R.id.listView);

        if (this.Adapter != null) {
            // If recreating, we need to clean it up
            this.Adapter.destroy();
            this.Adapter = null;
        }

        // The listener is also kept in a field so onDestroyView can check whether the global slot
        // still holds this instance's listener before clearing it.
        Core.eventListeners.core2AE = this.core2AE = new Core2AE() {
            @Override
            public void enterAnimationEditor(GameObject gameObject, Animation animation, AnimationPlayer animationPlayer) {
                AnimationEditorFragment.this.animation = animation;
                AnimationEditorFragment.this.animationPlayer = animationPlayer;
                AnimationEditorFragment.this.gameObject = gameObject;
                // Snapshot is taken on entry only, and it replaces any earlier one; a null object
                // leaves the snapshot empty.
                AnimationEditorFragment.this.generateOriginalPositions(gameObject);
                if (animation != null) setList();
            }

            @Override
            public void leaveAnimationEditor(GameObject gameObject, Animation animation, AnimationPlayer animationPlayer) {
                // Restores the object stored at entry, not the argument. Then animation becomes
                // null, so the unconditional setList below shows the note section.
                AnimationEditorFragment.this.restoreOriginalPos(AnimationEditorFragment.this.gameObject);
                AnimationEditorFragment.this.animation = null;
                AnimationEditorFragment.this.animationPlayer = null;
                AnimationEditorFragment.this.gameObject = null;
                setList();
            }

            @Override
            public void changeAnimation(GameObject gameObject, Animation animation, AnimationPlayer animationPlayer) {
                // Unlike entering, no new snapshot is taken, so leaving later still restores the
                // transforms recorded when editing began.
                AnimationEditorFragment.this.animation = animation;
                AnimationEditorFragment.this.animationPlayer = animationPlayer;
                AnimationEditorFragment.this.gameObject = gameObject;
                if (animation != null) setList();
            }

            @Override
            public void refresh() {
                AnimationEditorFragment.this.setList();
            }
        };

        SwipeRefreshLayout pullToRefresh = v.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // setList runs synchronously, so the spinner can be stopped straight after the
                // rebuild.
                setList();
                pullToRefresh.setRefreshing(false);
            }
        });

        // Made after the animation editor opened (its page is built after the tab's switch): the
        // list takes the object, animation and player being edited.
        if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.AnimationEditor && Core.editor.worldViewConfig.animationPlayer != null)
            Core.eventListeners.core2AE.enterAnimationEditor(Core.editor.worldViewConfig.AnimationObj, Core.editor.worldViewConfig.Animation, Core.editor.worldViewConfig.animationPlayer);

        // Runs in every mode, so the note shows outside the editor; when the enter call above ran,
        // the list is built a second time here.
        setList();

        return v;
    }

    private void generateOriginalPositions(GameObject object) {
        if (this.originalPositions != null) this.originalPositions.clear();
        if (object != null) storeObject(object);
    }

    /**
     * Pre-order walk: a parent's entry is added before its children's. For example, A with
     * children B and C gives [A, B, C].
     */
    private void storeObject(GameObject child) {
        if (child == null) return;
        OriginalPos originalPos = new OriginalPos(child.getGuid().getDUPLICABLE_GUID(),
                new SBoneTransform(
                        child.transform.getPosition().clone(),
                        child.transform.getRotation().clone(),
                        child.transform.getScale().clone()
                ));

        this.originalPositions.add(originalPos);
        for(GameObject c : child.getChildren()) {
            storeObject(c);
        }
    }

    private void restoreOriginalPos(GameObject object) {
        if (object != null) {
            restoreObject(object);
        }
        if (this.originalPositions != null) this.originalPositions.clear();
    }

    /**
     * For each object, the first entry with a matching GUID is used, so with duplicate GUIDs the
     * earliest stored one wins. Objects with no entry are left as they are, but their children are
     * still visited. Each lookup scans the whole list: restoring C in [A, B, C] checks three
     * entries.
     */
    private void restoreObject(GameObject child) {
        if (child == null) return;
        OriginalPos pos = null;
        for(OriginalPos op : this.originalPositions) {
            if (op.uid.equals(child.getGuid().getDUPLICABLE_GUID())) {
                pos = op;
                break;
            }
        }
        if (child.transform != null && pos != null) {
            child.transform.setPosition(pos.transform.position.clone());
            child.transform.setRotation(pos.transform.rotation.clone());
            child.transform.setScale(pos.transform.scale.clone());
        }
        for(GameObject c : child.getChildren()) {
            restoreObject(c);
        }
    }

    /**
     * Builds a fresh container list and a new adapter on every call; nothing is updated in place.
     */
    public void setList() {
        List<InspectorContainer> list = new LinkedList<>();

        Context context = this.getContext();
        // getContext is null while the fragment is detached, and listView is null after
        // onDestroyView; in both cases the call does nothing.
        if (context == null || this.listView == null) return;
        Resources r = context.getResources();
        if (r == null) return;

        // Both conditions are needed for the two editing sections; any other state falls through
        // to the single note section.
        if (Core.editor.worldViewConfig.mode == WorldViewConfig.Mode.AnimationEditor && this.animation != null) {
            if (this.ALEditor == null) {
                this.ALEditor = new Editor();
                this.ALEditor.open = true;
            }
            if (this.TLPEditor == null) {
                this.TLPEditor = new Editor();
                this.TLPEditor.open = true;
            }

            InsComponent ILayers = new InsComponent(r.getString(R.string.activity_ae_al),
                    true, this.ALEditor);
            ILayers.topbarColor = R.color.inspector_material;
            // Entries are filled only while a scene is loaded; otherwise this code does not set
            // them.
            if (Core.worldController.loadedScene != null)
                ILayers.entries = this.animationPlayer.getAEAL(this.getContext());
            list.add(new InspectorContainer(InspectorContainer.Type.Component, ILayers));

            InsComponent TLProperties = new InsComponent(r.getString(R.string.activity_ae_tlproperties),
                    true, this.TLPEditor);
            TLProperties.topbarColor = R.color.inspector_material;
            if (Core.worldController.loadedScene != null)
                TLProperties.entries = this.animation.getPropertiesEntries(this.getContext(), this.gameObject);
            list.add(new InspectorContainer(InspectorContainer.Type.Component, TLProperties));
        } else {
            InsComponent ILayers = new InsComponent("Note",
                    true, new Editor(true));
            ILayers.topbarColor = R.color.interface_accent;
            ILayers.entries = new LinkedList<>();
            ILayers.entries.add(new InsEntry(r.getString(R.string.activity_ae_noeditormode), InsEntry.Type.NoteText));
            list.add(new InspectorContainer(InspectorContainer.Type.Component, ILayers));
        }

        this.Adapter = new InspectorAdapter(list, this.getContext());

        // Layout manager with predictive item animations turned off
        class PredictiveLInear extends LinearLayoutManager {
            PredictiveLInear(Context context) {
                super(context);
            }

            @Override
            public boolean supportsPredictiveItemAnimations() {
                // Returning false tells RecyclerView to skip the predictive pre-layout pass when
                // items change.
                return false;
            }
        }

        PredictiveLInear manager = new PredictiveLInear(this.getContext());
        // A new layout manager is set together with each new adapter.
        this.listView.setLayoutManager(manager);
        this.listView.setAdapter(this.Adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // If another instance has already put its own listener in the slot, that listener is left
        // in place.
        if (Core.eventListeners.core2AE == this.core2AE) Core.eventListeners.core2AE = null;
        this.core2AE = null;
        this.inflater = null;
        this.listView = null;
        this.Adapter = null;
        this.animation = null;
        this.animationPlayer = null;
        this.gameObject = null;
    }
}
