/*
 * Keeps a serialized layer GUID and turns it on demand into a Layer from the loaded world's
 * physics settings, caching the match in layer. resolveLayer drops a cached Layer whose GUID no
 * longer equals layerGUID, so reassigning layerGUID takes effect on the next lookup. getLayerData
 * maps the resolved Layer to its CollisionLayer, falling back to CollisionLayers.defaultLayer.
 */
package com.valrerix.engine.Engines.Engine.Settings.Physics;

import com.valrerix.engine.Engines.Engine.World.WorldController;

import android.content.Context;

import collision.CollisionLayer;
import collision.CollisionLayers;

import identity.Guid;

import com.google.gson.annotations.Expose;

import com.valrerix.engine.Core.Core;

public class ExposableLayerReference {
    @Expose
    public Guid layerGUID;
    /**
     * Cached lookup result; clone does not carry it, so a copy resolves again on first use.
     */
    public Layer layer;

    public ExposableLayerReference(Guid layerGUID) {
        this.layerGUID = layerGUID;
    }

    public ExposableLayerReference() {
    }

    public static ExposableLayerReference copy(ExposableLayerReference ref){
        if(ref != null)
            return ref.clone();

        return null;
    }

    @Override
    public ExposableLayerReference clone() {
        ExposableLayerReference layerReference = new ExposableLayerReference();
        layerReference.layerGUID = Guid.copyOf(layerGUID);

        return layerReference;
    }

    public Layer getLayer() {
        return resolveLayer(Core.getContext());
    }

    /**
     * The context argument is not read; the lookup goes through WorldController.loadedWorld. With
     * nothing cached and a null or empty GUID, or no loaded world, the result is null.
     */
    public Layer resolveLayer(Context context) {
        if (layer != null && !layer.guid.isEqualTo(layerGUID))
            layer = null;

        if (layer == null && layerGUID != null && !layerGUID.isEmpty()) {
            layer = WorldController.loadedWorld != null ? WorldController.loadedWorld.getPhysicsSettings().getLayer(layerGUID) : null;
        }

        return layer;
    }

    /**
     * Uses the default collision layer when no Layer resolves or the Layer has none; in the second
     * case the Layer's name is also printed.
     */
    public CollisionLayer getLayerData() {
        CollisionLayer direct = CollisionLayers.defaultLayer;

        Layer layer = getLayer();


        CollisionLayer temp = layer != null && layer.getCollisionLayer() != null ? layer.getCollisionLayer() : direct;

        if (layer != null && layer.getCollisionLayer() == null)
            System.out.println("LAYER IS NULL " + layer.getName());

        if (temp != null)
            return temp;

        return direct;
    }
}
