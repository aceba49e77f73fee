/*
 * Floating panel with three circular sliders that rotate the selected game object about X, Y and
 * Z. Each start thumb sets its axis sensitivity as angle/360. Each end thumb's movement, corrected
 * around 180, is applied as a negated rotation scaled by that sensitivity and then reported
 * through AnimationTimeLine.onObjectRotate. resetSliders seeds the end thumbs and reference angles
 * from the object's Euler rotation. Both update hooks detach a floating panel once the global axis
 * mode is no longer Rotation.
 */
package com.valrerix.engine.Activities.Editor.Panels.InspectorEntryEditors;

import android.view.View;
import android.widget.TextView;

import com.bozapro.circularsliderrange.CircularSliderRange;
import com.bozapro.circularsliderrange.ThumbEvent;
import com.valrerix.engine.Activities.Editor.Editor3DGlobalConfigs;
import com.valrerix.engine.Activities.Editor.Panels.Editor3DViewer.Panel3DView;
import com.valrerix.engine.Activities.Editor.Interface.Objects.EditorPanel;
import com.valrerix.engine.Activities.Editor.Panels.AnimationTimeLine.AnimationTimeLine;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;

public class RotationSlidersPanel extends EditorPanel {

    private View view;
    CircularSliderRange x,y,z;
    /**
     * sens* are per-axis multipliers; last*A hold each end thumb's reference angle in degrees, in
     * [0,360) when seeded by resetSliders.
     */
    float sensX = 0, sensY = 0, sensZ = 0, lastXA = 0, lastZA = 0, lastYA = 0;

    TextView xt, yt, zt;

    private boolean wasFloating;

    public RotationSlidersPanel() {
        super(null, "Rotate");
    }

    @Override
    public void updateUI() {
        // A floating panel closes once the axis mode leaves Rotation; a docked one stays
        // regardless.
        wasFloating = super.isFloatingPanel();
        if(wasFloating){
            if(Editor3DGlobalConfigs.getAxis()!= Panel3DView.AxisType.Rotation){
                requestDetach();
            }
        }
    }

    @Override
    public void updateUIVisible() {
        wasFloating = super.isFloatingPanel();
        if(wasFloating){
            if(Editor3DGlobalConfigs.getAxis()!= Panel3DView.AxisType.Rotation){
                requestDetach();
            }
        }
    }

    private void workRotationSliders(){
        x = (CircularSliderRange) this.view.findViewById(R.id.circular);
        y = (CircularSliderRange) this.view.findViewById(R.id.circular3);
        z = (CircularSliderRange) this.view.findViewById(R.id.circular4);
        xt = (TextView) this.view.findViewById(R.id.xt);
        yt = (TextView) this.view.findViewById(R.id.yt);
        zt = (TextView) this.view.findViewById(R.id.zt);
        // Listeners are attached only if all six views exist; otherwise the sliders show but do
        // nothing.
        if(x!= null && y!= null && z!= null && xt!= null && yt!= null && zt!= null){
            // Seeded before the listeners exist, so the first drag is measured from the object's
            // current rotation.
            resetSliders();

            sensX = 0.90f;
            sensY = 0.90f;
            sensZ = 0.90f;

            // 360*0.9 = 324°, the position at which moving a start thumb would itself yield 0.90.
            x.setStartAngle(360*sensX);
            y.setStartAngle(360*sensY);
            z.setStartAngle(360*sensZ);

            x.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
                @Override
                public void onStartSliderMoved(double minValue) {
                    // For example, a start thumb at 180° gives a sensitivity of 0.5.
                    sensX = (float)minValue/360f;
                    xt.setText(Mathf.floatToString(sensX,2));
                }
                @Override
                public void onEndSliderMoved(double maxValue) {
                    // With last 30, new 40 and sensitivity 0.9, sliderCorrection keeps 30 and X
                    // rotates by -9. Crossing 180 replaces the reference and yields 0.
                    lastXA = sliderCorrection(lastXA, (float)maxValue);
                    float newAngle = (float)maxValue - lastXA;
                    if(Core.editor.inspectorConfig.selectedGameObject != null) {
                        if(Core.editor.inspectorConfig.selectedGameObject.transform!= null) {
                            Core.editor.inspectorConfig.selectedGameObject.transform.rotate(-newAngle * sensX, 0, 0);
                            // The reference advances only after a rotation is applied, so with
                            // nothing selected the delta keeps measuring from the old angle.
                            lastXA = (float) maxValue;
                            AnimationTimeLine.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
                        }
                    }
                }

                @Override
                public void onStartSliderEvent(ThumbEvent thumb) {
                    if (thumb == ThumbEvent.THUMB_RELEASED) {
                        // Release puts back the axis label that the sensitivity readout replaced.
                        xt.setText("x");
                    }

                }

                @Override
                public void onEndSliderEvent(ThumbEvent thumb) {

                }
            });

            y.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {

                @Override
                public void onStartSliderMoved(double minValue) {
                    sensY = (float)minValue/360f;
                    yt.setText(Mathf.floatToString(sensY,2));
                }

                @Override
                public void onEndSliderMoved(double maxValue) {
                    // Same steps as X, applied to the Y component.
                    lastYA = sliderCorrection(lastYA, (float)maxValue);
                    float newAngle = (float)maxValue - lastYA;
                    if(Core.editor.inspectorConfig.selectedGameObject != null) {
                        if(Core.editor.inspectorConfig.selectedGameObject.transform!= null) {
                           Core.editor.inspectorConfig.selectedGameObject.transform.rotate(0,-newAngle * sensY, 0);
                            lastYA = (float) maxValue;
                            AnimationTimeLine.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
                        }
                    }
                }

                @Override
                public void onStartSliderEvent(ThumbEvent thumb) {
                    if (thumb == ThumbEvent.THUMB_RELEASED) {
                        yt.setText("y");
                    }

                }

                @Override
                public void onEndSliderEvent(ThumbEvent thumb) {

                }
            });

            z.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {

                @Override
                public void onStartSliderMoved(double minValue) {
                    sensZ = (float)minValue/360f;
                    zt.setText(Mathf.floatToString(sensZ,2));
                }

                @Override
                public void onEndSliderMoved(double maxValue) {
                    // Same steps as X, applied to the Z component.
                    lastZA = sliderCorrection(lastZA, (float)maxValue);
                    float newAngle = (float)maxValue - lastZA;
                    if(Core.editor.inspectorConfig.selectedGameObject != null) {
                        if(Core.editor.inspectorConfig.selectedGameObject.transform!= null) {
                            Core.editor.inspectorConfig.selectedGameObject.transform.rotate(0,0, -newAngle * sensZ);
                            lastZA = (float) maxValue;
                            AnimationTimeLine.onObjectRotate(Core.editor.inspectorConfig.selectedGameObject);
                        }
                    }
                }

                @Override
                public void onStartSliderEvent(ThumbEvent thumb) {
                    if (thumb == ThumbEvent.THUMB_RELEASED) {
                        zt.setText("z");
                    }

                }

                @Override
                public void onEndSliderEvent(ThumbEvent thumb) {

                }
            });
        }
    }

    private void resetSliders(){
        if(x!=null && y!= null && z!= null) {
            if (Core.editor.inspectorConfig.selectedGameObject != null) {
                if (Core.editor.inspectorConfig.selectedGameObject.transform != null) {
                    // The Euler rotation is read once; the thumbs get its raw components, while
                    // the references get wrapped ones.
                    Vector3 rotation = Core.editor.inspectorConfig.selectedGameObject.transform.getCriticalRotation().getEuler();
                        x.setEndAngle(rotation.getX());
                        y.setEndAngle(rotation.getY());
                        z.setEndAngle(rotation.getZ());
                        // Java % keeps the sign, so adding 360 before the second % wraps
                        // negatives: -30 gives -30, then 330, then 330; 370 gives 10, then 370,
                        // then 10.
                        lastXA = (rotation.getX() % 360 + 360) % 360;
                        lastYA = (rotation.getY() % 360 + 360) % 360;
                        lastZA = (rotation.getZ() % 360 + 360) % 360;
                }
            }
        }
    }

    @Override
    public View onAttach() {
        // view must be assigned before workRotationSliders, which looks up all six widgets in it.
        view = layoutInflater.inflate(R.layout.rotation_sliders_panel, null);

        workRotationSliders();

        return view;
    }

    @Override
    public EditorPanel copy() {
        // A copy starts fresh, and its sensitivities and references are seeded on its own attach.
        return new RotationSlidersPanel();
    }

    // Resets the reference angle when the thumb crosses the 180 degree mark
    private float sliderCorrection(float oldValue, float newValue){
        // (190,170) returns 170, so that event's delta is 0; (190,200) keeps 190, giving a delta
        // of 10.
        if(oldValue >=180){
            if(newValue <= 180)return newValue;
            else return oldValue;
        }else{
            if(newValue >= 180)return newValue;
            else return oldValue;
        }
    }
}
