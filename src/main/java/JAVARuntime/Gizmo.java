package JAVARuntime;

import com.valrerix.engine.Engines.Engine.Engine;

/**
 * Draws gizmos: an element handed to drawEngine joins the graphics engine's gizmo queue and is
 * drawn on the next frame by the cameras whose filterGizmo accepts it.
 */
@ClassCategory(cat = "Debug")
public final class Gizmo {

    @MethodArgs("gizmo")
    public static void drawEngine(GizmoElement gizmo) {
        Engine.graphicsEngine.addGizmo(gizmo);
    }
}
