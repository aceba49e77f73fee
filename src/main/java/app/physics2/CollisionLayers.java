/*
 * Builds collision groups for the physics layers in PhysicsSettings and links them according to
 * each layer's collides-with entries, registering non-default groups with filter. syncLayers
 * rebuilds only when the shared static dirty flag is set, a known layer has lost its group, or the
 * layer count changed. markDirty and the constructor can set the flag at any time.
 */
package app.physics2;

import app.assets.CompiledAssets;
import app.world.Engine;
import com.valrerix.game.Engines.Engine.Settings.Physics.Layer;
import com.valrerix.game.Engines.Engine.Settings.Physics.PhysicsSettings;
import com.valrerix.engine.Engines.Engine.World.World;

public class CollisionLayers {
    /**
     * Static, so marking any instance dirty marks every CollisionLayers. It starts true so the
     * first sync builds the groups.
     */
    public static boolean dirty = true;

    public final d.b_2 filter = new d.b_2() {
        @Override
        public boolean m(d.a_2 a, d.a_2 b){
            return super.m(a, b);
        }
    };
    /**
     * Stays -1 until the first rebuild, so the missing-group check skips its loop on the first
     * call.
     */
    public int layerCount = -1;

    public CollisionLayers() {
        dirty = true;
    }

    public static void markDirty() {
        dirty = true;
    }

    /**
     * Rebuilds the collision groups of the layers when the layer setup changed
     * */
    public void syncLayers(World world) {
        if (!CompiledAssets.isEnabled()) {
            // Set here so the groups are built on the first sync after compiled assets become
            // enabled.
            dirty = true;
            return;
        }

        if (Engine.getInstance() == null) {
            return;
        }

        PhysicsSettings settings = Engine.getInstance().getPhysicsSettings();
        if (settings == null) {
            return;
        }

        for (int i = 0; i < layerCount; i++) {
            Layer layer = settings.getLayer(i);
            if (layer != null && layer.getCollisionGroup() == null) {
                dirty = true;
            }
        }

        // Example: settings going from 3 to 4 layers triggers a rebuild even when dirty is false.
        // filter.c is called before any group is made and filter.b after all links.
        if (dirty || layerCount != settings.getLayerCount()) {
            dirty = false;

            filter.c();
            layerCount = settings.getLayerCount();

            //Sets up the default and the other layers
            for (int i = 0; i < layerCount; i++) {
                Layer layer = settings.getLayer(i);
                if (layer == null) {
                    continue;
                }

                if (layer.isDefault) {
                    d.a_2 dl = ((d.b_2) null).c;
                    dl.b();
                    layer.setCollisionGroup(dl);
                } else {
                    d.a_2 layerFilter = new d.a_2() {
                        @Override
                        public String e() {
                            return layer.name.toString();
                        }
                    };
                    layer.setCollisionGroup(layerFilter);
                    filter.a(layerFilter);
                }
            }

            //Sets up the connections
            for (int i = 0; i < layerCount; i++) {
                Layer layer = settings.getLayer(i);
                if (layer == null) {
                    continue;
                }

                for (int h = 0, len = layer.getCollisionCount(); h < len; h++) {
                    // Entries that name no layer known to findLayer are skipped.
                    Layer colLayer = settings.findLayer(layer.getCollidesWith(h));

                    if (colLayer == null) {
                        continue;
                    }

                    layer.getCollisionGroup().a(colLayer.getCollisionGroup());
                }
            }
            filter.b();
        }
    }
}
