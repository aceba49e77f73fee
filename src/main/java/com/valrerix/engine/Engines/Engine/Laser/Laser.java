/*
 * Casts rays against the scene in two ways and exposes them to the node-script interpreter.
 * traceColliders asks the physics engine for a hit, using the runtime dynamics world while the
 * game runs and the editor physics otherwise, and can draw a beam gizmo from the ray origin to the
 * hit or to the ray's full length. traceEditorMeshRenderers instead walks every enabled scene
 * object, tests its model's world-space triangles and keeps the nearest hit. initInterpreteList
 * fills the static dictionary with the script members color, traceRay(), trace(), newRay() and
 * destroy(), then the constructors list with Laser(), and each member runs on the Laser held in
 * the calling script variable.
 */
package com.valrerix.engine.Engines.Engine.Laser;

import android.content.Context;
import android.os.Build;

import com.valrerix.engine.Core.Components.Settings.Editor.Gizmo;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.Renders.ShaderV2.ShaderEntryMaterial;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Triangle;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Primitives.Vertex;
import com.valrerix.engine.Engines.Engine.Laser.LaserHit;
import com.valrerix.engine.Engines.Engine.VOS.Laser.VOS.PerfTest;
import com.valrerix.engine.Engines.Engine.Laser.Ray;
import com.valrerix.engine.Engines.Engine.Laser.RayDirection;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;
import com.valrerix.engine.Engines.Physics.Objects.PhysicsUtils;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class Laser
{

    /**
     * Script-side constructors, filled by getConstructors; null until initInterpreteList or
     * getConstructors has run.
     */
    public static List<CD> constructors;
    /**
     * Script-side members of a Laser variable, filled by initInterpreteList.
     */
    public static CD[] dictionary;

    /**
     * Written into the gizmo material's u_diffuseColor entry on every gizmo-drawing trace, so a
     * change here shows on the next traceColliders call.
     */
    public ColorINT gizmoColor = new ColorINT(255, 0, 0);

    /**
     * Created lazily by createGizmo the first time a gizmo must be drawn, and released by
     * turnGarbage.
     */
    private ModelRenderer gizmoRenderer;
    /**
     * Carries the transform that places the beam; its global matrix becomes the renderer's
     * renderMatrix.
     */
    private GameObject gizmoObject;


    /**
     * Shared result buffer for the mesh traces; synchronized because parallel streams add hits to
     * it from several threads at once, and cleared rather than replaced at the start of each
     * trace.
     */
    List<LaserHit> tempThreadedHits = Collections.synchronizedList(new ArrayList<LaserHit>());

    public Laser()
    {

    }

    /**
     * Traces the editor scene and returns the hit with the smallest t, or null when there is none.
     * With t values 5, 2, 2 the loop selects index 1, since a later equal t does not replace the
     * current choice.
     */
    public LaserHit traceEditorMeshRenderers(Ray ray)
    {
        List<LaserHit> hits = traceEditorVisualizationPassable(ray, true);

        // -1 marks that no hit has been chosen yet, so the first hit always becomes the starting
        // candidate.
        int selected = -1;
        float smallType = 0;

        for (int x = 0; x < hits.size(); x++)
        {
            if (selected == -1)
            {
                selected = x;
                smallType = hits.get(x).t;
            }
            else if (smallType > hits.get(x).t)
            {
                smallType = hits.get(x).t;
                selected = x;
            }
        }

        if (hits.size() > 0)
        {
            return hits.get(selected);
        }

        return null;
    }

    /**
     * traceColliders on the app's engine, without the gizmo (the editor's tools trace this way).
     */
    public LaserHit traceColliders(Ray ray)
    {
        return traceColliders(ray, Core.engine, null, true);
    }

    /**
     * The physics trace runs first and its hit is returned unchanged; the gizmo part only draws.
     * The gizmo is drawn only when the last flag is false, the editor world view is in edit mode,
     * and engine, graphics engine and context are all present. A null ray or ray direction returns
     * null before anything else.
     */
    public LaserHit traceColliders(Ray ray, Engine engine, Context context, boolean motherfuckinBypassUseGizmoRender)
    {
        if (ray == null || ray.rayDirection == null)
        {
            return null;
        }

        LaserHit hit = null;

        // A running game is traced against the dynamics world; otherwise the physics engine's own
        // trace is used.
        if (Core.gameController.gameRunning)
        {
            hit = PhysicsUtils.traceRayRuntime(ray, engine.physicsEngine.dynamicsWorld);
        }
        else
        {
            hit = PhysicsUtils.traceRay(ray, engine.physicsEngine);
        }

        if (!motherfuckinBypassUseGizmoRender && Core.editor.worldViewConfig != null && Core.editor.worldViewConfig.renderingWorldEditMode && engine != null && engine.graphicsEngine != null && context != null)
        {

            if (gizmoRenderer == null)
            {
                // If createGizmo cannot get a material manager it leaves gizmoRenderer null, so
                // the next call tries again.
                createGizmo(engine.graphicsEngine, Core.settingsController.editor.LASER);
            }

            if (gizmoRenderer != null)
            {
                // Applies the renderer's queued changes before its material is read below.
                gizmoRenderer.makeScheduledChanges(engine, context);

                if (gizmoRenderer.material != null)
                {
                    if (gizmoObject == null)
                    {
                        gizmoObject = new GameObject(new Transform());
                    }

                    // The beam starts at the ray origin and is turned to face origin plus
                    // direction.
                    gizmoObject.transform.getPosition().set(ray.rayDirection.origin);

                    gizmoObject.transform.getRotation().selfLookTo(ray.rayDirection.origin, ray.rayDirection.origin.add(ray.rayDirection.dir));

                    // The z scale is twice the beam length: a miss uses the ray's distance, so a
                    // 10-unit ray gives 20, and a hit 3 units away gives 6.
                    if (hit == null)
                    {
                        gizmoObject.transform.getScale().set(0.1f, 0.1f, ray.distance * 2);
                    }
                    else
                    {
                        gizmoObject.transform.getScale().set(0.1f, 0.1f, hit.point.distance(ray.rayDirection.origin) * 2);
                    }

                    // Reapplied on each call so the colour follows gizmoColor, which scripts can
                    // change through the color member.
                    for (ShaderEntryMaterial m : gizmoRenderer.material.getShadeEntries())
                    {
                        if (m.codeName.equals("u_diffuseColor"))
                        {
                            m.setColor(gizmoColor);
                        }
                    }

                    gizmoRenderer.gameObject = gizmoObject;

                    gizmoRenderer.allowRender = true;
                    // Passing null to calculateMatrixes and taking the global matrix places the
                    // beam in world space for this frame.
                    gizmoRenderer.renderMatrix = gizmoObject.transform.calculateMatrixes(null).getGlobalMatrix();
                }
            }
        }

        return hit;
    }

    /**
     * Runs only the physics trace of traceColliders and returns its hit; it draws no gizmo.
     */
    public LaserHit traceCollidersNonGizmo(Ray ray, Engine engine, Context context)
    {
        LaserHit hit = null;

        if (Core.gameController.gameRunning)
        {
            hit = PhysicsUtils.traceRayRuntime(ray, engine.physicsEngine.dynamicsWorld);
        }
        else
        {
            hit = PhysicsUtils.traceRay(ray, engine.physicsEngine);
        }

        return hit;
    }

    /**
     * Fills and returns tempThreadedHits itself, not a copy, so the list reflects only the latest
     * call. forEditor picks the editor scene; otherwise the loaded scene is used. A null ray
     * direction logs an error and returns the emptied list.
     */
    private List<LaserHit> traceEditorVisualizationPassable(Ray ray, boolean forEditor)
    {
        if (tempThreadedHits == null)
        {
            tempThreadedHits = Collections.synchronizedList(new ArrayList<LaserHit>());
        }
        else
        {
            tempThreadedHits.clear();
        }

        if (ray.rayDirection != null)
        {
            if (!forEditor)
            {
                if (Core.worldController.loadedScene != null)
                {
                    // Android N and later get parallel streams; older versions walk the children
                    // one by one on the calling thread.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        //noinspection Convert2streamapi
                        Core.worldController.loadedScene.getChildren().parallelStream().forEach(object -> traceEditorVisualizationObjectWithChilds(object, ray));
                    else
                    {
                        for (GameObject object : Core.worldController.loadedScene.children)
                        {
                            traceEditorVisualizationObjectWithChilds(object, ray);
                        }
                    }
                }
            }
            else
            {
                if (Core.worldController.editorScene != null)
                {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        //noinspection Convert2streamapi
                        Core.worldController.editorScene.getChildren().parallelStream().forEach(object -> traceEditorVisualizationObjectWithChilds(object, ray));
                    else
                    {
                        for (GameObject object : Core.worldController.editorScene.children)
                        {
                            traceEditorVisualizationObjectWithChilds(object, ray);
                        }
                    }
                }
            }
        }
        else
        {
            Core.console.LogError("Raycast was called with a null rayDirection");
        }

        return tempThreadedHits;
    }

    /**
     * Tests one object's model and then recurses into its children. A disabled object stops the
     * walk for its whole subtree, while an invisible but enabled object skips only its own mesh
     * and its children are still tested.
     */
    private void traceEditorVisualizationObjectWithChilds(GameObject object, Ray ray)
    {
        if (object.enabled)
        {
            if (object.getEditor().isVisible())
            {
                // Only objects with a ModelRenderer that has a model are tested; others add
                // nothing but still pass the walk on to their children.
                ModelRenderer renderer = (ModelRenderer) object.getObjectComponents().findComponent(Component.Type.ModelRenderer);

                if (renderer != null)
                {
                    if (renderer.hasModel())
                    {
                        LaserHit hit = checkMeshInterception(Vertex.fromEngineVertex(renderer.getVertex()), object, ray);

                        if (hit != null)
                        {
                            // Called from many threads when the parallel branch is used, which is
                            // why the buffer is synchronized.
                            tempThreadedHits.add(hit);
                        }
                    }
                }
            }

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                //noinspection Convert2streamapi
                object.getChildren().parallelStream().forEach(object2 -> traceEditorVisualizationObjectWithChilds(object2, ray));
            else
            {
                for (GameObject child : object.getChildren())
                {
                    traceEditorVisualizationObjectWithChilds(child, ray);
                }
            }
        }
    }

    /**
     * Frees the gizmo object and renderer and nulls both fields, removing the renderer's material
     * from the material manager first. After this, a later gizmo-drawing trace builds a new gizmo
     * through createGizmo.
     */
    public void turnGarbage(Engine engine, Context context)
    {
        if (gizmoObject != null)
        {
            gizmoObject.turnGarbage(engine, context);
            gizmoObject = null;
        }

        if (gizmoRenderer != null)
        {
            if (gizmoRenderer.material != null)
            {
                Material material = gizmoRenderer.material;
                engine.graphicsEngine.materialManager.removeMaterial(material);
            }

            gizmoRenderer.turnGarbage(engine, context);
            gizmoRenderer = null;
        }
    }

    /**
     * Returns a hit on the first triangle in list order that the ray crosses, not necessarily the
     * nearest one on the mesh; null when nothing is crossed or when the vertex, object, transform
     * or its global position, rotation or scale is null.
     */
    private LaserHit checkMeshInterception(Vertex vertex, GameObject object, Ray ray)
    {
        if (vertex != null && object != null && object.transform != null && object.transform.getGlobalPosition() != null && object.transform.getGlobalRotation() != null && object.transform.getGlobalScale() != null)
        {
            // Triangles are placed in world space with the object's global position, rotation and
            // scale, so the ray is tested in world coordinates.
            List<Triangle> triangleList = vertex.getScalledTriangleList(object.transform.getGlobalPosition(),
                    object.transform.getGlobalRotation(), object.transform.getGlobalScale());

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                // findFirst on this ordered list keeps list order even in parallel, so both
                // branches pick the same triangle. The filter yields only a boolean, so t is
                // computed again for the chosen triangle.
                Optional<Triangle> op_hit = triangleList.parallelStream().filter(triangle -> isRayIntersectTriangle(triangle, ray)).findFirst();
                if (op_hit.isPresent())
                {
                    return checkTriangleIntersetion(op_hit.get(), object, ray);
                }
            }
            else
            {
                for (Triangle triangle : triangleList)
                {
                    LaserHit laserHit = checkTriangleIntersetion(triangle, object, ray);

                    if (laserHit != null)
                    {
                        return laserHit;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Turns the intersection parameter into a LaserHit. A negative t is a miss; a positive ray
     * distance caps how far t may go, while a distance of 0 or below means no cap. The point is
     * origin plus direction times t: origin (1,0,0), direction (0,0,1) and t 4 give (1,0,4).
     */
    private LaserHit checkTriangleIntersetion(Triangle triangle, GameObject object, Ray ray)
    {
        float t = PerfTest.rayTriangleIntersect(ray, triangle.v0.toVec3(), triangle.v1.toVec3(), triangle.v2.toVec3());

        if (t >= 0)
        {
            if (ray.distance > 0 && t > ray.distance)
            {
                return null;
            }

            Vector3 hitPoint = ray.rayDirection.dir.multiply(t);
            hitPoint.selfAdd(ray.rayDirection.origin);

            return new LaserHit(hitPoint, object, t);
        }

        return null;
    }

    /**
     * Same test as checkTriangleIntersetion reduced to a boolean, for use as a stream filter.
     */
    private boolean isRayIntersectTriangle(Triangle triangle, Ray ray)
    {
        float t = PerfTest.rayTriangleIntersect(ray, triangle.v0.toVec3(), triangle.v1.toVec3(), triangle.v2.toVec3());

        if (t >= 0)
        {
            if (ray.distance > 0)
            {
                if (t > ray.distance)
                {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Builds the beam renderer from the Gizmo settings' mesh, shader, colour and optional texture,
     * with a non-saveable material registered in the graphics engine's material manager. Does
     * nothing if a renderer already exists or the settings are null.
     */
    public void createGizmo(GraphicsEngine engine, Gizmo laser)
    {
        // One random name is used for both the renderer and its material.
        String file = "@Laser" + StringUtils.randomUUID();

        if (gizmoRenderer == null)
        {
            if (laser != null)
            {
                gizmoRenderer = new ModelRenderer(laser.MESH, laser.MESH_FROM_ASSETS, file);
                gizmoRenderer.castShadow = false;

                Material m = new Material();
                m.file = file;
                m.saveable = false;

                m.shaderName = laser.SHADER;

                m.getShadeEntries().add(new ShaderEntryMaterial("u_diffuseColor", "Color", laser.color));

                if (laser.TEXTURE != null)
                {
                    m.getShadeEntries().add(new ShaderEntryMaterial("a_albedoTexture", "Texture", laser.TEXTURE));
                }

                if (engine != null && engine.materialManager != null)
                {
                    // The renderer keeps the material the manager returns, and the link is added
                    // to that returned material.
                    gizmoRenderer.material = engine.materialManager.addMaterial(m);
                    gizmoRenderer.material.addLink(gizmoRenderer);
                }
                else
                {
                    // Without a manager the renderer is dropped, so gizmoRenderer stays null and
                    // no gizmo is drawn.
                    gizmoRenderer = null;
                }
            }
        }
    }


    /**
     * Builds the member table for script Laser variables and then the constructor list; both
     * static tables are replaced on each call.
     */
    public static void initInterpreteList()
    {
        List<CD> functions = new ArrayList<>();

        functions.add(new CD("color", Variable.Type.Color, new CDInterface()
        {
            // Reads the colour of the Laser in r, wrapped in a new Variable named "_nv"; a wrong
            // type or a null Laser logs an error and returns null.
            @Override
            public Variable get(ObjectScripts parent, Variable r)
            {
                if (r.type == Variable.Type.Laser)
                {
                    if (r.laser_value != null)
                    {
                        return new Variable("_nv", r.laser_value.gizmoColor);
                    }
                    else
                    {
                        Core.console.LogError("Trying to call color on a null Laser");
                    }
                }
                else
                {
                    Core.console.LogError("INVALID VARIABLE TYPE " + r.type + " Expected " + Variable.Type.Laser);
                }

                return null;
            }

            // Replaces the Laser's gizmoColor when v is a Color; the new colour is drawn on the
            // next gizmo-drawing trace.
            @Override
            public void set(ObjectScripts parent, Variable r, Variable v)
            {
                if (r != null && v != null)
                {
                    if (r.laser_value != null)
                    {
                        if (v.type == Variable.Type.Color)
                        {
                            r.laser_value.gizmoColor = v.color_value;
                        }
                        else
                        {
                            Core.console.LogError("SETTER ERROR ( INVALID VARIABLE TYPE ) Expected type ( " + "color" + " ) Provided type ( " + v.type + " )");
                        }
                    }
                    else
                    {
                        Core.console.LogError("Trying to call color on a null Laser");
                    }
                }
                else
                {
                    Core.console.LogError("SETTER ERROR ( NULL VARIABLE ) ");
                }
            }
        }));

        // traceRay(ray) takes one argument and returns a LaserHit variable. It checks the
        // argument, that the parent holds a non-null Laser and is of type Laser, and that the
        // argument is a Ray; when the parent type is not Laser it returns null without logging.
        functions.add(new CD(new Caller("traceRay()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL data)
            {
                if (data.getVariables().get(0) == null)
                {
                    Core.console.LogError("NS Error: traceRay() was called with the 0 variable null");
                    return null;
                }

                if (data.getParent() != null)
                {
                    if (data.getParent().laser_value != null)
                    {
                        if (data.getParent().type == Variable.Type.Laser)
                        {
                            if (data.getVariables().get(0).type == Variable.Type.Ray)
                            {
                                if (data.getVariables().get(0).ray_value != null)
                                {
                                    if (data.getVariables().get(0).ray_value.rayDirection != null)
                                    {
                                        // Normalizes the script's own ray direction in place, so
                                        // the caller's Ray variable is changed by the call.
                                        data.getVariables().get(0).ray_value.rayDirection.dir.selfNormalize();
                                    }
                                }

                                // A null ray_value reaches traceColliders, which returns null, so
                                // the script gets a Variable holding a null hit.
                                return new Variable("", data.getParent().laser_value.traceColliders(data.getVariables().get(0).ray_value, data.getEngine(), data.getContext(), false));
                            }
                            else
                            {
                                Core.console.LogError("NS Error: traceRay() needs a ray variable");
                            }
                        }
                    }
                    else
                    {
                        Core.console.LogError("NS Error: Calling traceRay() on a null Laser");
                    }
                }
                else
                {
                    Core.console.LogError("NS Error: Calling traceRay() on a null Laser");
                }

                return null;
            }
        }, 1, Variable.Type.LaserHit)));

        // trace(origin, direction, distance) takes three arguments: two Vector3 values and an
        // optional Float or Int distance. A null or other third argument leaves distance at 0. For
        // example trace(p, d, 5) becomes a Ray from p along normalized d with distance 5.0f.
        functions.add(new CD(new Caller("trace()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL data)
            {
                if (data.getVariables().get(0) == null)
                {
                    Core.console.LogError("NS Error: trace() was called with the 0 variable null");
                    return null;
                }

                if (data.getVariables().get(1) == null)
                {
                    Core.console.LogError("NS Error: trace() was called with the 1 variable null");
                    return null;
                }

                if (data.getParent() != null)
                {
                    if (data.getParent().laser_value != null)
                    {
                        if (data.getParent().type == Variable.Type.Laser)
                        {
                            // An argument of another type leaves its vector null, which leads to
                            // the error below rather than a trace.
                            Vector3 v1 = null;
                            Vector3 v2 = null;
                            float distance = 0;

                            if (data.getVariables().get(0).type == Variable.Type.Vector3)
                            {
                                v1 = data.getVariables().get(0).vector3_value;
                            }

                            if (data.getVariables().get(1).type == Variable.Type.Vector3)
                            {
                                v2 = data.getVariables().get(1).vector3_value;
                            }

                            if (data.getVariables().get(2) != null)
                            {
                                if (data.getVariables().get(2).type == Variable.Type.Float)
                                {
                                    distance = data.getVariables().get(2).float_value;
                                }
                                else if (data.getVariables().get(2).type == Variable.Type.Int)
                                {
                                    distance = data.getVariables().get(2).int_value;
                                }
                            }

                            if (v1 != null && v2 != null)
                            {
                                return new Variable("", data.getParent().laser_value.traceColliders(new Ray(new RayDirection(v1, v2.normalize()), distance), data.getEngine(), data.getContext(), false));
                            }
                            else
                            {
                                Core.console.LogError("NS Error: Calling trace() needs a (Vector3, Vector3, Float) or (Vector3, Vector3, Null)");
                            }
                        }
                    }
                    else
                    {
                        Core.console.LogError("NS Error: Calling trace() on a null Laser");
                    }
                }
                else
                {
                    Core.console.LogError("NS Error: Calling trace() on a null Laser");
                }

                return null;
            }
        }, 3, Variable.Type.LaserHit)));

        // Returns a Ray with no direction and distance 0; passing it to traceRay unchanged yields
        // a null hit, because traceColliders rejects a null direction.
        functions.add(new CD(new Caller("newRay()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL data)
            {
                if (data.getParent() != null)
                {
                    if (data.getParent().laser_value != null)
                    {
                        if (data.getParent().type == Variable.Type.Laser)
                        {
                            return new Variable("", new Ray(null, 0.0f));
                        }
                    }
                    else
                    {
                        Core.console.LogError("NS Error: Calling newRay() on a null Laser");
                    }
                }
                else
                {
                    Core.console.LogError("NS Error: Calling newRay() on a null Laser");
                }

                return null;
            }
        }, 0, Variable.Type.Ray)));

        // Releases the Laser's gizmo through turnGarbage and returns null whether or not it ran.
        functions.add(new CD(new Caller("destroy()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL data)
            {
                if (data.getParent() != null)
                {
                    if (data.getParent().laser_value != null)
                    {
                        if (data.getParent().type == Variable.Type.Laser)
                        {
                            data.getParent().laser_value.turnGarbage(data.getEngine(), data.getContext());
                            return null;
                        }
                    }
                    else
                    {
                        Core.console.LogError("NS Error: Calling destroy() on a null Laser");
                    }
                }
                else
                {
                    Core.console.LogError("NS Error: Calling destroy() on a null Laser");
                }

                return null;
            }
        }, 0, Variable.Type.Ray)));

        // The array is sized first so toArray fills it rather than allocating a new one.
        dictionary = new CD[functions.size()];
        dictionary = functions.toArray(dictionary);

        getConstructors();
    }

    /**
     * Registers Laser(), which makes a new Laser only when the parent variable's type is New and
     * returns null otherwise.
     */
    public static void getConstructors()
    {
        constructors = new ArrayList<>();

        constructors.add(new CD(new Caller("Laser()", new CallerInterface()
        {
            @Override
            public Variable call(CallerPL data)
            {
                if (data.getParent() != null)
                {
                    if (data.getParent().type == Variable.Type.New)
                    {
                        return new Variable("", new Laser());
                    }
                }

                return null;
            }
        }, 0, Variable.Type.Laser)));
    }
}
