/*
 * A component that drags the selected game object with a one-finger slide while the editor's axis
 * mode is SPosition and Controller.isMoving is false. On each update it maps the camera's up and
 * right vectors to the nearest world axis, each with a sign multiplier. It then snaps each of
 * these to the nearest of the selected object's six local directions. The slide is scaled by
 * screen size, aspect ratio, slide length and camera-to-object distance, and the object is
 * translated along the sum of the two scaled axes. Every axis choice goes through
 * determineClosest, which picks the dot product nearest 1, meaning the most closely aligned
 * direction.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.SceneView.MonoBehaviours;

import android.content.Context;

import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.VOS.Screen;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Input.VOS.Touch;

public class PositionAxis extends Component {

    public PositionAxis() {
        super("PositionAxis");
    }

    @Override
    public void update(GameObject gameObject, Engine engine, Context context, boolean viewMode) {
        super.update(gameObject, engine, context, viewMode);

        Camera c = null;
        // Any failure while reaching the editor config leaves c null, which skips the drag for
        // this frame.
        try {
            c = Core.editor.worldViewConfig.camera;
        } catch (Exception e) {
        }

        if (c != null && Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.SPosition && !Controller.isMoving) {
            // Only whether the result is non-null matters here.
            if (pressed(engine) != null) {
                if (ObjectUtils.notGarbage(Core.editor.inspectorConfig.selectedGameObject)) {
                    // Stored in a field and used below to scale the movement, so at distance 10
                    // the same slide moves the object ten times as far as at distance 1.
                    distance = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().distance(c.gameObject.transform.getGlobalPosition());

                    Vector2 vector = engine.input.getTouch(0).getSlide();

                    // The Y pick flips up, forward, down and back with -1, while the X pick flips
                    // only forward and back.
                    AxisResult AxisY = determinaCameraYAxis(c.gameObject.transform.up());
                    AxisResult AxisX = determinaCameraXAxis(c.gameObject.transform.right());

                    Vector3 YAxis = AxisY.axis;
                    Vector3 XAxis = AxisX.axis;

                    // Snapping to the object's own directions makes the drag follow its local
                    // orientation rather than the world axes.
                    YAxis = determineAxis(YAxis, Core.editor.inspectorConfig.selectedGameObject.transform);
                    // For example, a vertical slide of 100 on a 1080-high screen with multiplier
                    // -1 gives 100/1080 × 0.075 × -1 ≈ -0.00694.
                    float yAxisMultiplier = (vector.y / Screen.height) * 0.075f * AxisY.multiplier;
                    XAxis = determineAxis(XAxis, Core.editor.inspectorConfig.selectedGameObject.transform);
                    float xAxisMultiplier = (vector.x / Screen.width) * 0.075f * AxisX.multiplier;

                    //Corrige o valor para algo mais unificado
                    if (Screen.width >= Screen.height) {
                        yAxisMultiplier = yAxisMultiplier * ((float) Screen.height / Screen.width);
                    } else {
                        xAxisMultiplier = xAxisMultiplier * ((float) Screen.width / Screen.height);
                    }


                    // Multiplying by slide length as well makes longer slides move faster. For the
                    // 100-unit slide at distance 10: -0.00390625 × 100 × 10 = -3.90625 units along
                    // YAxis.
                    yAxisMultiplier = yAxisMultiplier * vector.length() * distance;
                    xAxisMultiplier = xAxisMultiplier * vector.length() * distance;


                    Vector3 outVector = new Vector3();
                    // Component-wise sum of the two scaled axes.
                    outVector.x = YAxis.x * yAxisMultiplier + XAxis.x * xAxisMultiplier;
                    outVector.y = YAxis.y * yAxisMultiplier + XAxis.y * xAxisMultiplier;
                    outVector.z = YAxis.z * yAxisMultiplier + XAxis.z * xAxisMultiplier;


                    Core.editor.inspectorConfig.selectedGameObject.transform.translate(outVector);
                }


            }
        }
    }

    /**
     * Requires finger 0 to be down and sliding while finger 1 is up, so two-finger gestures never
     * drag. Any exception from the input lookup is printed and counts as not pressed.
     */
    private Vector2 pressed(Engine engine) {
        if (engine.input != null) {
            try {
                Touch t0 = engine.input.getTouch(0);
                Touch t1 = engine.input.getTouch(1);
                if (t0.pressed && t0.slided && !t1.pressed) return engine.input.getTouch(0).getScaledPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    private Vector3 determineAxis(Vector3 axis, Transform transform) {

        float y;
        float z;
        float x;
        float down;
        float back;
        float left;

        // The six dot products are listed in the same order as the branches below: up, forward,
        // right, down, back, left.
        y = axis.dotProduct(transform.up());
        z = axis.dotProduct(transform.forward());
        x = axis.dotProduct(transform.right());
        down = axis.dotProduct(transform.down());
        back = axis.dotProduct(transform.back());
        left = axis.dotProduct(transform.left());

        // Source 1 selects the direction with the largest dot product. An axis opposite to
        // transform.up scores -1 against up and 1 against down, so down is returned.
        int result = determineClosest(1, new float[]{y, z, x, down, back, left});

        if (result == 0) {
            return transform.up();
        } else if (result == 1) {
            return transform.forward();
        } else if (result == 2) {
            return transform.right();
        } else if (result == 3) {
            return transform.down();
        } else if (result == 4) {
            return transform.back();
        } else if (result == 5) {
            return transform.left();
        }

        // Reached only for an index outside 0..5, which a six-element array cannot produce.
        return transform.up();
    }


    private float distance;

    private AxisResult determinaCameraXAxis(Vector3 cameraAxis) {
        float y;
        float z;
        float x;
        float down;
        float back;
        float left;

        y = cameraAxis.dotProduct(Vector3.up());
        z = cameraAxis.dotProduct(Vector3.forward());
        x = cameraAxis.dotProduct(Vector3.right());
        down = cameraAxis.dotProduct(Vector3.down());
        back = cameraAxis.dotProduct(Vector3.back());
        left = cameraAxis.dotProduct(Vector3.left());

        // Candidates are the fixed world directions, so the camera's right vector is reduced to
        // whichever world axis it most nearly matches.
        int result = determineClosest(1, new float[]{y, z, x, down, back, left});

        if (result == 0) {
            return new AxisResult(Vector3.up());
        } else if (result == 1) {
            // Forward and back are sign-flipped for horizontal drags; up, right, down and left
            // keep a multiplier of 1.
            return new AxisResult(Vector3.forward(), -1);
        } else if (result == 2) {
            return new AxisResult(Vector3.right());
        } else if (result == 3) {
            return new AxisResult(Vector3.down());
        } else if (result == 4) {
            return new AxisResult(Vector3.back(), -1);
        } else if (result == 5) {
            return new AxisResult(Vector3.left());
        }

        return new AxisResult(Vector3.up());
    }

    private AxisResult determinaCameraYAxis(Vector3 cameraAxis) {
        float y;
        float z;
        float x;
        float down;
        float back;
        float left;

        y = cameraAxis.dotProduct(Vector3.up());
        z = cameraAxis.dotProduct(Vector3.forward());
        x = cameraAxis.dotProduct(Vector3.right());
        down = cameraAxis.dotProduct(Vector3.down());
        back = cameraAxis.dotProduct(Vector3.back());
        left = cameraAxis.dotProduct(Vector3.left());

        int result = determineClosest(1, new float[]{y, z, x, down, back, left});


        if (result == 0) {
            return new AxisResult(Vector3.up(), -1);
        } else if (result == 1) {
            return new AxisResult(Vector3.forward(), -1);
        } else if (result == 2) {
            return new AxisResult(Vector3.right());
        } else if (result == 3) {
            return new AxisResult(Vector3.down(), -1);
        } else if (result == 4) {
            return new AxisResult(Vector3.back(), -1);
        } else if (result == 5) {
            return new AxisResult(Vector3.left());
        }

        return new AxisResult(Vector3.up());
    }


    /**
     * Returns the index whose value is nearest source. The comparison is strict, so ties keep the
     * earlier index. The array must be non-empty because targets[0] is read first. Example: {0.1,
     * 0.9, -0.2} with source 1 gives distances 0.9, 0.1 and 1.2, so index 1 is returned.
     */
    private int determineClosest(float source, float[] targets) {
        int nearestIndex = 0;
        float nearestDistance = Math.abs(targets[0] - source);

        for (int x = 1; x < targets.length; x++) {
            float tempDistance = Math.abs(targets[x] - source);

            if (tempDistance < nearestDistance) {
                nearestIndex = x;
                nearestDistance = tempDistance;
            }
        }

        return nearestIndex;
    }
}
