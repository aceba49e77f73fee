/*
 * Scales the selected object by dragging one finger while the axis mode is SScale. On each frame
 * with a one-finger slide, it maps the camera's up and right directions to the nearest world axes,
 * each with a sign multiplier, and maps those to the object's nearest local axes. It then turns
 * the vertical and horizontal parts of the slide into amounts along those axes. The amounts are
 * normalised by screen size, balanced for aspect ratio, and multiplied by slide length and camera
 * distance. The combined vector is passed to transform.scaleIn.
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

public class ScaleAxis extends Component {

    /**
     * Object-to-camera distance, recomputed every active frame; multiplying by it makes the same
     * drag produce a larger change on distant objects.
     */
    private float distance = 0;

    public ScaleAxis() {
        super("ScaleAxis");
    }

    /**
     * Returns touch 0's scaled position only for a single pressed, sliding finger with touch 1
     * released; otherwise, or on an exception, it returns null.
     */
    private Vector2 pressed(Engine engine) {
        if(engine.input != null) {
            try {
                Touch touch = engine.input.getTouch(0);
                Touch touch2 = engine.input.getTouch(1);

                if(touch.pressed && touch.slided && !touch2.pressed) {
                    return engine.input.getTouch(0).getScaledPosition();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

        }

        return null;
    }

    @Override
    public void update(GameObject target, Engine engine, Context context, boolean enabled) {
        super.update(target, engine, context, enabled);
        Camera camera = null;
        try {
            camera = Core.editor.worldViewConfig.camera;
        } catch (Exception e) {

        }

        if(camera != null) {
            if(Core.editor.worldViewConfig.axis == WorldViewConfig.AxisType.SScale) {
                // pressed serves only as a gate here, so two-finger gestures never scale; the
                // slide is then read separately from touch 0.
                if(!Controller.isMoving && pressed(engine) != null) {
                    if(ObjectUtils.notGarbage(Core.editor.inspectorConfig.selectedGameObject)) {

                        distance = Core.editor.inspectorConfig.selectedGameObject.transform.getGlobalPosition().distance(camera.gameObject.transform.getGlobalPosition());

                        Vector2 s2 = engine.input.getTouch(0).getSlide();

                        //Eixo Y
                        AxisResult determineAxisUp = determinaCameraYAxis(camera.gameObject.transform.up());
                        //Eixo X
                        AxisResult determineAxisRight = determinaCameraXAxis(camera.gameObject.transform.right());

                        Vector3 axisX = determineAxisRight.axis;
                        Vector3 axisY = determineAxisUp.axis;

                        // The camera's up selects the object axis driven by vertical drag, and the
                        // camera's right selects the one driven by horizontal drag.
                        Vector3 upVector = determineAxis(axisY, Core.editor.inspectorConfig.selectedGameObject.transform);
                        // Example on a 1080x1920 portrait screen with slide (50, 100): the up part
                        // is 100/1920 × 0.03 = 0.0015625 times its multiplier. The right part is
                        // 50/1080 × 0.03 ≈ 0.00139, which the branch below scales by 0.5625.
                        float upMath = (((s2.y / Screen.height) * 0.03f) * determineAxisUp.multiplier);
                        Vector3 rightVector = determineAxis(axisX, Core.editor.inspectorConfig.selectedGameObject.transform);
                        float rightMathX = (((s2.x/Screen.width)  * 0.03f) * determineAxisRight.multiplier);

                        // Net effect: both parts end up divided by the longer screen side, so a
                        // pixel of drag counts the same in either direction.
                        if(Screen.width >= Screen.height) {
                            upMath *= (float) Screen.height / Screen.width;
                        }else {
                            rightMathX *= (float) Screen.width / Screen.height;
                        }

                        // Multiplying by the slide's own length makes fast drags scale much more
                        // than slow ones; in the example, 111.8 × distance 10 turns 0.0015625 into
                        // about 1.75 before the multiplier is applied.
                        upMath = upMath * s2.length() * distance;
                        rightMathX = rightMathX * s2.length() * distance;

                        Vector3 soma = new Vector3();

                        // Each component sums the up-axis and right-axis contributions, so a
                        // diagonal drag scales along both chosen object axes at once.
                        soma.x = (upVector.x * upMath) + (rightVector.x * rightMathX);
                        soma.y = (upVector.y * upMath) + (rightVector.y * rightMathX);
                        soma.z = (upVector.z * upMath) + (rightVector.z * rightMathX);

                        Core.editor.inspectorConfig.selectedGameObject.transform.scaleIn(soma);
                    }
                }
            }
        }
    }

    /**
     * Returns the object's own direction that best matches the given world axis, judged by the
     * largest dot product.
     */
    private Vector3 determineAxis(Vector3 cameraAxis, Transform go) {
        int axis = determineClosest(1f, new float[]{
                cameraAxis.dotProduct(go.up()), //0
                cameraAxis.dotProduct(go.forward()), //1
                cameraAxis.dotProduct(go.right()),//2
                cameraAxis.dotProduct(go.down()),//3
                cameraAxis.dotProduct(go.back()),//4
                cameraAxis.dotProduct(go.left())//5
        });

        if(axis == 0) {
            return go.up();
        }else if(axis == 1) {
            return go.forward();
        }else if(axis == 2) {
            return go.right();
        }else if(axis == 3) {
            return go.down();
        }else if(axis == 4) {
            return go.back();
        }else if(axis == 5) {
            return go.left();
        }else {
            return go.up();
        }

    }

    /**
     * Matches the camera's right vector to the nearest signed world axis. Right and back get a
     * multiplier of -1, and the other axes use the one-argument AxisResult.
     */
    private AxisResult determinaCameraXAxis(Vector3 cameraUp) {
        int axis = determineClosest(1f, new float[]{
                cameraUp.dotProduct(Vector3.up()), //0
                cameraUp.dotProduct(Vector3.forward()), //1
                cameraUp.dotProduct(Vector3.right()),//2
                cameraUp.dotProduct(Vector3.down()),//3
                cameraUp.dotProduct(Vector3.back()),//4
                cameraUp.dotProduct(Vector3.left())//5
        });

        if(axis == 0) {
            return new AxisResult(Vector3.up());
        }else if(axis == 1) {
            return new AxisResult(Vector3.forward());
        }else if(axis == 2) {
            return new AxisResult(Vector3.right(), -1);
        }else if(axis == 3) {
            return new AxisResult(Vector3.down());
        }else if(axis == 4) {
            return new AxisResult(Vector3.back(), -1);
        }else if(axis == 5) {
            return new AxisResult(Vector3.left());
        }else {
            return new AxisResult(Vector3.up());
        }
    }

    /**
     * The vertical counterpart: up, forward and down get a multiplier of -1 here, while right,
     * back and left use the one-argument form. This sign split differs from the X version.
     */
    private AxisResult determinaCameraYAxis(Vector3 cameraUp) {
        int axis = determineClosest(1f, new float[]{
                cameraUp.dotProduct(Vector3.up()), //0
                cameraUp.dotProduct(Vector3.forward()), //1
                cameraUp.dotProduct(Vector3.right()),//2
                cameraUp.dotProduct(Vector3.down()),//3
                cameraUp.dotProduct(Vector3.back()),//4
                cameraUp.dotProduct(Vector3.left())//5
        });

        if(axis == 0) {
            return new AxisResult(Vector3.up(), -1);
        }else if(axis == 1) {
            return new AxisResult(Vector3.forward(), -1);
        }else if(axis == 2) {
            return new AxisResult(Vector3.right());
        }else if(axis == 3) {
            return new AxisResult(Vector3.down(), -1);
        }else if(axis == 4) {
            return new AxisResult(Vector3.back());
        }else if(axis == 5) {
            return new AxisResult(Vector3.left());
        }else {
            return new AxisResult(Vector3.up());
        }
    }

    /**
     * Same nearest-to-reference search as in RotateAxis: ties keep the earlier index, and the
     * array must be non-empty.
     */
    private int determineClosest(float referenceValue, float[] values) {

        int selectedIndex = 0;
        float bestFit = Math.abs(values[0] - referenceValue);

        for (int i = 1; i < values.length; i++) {
            float math = Math.abs(values[i] - referenceValue);
            if(math < bestFit) {
                bestFit = math;
                selectedIndex = i;
            }
        }
        return selectedIndex;
    }

}
