/*
 * Gives a terrain collision through the engine's Collider as an SDModel shape built from a Vertex.
 * The first update with both vertex and collider set makes the game object's physics a Staticbody
 * and hands the vertex to the collider. Every update then points the collider at the current game
 * object and updates it. destroy disables the collider and clears onPhysics, so the next update
 * sets it up again.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain;

import android.content.Context;

import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Staticbody;

public class SDModelTerrainCollision extends TerrainCollision{

    public Collider collider;
    public Vertex vertex;

    @Override
    public void update(Engine engine, GameObject attachedTo, Context context) {

        if (vertex != null && !onPhysics && collider != null){
            generateCollisionPhysics(engine, attachedTo);
        }

        if (collider != null) {
            // Set on each call so the collider follows whatever object the terrain is attached to;
            // destroy later uses this last value.
            collider.gameObject = attachedTo;
            collider.update(attachedTo, engine, context, false);
        }

    }

    @Override
    public void disabledUpdate(Engine engine, GameObject attachedTo, Context context) {
        if (collider != null) {
            collider.gameObject = attachedTo;
            collider.disabledUpdate(attachedTo, engine, context, false);
        }
    }

    @Override
    public void clear() {

    }

    public void generateCollisionPhysics(Engine engine, GameObject gameObject) {
        if (!onPhysics) {

            //Make sure the game object uses a Staticbody physics controller
            if(gameObject.getObjectPhysics().getActivePhysicsController() == null){
                // The controller is replaced when missing, and also when its title is not
                // Staticbody ignoring case, so an existing Staticbody is kept.
                Staticbody staticbody = new Staticbody();
                gameObject.getObjectPhysics().changePhysicsTo(staticbody);
            }else if(!gameObject.getObjectPhysics().getActivePhysicsController().getTittle().equalsIgnoreCase("Staticbody")){
                Staticbody staticbody = new Staticbody();
                gameObject.getObjectPhysics().changePhysicsTo(staticbody);
            }

            // Needs collider and vertex to be non-null; update checks both before calling, but a
            // direct call does not.
            collider.shape = Collider.Type.SDModel;
            collider.setVertex(vertex.toEngineVertex());

            onPhysics = true;

            System.out.println("SD Terrain Collision attached to physics");
        }
    }

    @Override
    public void destroy(Engine engine, Context context) {
        if (onPhysics) {
            if(collider != null){
                collider.disabledUpdate(collider.gameObject, engine, context, false);
            }

            onPhysics = false;
        }
    }

    @Override
    public Terrain.CollisionType getType() {
        return Terrain.CollisionType.SDModel;
    }

}
