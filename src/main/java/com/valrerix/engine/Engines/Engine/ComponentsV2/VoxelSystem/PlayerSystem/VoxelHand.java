package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.PlayerSystem;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.ComponentUtils.DefaultObjectReferenceInspectorListener;
import com.valrerix.engine.Engines.Engine.ComponentUtils.ObjectReference;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import app.annotations2.ContextSystem;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.Utils.ChunkCacher;
import com.google.gson.annotations.Expose;
import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import java.util.LinkedList;
import java.util.List;

import static com.valrerix.engine.Engines.Utils.Mathematicals.Mathf.floor;

/**
 * The voxel player's hand. While the game runs it looks along its object's forward direction and
 * keeps the gizmo object on the corner of the first solid voxel cell within reach, so the gizmo
 * marks the block the player points at. With no solid cell in reach the gizmo stays where it is.
 */
public class VoxelHand extends Component {
    public static final String NAME = "VoxelHand";
    public static final Class CLASS = VoxelHand.class;

    static {
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return CLASS;
            }

            @Override
            public String getComponentName() {
                return NAME;
            }
        });
    }

    /**
     * How far the hand reaches, in cells, and the length of each probing step along the view.
     */
    public static final float REACH = 6f, STEP = 0.1f;

    @Expose
    public ObjectReference gizmo;

    public final ChunkCacher blocks = new ChunkCacher(6);

    public VoxelHand() {
        super(NAME);
    }

    public VoxelHand(ObjectReference gizmo) {
        super(NAME);
        this.gizmo = gizmo;
    }

    @Override
    public void update(GameObject gameObject, boolean editor) {
        super.update(gameObject, editor);
        if (!ContextSystem.isPlaying()) return;
        if (gizmo == null || !gizmo.isValid()) return;

        Vector3 origin = gameObject.transform.getGlobalPosition();
        Vector3 direction = gameObject.transform.forward();
        for (float distance = 0; distance <= REACH; distance += STEP) {
            int x = (int) floor(origin.x + direction.x * distance);
            int y = (int) floor(origin.y + direction.y * distance);
            int z = (int) floor(origin.z + direction.z * distance);
            // getBlock answers -1 outside every chunk and 0 for air, as for the voxel colliders.
            if (blocks.getBlock(x, y, z) > 0) {
                gizmo.getGameObject().transform.setPosition(x, y, z);
                return;
            }
        }
    }

    /**
     * The gizmo object the hand places.
     */
    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> list = new LinkedList<>();
        if (context == null) return list;
        if (gizmo == null) gizmo = new ObjectReference();
        list.add(EntryUtils.createObjectReference("Gizmo", gizmo, new DefaultObjectReferenceInspectorListener()));
        return list;
    }

    @Override
    public Component clone() {
        return new VoxelHand(ObjectReference.copy(gizmo));
    }

    @Override
    public String getComponentName() {
        return NAME;
    }
}
